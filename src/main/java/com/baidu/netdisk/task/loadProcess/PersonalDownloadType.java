/*
 * Reports the fixed type code 101 for this kind of load item.
 */
package com.baidu.netdisk.task.loadProcess;

public class PersonalDownloadType extends LoadProcessItem {
    @Override
    public int getType() {
        return 101;
    }

}
