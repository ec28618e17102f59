/*
 * Screen that WeChat calls back into. onCreate hands the launching intent to the SDK with a
 * WXEventHandler. The handler records the intent and may call goToFileList, which forwards its
 * extras to the file list, or it may finish this screen. The screen returns no layout id, handler
 * or listeners of its own.
 */
package com.baidu.xcloud.netdisk.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.expansion.wxshare.WxShareUtils;
import com.baidu.netdisk.ui.NetdiskFilelistActivity;

/**
 * com.baidu.xcloud.netdisk.wxapi.WXEntryActivity
 * 微信回调访问页面
 */
public class WXEntryActivity extends BaseActivity {

    private static final String TAG = "WXEntryActivity";

    public static final int REQUEST_CODE = 4375;

    public static final String ACTION_WX_SHARE_SUCCESS = "com.baidu.netdisk.ACTION_WX_SHARE_SUCCESS";

    /**
     * Assigned by WXEventHandler.onReq before it calls goToFileList, which reads its extras, so
     * that order must hold.
     */
    Intent wxIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK decides whether the intent is a request or a response and calls onReq or onResp
        // on the handler.
        WxShareUtils.getInstance().getApi().handleIntent(getIntent(), new WXEventHandler(this));
    }

    final void goToFileList() {
        final Intent intent = new Intent(this, NetdiskFilelistActivity.class);
        intent.putExtra("com.baidu.netdisk.GET_SHARE", 1);
        intent.putExtras(wxIntent.getExtras());
        intent.putExtra("om.baidu.netdisk.FROM_WX", true);
        startActivity(intent);
        // Finishing drops this pass-through screen, so going back from the file list does not
        // return here.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void initParam(Context context) {

    }


    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
    }

}
