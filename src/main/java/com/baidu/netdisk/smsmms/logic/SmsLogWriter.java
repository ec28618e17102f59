/*
 * Writes one operation record per call into the provider behind the SMS operation list URI for a
 * given path. Each record is stamped with the current time, the action, and the success, failure,
 * cloud and local counts.
 */
package com.baidu.netdisk.smsmms.logic;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.baidu.netdisk.provider.FileSystemContract$SmsOperationList;

/**
 * 短信相关操作的日志写入类
 */
public class SmsLogWriter {

    /**
     * Content URIs of the platform's SMS and MMS providers.
     */
    public static final Uri smsUri = Uri.parse("content://sms"); //$NON-NLS-1$

    public static final Uri mmsUri = Uri.parse("content://mms"); //$NON-NLS-1$

    private Context context;

    public SmsLogWriter(Context context) {
        this.context = context;
    }

    public void insertLog(String path, int action, int successNum, int failureNum,
            int cloudNum, int localNum) {
        ContentValues values = new ContentValues();
        values.put("action", action);
        values.put("date", System.currentTimeMillis());
        values.put("success_num", successNum);
        values.put("fail_num", failureNum);
        values.put("cloud_num", cloudNum);
        values.put("local_num", localNum);
        // The insert goes through the context's ContentResolver, so whichever provider is
        // registered for that URI decides how the row is stored.
        context.getContentResolver().insert(FileSystemContract$SmsOperationList.getSmsOperationListUri(path), values);

    }
}
