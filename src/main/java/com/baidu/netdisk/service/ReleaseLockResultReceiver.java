/*
 * Logs each result code under a release label and asserts with JUnit that it equals 1; built with
 * a null Handler, so onReceiveResult runs on whatever thread calls send.
 */
package com.baidu.netdisk.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.Logger;

import junit.framework.Assert;

class ReleaseLockResultReceiver extends ResultReceiver {

    protected ReleaseLockResultReceiver() {
        super((Handler) null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        Logger.debug("BackupServiceHelperTest", "release resultCode:" + resultCode);

        Assert.assertEquals(1, resultCode);
    }
}
