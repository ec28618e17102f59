/*
 * Pairs saved and current SlotInfo per slot; each array holds exactly one slot.
 */
package com.baidu.devicesecurity.adapter;

public class SlotStates
{
    public SlotInfo[] slotInfos_oldInfos = new SlotInfo[1];
    public SlotInfo[] slotInfoS_newInfos = new SlotInfo[1];
    
    /**
     * Both entries are filled here, so callers can set fields directly without null checks.
     */
    public SlotStates() {
        slotInfoS_newInfos[0] = new SlotInfo();
        slotInfos_oldInfos[0] = new SlotInfo();
    }
}
