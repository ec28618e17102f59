/*
 * Hosts the feedback fragment declared in the layout and gives it user parameters built by
 * FeedbackInfoProvider.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.baidu.feedback.sdk.android.api.FeedbackFragmen;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.feedback.FeedbackInfoProvider;
import com.baidu.xcloud.netdisk.R;

public class FeedBackActivity extends BaseActivity {

    private static final String TAG = "FeedBackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);

        // Looked up after setContentView, once the layout has created the fragment.
        FeedbackFragmen fragmen = (FeedbackFragmen) getSupportFragmentManager()
                .findFragmentById(R.id.feedbackfragment);
        FeedbackInfoProvider info= new FeedbackInfoProvider();
        fragmen.setUserParam(info.buildUserParam());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The layout is set in onCreate, so these hooks return defaults and do nothing.
     */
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
