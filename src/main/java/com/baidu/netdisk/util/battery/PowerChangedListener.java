package com.baidu.netdisk.util.battery;

/**
 * Implementers are notified with the new level each time power changes.
 */
public interface PowerChangedListener{
    /**
     * 回调方法，power发生变化时调用
     * 
     * @param powerLevel 电量等级
     */
    void onPowerLevelChanged(int powerLevel);
}
