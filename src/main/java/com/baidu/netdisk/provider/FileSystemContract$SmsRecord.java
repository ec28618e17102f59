/*
 * Holds a seven-column projection of action, date and four count columns.
 */
package com.baidu.netdisk.provider;

public interface FileSystemContract$SmsRecord
{

    String smsRecordProjection[] = {
        "_id", "action", "date", "success_num", "fail_num", "cloud_num", "local_num"
    };
}
