/*
 * Shows a static detail screen after the quota result screen. It has no view setup, and its click
 * handler only closes it. Touches outside views are left unhandled.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.xcloud.netdisk.R;

public class QuotaTaskResultInfoDetailActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_quota_task_result_info_detail;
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

    /**
     * Any view that calls this handler closes the screen.
     */
    public void onClick(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Starts the screen from the application context with no extras; the result screen calls this
     * from onCancel.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), QuotaTaskResultInfoDetailActivity.class);
        activity.startActivity(intent);
    }
}
