/*
 * Splits raw service results into onSuccess and onFailure for subclasses, delivered on the
 * handler's thread when one is given.
 */
package com.baidu.netdisk.module.toolbox;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * 服务结果接收: 1为成功, 2为失败(错误码在 com.baidu.netdisk.EXTRA_ERROR 中, 无则为 -1)
 */
public abstract class CommonResultReceiver extends ResultReceiver {

    public CommonResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Codes other than 1 and 2 call neither method.
        if (resultCode == 1) {
            onSuccess(resultData);
        } else if (resultCode == 2) {
            // A null bundle or a missing key gives -1 instead of failing, so subclasses always get
            // an int.
            onFailure(resultData == null ? -1 : resultData.getInt("com.baidu.netdisk.EXTRA_ERROR", -1));
        }
    }

    protected abstract void onSuccess(Bundle resultData);

    protected abstract void onFailure(int errorCode);
}
