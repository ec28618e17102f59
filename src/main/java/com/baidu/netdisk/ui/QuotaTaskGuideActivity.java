/*
 * Shows a quota task screen with a background and three HTML-formatted lines. The layout depends
 * on a "type" extra: the guide version or the login-success version. initParam sets the text and
 * starts a QuotaTaskGuideTask. The "go" handler sends the user to SettingsActivity with a flag
 * asking it to show the quota task page, and the cancel handler just closes the screen.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.xcloud.netdisk.R;

public class QuotaTaskGuideActivity extends BaseActivity {

    private static final String KEY_TYPE = "type";
    private static final int TYPE_LOGIN_SUCESS = 1;
    private static final int TYPE_GUIDE = 2;

    private RelativeLayout mBackgroundView;
    private TextView mContentTextView1;
    private TextView mContentTextView2;
    private TextView mContentTextView3;

    @Override
    protected int getLayoutId() {
        return R.layout.quota_task_guide_activity;
    }

    @Override
    protected void initView(Context context) {
        mBackgroundView = (RelativeLayout)findViewById(android.R.id.background);
        mContentTextView1 = (TextView)findViewById(android.R.id.text1);
        mContentTextView2 = (TextView)findViewById(android.R.id.text2);
        mContentTextView3 = (TextView)findViewById(R.id.text);
    }

    @Override
    protected void initParam(Context context) {
        // If the extra is missing, the type is TYPE_GUIDE. Any value other than TYPE_GUIDE, not
        // only TYPE_LOGIN_SUCESS, picks the login-success resources.
        int type = getIntent().getIntExtra(KEY_TYPE, TYPE_GUIDE);
        mBackgroundView.setBackgroundResource(TYPE_GUIDE == type ? R.drawable.bg_quota_guide : R.drawable.bg_quota_login_task_success);
        // The string resources contain HTML markup, so Html.fromHtml turns them into styled text
        // before display.
        mContentTextView1.setText(Html.fromHtml(getString(TYPE_GUIDE == type ? R.string.quota_task_guide1 : R.string.quota_task_login_sucess1)));
        mContentTextView2.setText(Html.fromHtml(getString(TYPE_GUIDE == type ? R.string.quota_task_guide2 : R.string.quota_task_login_sucess2)));
        mContentTextView3.setText(Html.fromHtml(getString(TYPE_GUIDE == type ? R.string.quota_task_guide3 : R.string.quota_task_login_sucess3)));
        QuotaTaskGuideTask quotaTaskGuideTask = new QuotaTaskGuideTask(this);
        quotaTaskGuideTask.execute();
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }

    /**
     * Private, so callers must go through one of the two named starters below, which fix the type
     * value.
     */
    private static void startActivity(Activity activity, int type){
        Intent intent = new Intent(activity.getApplicationContext(), QuotaTaskGuideActivity.class);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
    }

    public static void startLoginQuotaTaskSucessGuideActivity(Activity activity){
        startActivity(activity, TYPE_LOGIN_SUCESS);
    }

    public static void startQuotaTaskGuideActivity(Activity activity) {
        startActivity(activity, TYPE_GUIDE);
    }

    public void onClick(View view) {
        NetWorkConnectionChecker checker = new NetWorkConnectionChecker(getApplicationContext());
        // Nothing happens unless the network check passes, and then the screen stays open.
        if(checker.checkNetworkAndPrompt()){
            NetdiskStatisticsLog.logEvent("quota_go_to");
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            // SettingsActivity is asked to show the query quota page through this boolean extra,
            // and this screen finishes after handing off.
            intent.putExtra("show_query_quota_task_activity", true);
            startActivity(intent);
            finish();
        }
    }

    public void onCancel(View view) {
        NetdiskStatisticsLog.logEvent("quota_i_konw");
        finish();
    }
}
