/*
 * Handles WeChat callbacks on behalf of WXEntryActivity. For a request, it saves the launching
 * intent and, for type 3, opens the file list so the user can pick what to send. For a response,
 * it shows a result toast, broadcasts the transaction locally on success, and then closes the
 * activity.
 */
package com.baidu.xcloud.netdisk.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

class WXEventHandler implements IWXAPIEventHandler {

    final WXEntryActivity activity;

    WXEventHandler(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReq(BaseReq req) {
        // Saved first because goToFileList copies this intent's extras into the file-list intent.
        activity.wxIntent = activity.getIntent();
        Logger.log("WXEntryActivity", "收到微信的请求：" + req.toString());
        // Only type 3 is acted on; other request types leave the activity open.
        switch (req.getType()) {
            // WeChat asks the app for a message to send
            case 3: {
                Logger.log("WXEntryActivity", "微信希望获得消息，跳转到文件列表页面");
                activity.goToFileList();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case 0:
                final String transaction = resp.transaction;
                // The broadcast stays within the app, and listeners get the transaction string
                // under EXTRA_TEXT.
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(
                        new Intent(WXEntryActivity.ACTION_WX_SHARE_SUCCESS).putExtra(Intent.EXTRA_TEXT, transaction));
                ToastUtils.showAppToast(R.string.share_to_weixin_ok);

                break;
            // user cancelled
            case -2:
                ToastUtils.showAppToast(R.string.share_to_weixin_cancel);
                break;
            // Any code other than 0 or -2 gets the generic error toast.
            default:
                ToastUtils.showAppToast(R.string.share_to_weixin_error);
                break;
        }
        Logger.log("WXEntryActivity", "收到微信的请求：" + resp.toString());
        // Runs for every response, whatever its code.
        activity.finish();
    }
}
