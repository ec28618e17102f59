/*
 * Shows the result of a quota task: the total quota in whole gigabytes and one share slogan picked
 * at random. The "share" handler sends the slogan through the share utility, or goes to the detail
 * screen when sharing is not possible. A local broadcast receiver listens for share-success events
 * for the whole life of the activity: it is registered in initListener and unregistered in
 * onDestroy. The back key and touches outside views do nothing here.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.expansion.wxshare.WxShareUtils;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.xcloud.netdisk.R;

import java.util.Random;

public class QuotaTaskResultInfoActivity extends BaseActivity {

    private static final String[] mTexts = new String[]{
            "升级T罩杯，\n只需3步",
            "360G是三胖的网盘，\n永久1T才是中国好网盘",
            "一次送1T永久空间，\n唉呀妈呀，示例网盘这是要发呀！",
            "存片找示例网盘，\n1T免费空间，放过那些小网盘吧！",
            "1T免费空间，\n我和我的小伙伴们都惊呆了",
            "1T免费空间，\n我和我的小伙伴们都吓尿了",
            "1T免费空间，\n苍老师、小泽老师都可以住进来了",
            "1T免费空间，\n存下来的女神套图能环太平洋一周半了",
            "1T免费空间，\n羞羞的小片可以连续播放20年啦",
            "1T免费空间，\n我的1T种子找到家了"
    };
    /**
     * Intent extra key under which the quota is passed in bytes.
     */
    private static final String KEY_QUOTA = "KEY_QUOTA";

    private TextView mInfoTextView;
    private TextView mInfoTextView2;
    private String mNowText;
    private long mQuota;

    private BroadcastReceiver mWXShareReceiver = new QuotaTaskResultReceiver(this);
    /**
     * Holds the value returned by shareAppLink for the latest share, and is package-private so
     * code outside this class in the package can read it.
     */
    String mTransaction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quota_task_result_info;
    }

    @Override
    protected void initView(Context context) {
        mInfoTextView = (TextView)findViewById(android.R.id.text1);
        mInfoTextView2 = (TextView)findViewById(android.R.id.text2);
    }

    @Override
    protected void initParam(Context context){
        // Without extras, mQuota stays 0 and the screen shows "0G".
        if (null != getIntent().getExtras()) {
            mQuota = getIntent().getExtras().getLong(KEY_QUOTA);
        }
        switchView();
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mWXShareReceiver, new IntentFilter("com.baidu.netdisk.ACTION_WX_SHARE_SUCCESS"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mWXShareReceiver);
        super.onDestroy();
    }

    public static void startQuotaTaskResultInfoActivity(Activity activity, long quota) {
        Intent intent = new Intent(activity.getApplicationContext(), QuotaTaskResultInfoActivity.class);
        intent.putExtra(KEY_QUOTA, quota);
        activity.startActivity(intent);
    }

    public void onClick(View view) {
        NetWorkConnectionChecker checker = new NetWorkConnectionChecker(getApplicationContext());
        if (checker.checkNetworkAndPrompt()) {
            if (WxShareUtils.getInstance().isAppInstalled() && WxShareUtils.getInstance().isTimelineSupported()) {
                // The share goes ahead only when the share target app is installed and supports
                // timeline posts; otherwise the user moves straight on to the detail screen.
                mTransaction = WxShareUtils.getInstance().shareAppLink(mNowText);
            } else {
                onCancel(null);
            }
        }
    }

    public void onCancel(View view) {
        // Opens the detail screen and closes this one, whether the user cancelled or sharing could
        // not start.
        QuotaTaskResultInfoDetailActivity.startActivity(this);
        finish();
    }

    private void switchView() {
        // Seeded with the current time; the remainder of 9 picks one of the first nine slogans.
        Random random = new Random(System.currentTimeMillis());
        int rand = Math.abs(random.nextInt());
        mNowText = mTexts[rand % 9];
        // Converts bytes to whole gigabytes by integer division, so 1099511627776 bytes gives 1024
        // and 2.5 GiB gives 2.
        int quota = (int)(mQuota / (1024 * 1024 * 1024));
        mInfoTextView2.setText(quota + "G总容量");
        mInfoTextView.setText(mNowText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches outside views unhandled, so they do nothing.
        return false;
    }

    // The back key is swallowed on this screen.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
