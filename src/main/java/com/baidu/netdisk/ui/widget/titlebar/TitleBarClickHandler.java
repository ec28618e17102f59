/*
 * Click handler for a title bar, bound to one non-null activity. Back finishes that activity. The
 * right button sends an anonymous user to login and returns a signed-in user to MainActivity.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * 登录和未登录的时候共用的标题栏点击事件处理器。
 *
 */
public class TitleBarClickHandler implements ICommonTitleBarClickListener {

    private Activity activity;

    public TitleBarClickHandler(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null!");
        }

        this.activity = activity;
    }

    @Override
    public void onRightButtonClicked() {
        // An anonymous user gets a tip toast and a statistics event, and the login screen is
        // started for result with request code 0.
        if (AccountUtils.getInstance().isAnonymous()) {
            ToastUtils.showAppToast(R.string.anonymous_login_tips);
            NetdiskStatisticsLog.logEvent("Mtj_5_0_0_2");
            LoginRegisterActivity.startActivityForResultFromAnonymouse(activity, 0);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, finishes the
            // activities above it and delivers this intent to it. The extras select page 0 and tab
            // 0.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PAGE_INDEX_KEY", 0);
            intent.putExtra("TAB_INDEX_KEY", 0);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onBackButtonClicked() {
        activity.finish();
    }

}
