/*
 * Lock screen that checks a numeric password before letting the user continue. Digits from
 * NumericKeyboard are forwarded to a NumericEditText. When the edit text reports a finished entry,
 * handleInputFinish compares it with the lock password held by AccountUtils. A match closes the
 * screen and records success. A miss counts down a static retry budget, shows warnings and the
 * input animation, and when the budget runs out the lock is disabled and the user is logged out.
 * Static flags, readable and settable from other code, control whether the forget button shows and
 * which wap-page flag logout receives.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.widget.NumericEditText;
import com.baidu.netdisk.ui.widget.NumericEditText.OnNumericEditTextListener;
import com.baidu.netdisk.ui.widget.NumericKeyboard;
import com.baidu.netdisk.ui.widget.NumericKeyboard.OnNumericKeyboardListener;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

/**
 * 验证密码Activity，校验输入的密码是否正确。
 */
public class VerifyCodedLockActivity extends BaseActivity implements OnNumericEditTextListener, OnNumericKeyboardListener {
    private static final String TAG = "VerifyCodedLockActivity";


    /**
     * The counter starts at this value and, being static, is shared by every instance. It survives
     * the screen being finished and recreated, and is reset only on a correct entry or a logout
     * from here.
     */
    public static final int MAX_RETRY_TIMES = 4;

    /**
     * 允许的出错次数。
     */
    private static int sRetryTimes = MAX_RETRY_TIMES;
    /**
     * Read on every resume to show or hide the forget button, and passed to logout when retries
     * run out.
     */
    private static boolean sIsShowForgetButton = true;

    /**
     * Handed to NetDiskUtils.logout on each logout path from this screen.
     */
    private static boolean mIsStartAppFromWapPage = false;

    /**
     * Raised on each resume and cleared by the first key press, so total_code_lock rises at most
     * once per resume.
     */
    private boolean mIsNeedStatistics = false;

    public static boolean isShowForgetButton() {
        return sIsShowForgetButton;
    }

    public static void setIsShowForgetButton(boolean isShowForgetButton) {
        VerifyCodedLockActivity.sIsShowForgetButton = isShowForgetButton;
    }

    /**
     * 提示密码错误。
     */
    private TextView mErrorPrompt;

    /**
     * 提示从何种状态下输入。
     */
    private TextView mPrompt;

    /**
     * 数字键盘输入框。
     */
    private NumericEditText mNumericEditText;

    /**
     * 数字键盘。
     */
    private NumericKeyboard mKeyboard;

    /**
     * 输入区域，用于播放动画。
     */
    private RelativeLayout mInputRl;
    private Button mForgetCodeButton;
    private Context mContext;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both fields are just this activity; they are set first so they are non-null before
        // super.onCreate runs.
        mContext = this;
        mActivity = this;
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onResume() {
        mIsNeedStatistics = true;
        super.onResume();

        // Visibility follows the static flag on every resume, so a change made while the screen
        // was away shows on return.
        if (!isShowForgetButton()) {
            mForgetCodeButton.setVisibility(View.GONE);
        } else {
            mForgetCodeButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        mIsNeedStatistics = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override protected int getLayoutId() {
        return R.layout.ac_verify_coded_lock;
    }

    @Override
    protected void initView(Context context) {
        mPrompt = (TextView) findViewById(R.id.verify_coded_lock_pw_prompt);
        mErrorPrompt = (TextView) findViewById(R.id.verify_codedlock_tv_prompt_error);
        mInputRl = (RelativeLayout) findViewById(R.id.verify_coded_lock_rl);
        mForgetCodeButton = (Button) findViewById(R.id.title_btn_forget);
    }

    @Override
    protected void initParam(Context context) {
        // Key presses reach this activity, which forwards them to the edit text; the edit text's
        // finish callback returns here as onNumericEditTextFinish.
        if (mKeyboard == null) {
            mKeyboard = new NumericKeyboard(this);
        }
        mKeyboard.setOnNumericKeyboardListener(this);

        if (mNumericEditText == null) {
            mNumericEditText = new NumericEditText(this);
            mNumericEditText.setOnNumericEditTextListener(this);
        }
        CodedLockManagerkActivity.startmInputAnimation(mInputRl, this);
    }

    @Override protected Handler initHandler() {
        return null;
    }

    @Override protected void initListener(Context context) {

    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the newest intent when the running instance is reused.
        setIntent(intent);
    }

    @Override public void onNumericClick(int keyCode) {
        Logger.debug(TAG, "onNumericClick:");
        mErrorPrompt.setVisibility(View.GONE);
        if (mIsNeedStatistics) {
            NetdiskStatisticsLog.increaseCount("total_code_lock");
            mIsNeedStatistics = false;
        }
        mNumericEditText.onNumericClick(keyCode);
    }

    @Override public void onDeleteClick() {
        Logger.debug(TAG, "onDeleteClick:");
        mNumericEditText.onDeleteClick();
    }

    /**
     * Cancel, like back, sends the whole task to the background instead of finishing, so this
     * screen is left only through a password result or logout.
     */
    @Override public void onCancleClick() {
        Logger.debug(TAG, "onCancleClick:");
        moveTaskToBack(true);
    }


    @Override public void onNumericEditTextFinish(String text) {
        Logger.debug(TAG, "onNumericEditTextFinish:");
        handleInputFinish(text);
    }

    public void onForgetClick(View view) {
        Logger.debug(TAG, "onForgetClick:");
        // Asks for confirmation with continue and cancel buttons, which LockDialogListener
        // handles.
        showTowButtonDialog(mActivity, mContext, R.string.alert_title, R.string.verify_codedlock_prompt_forget_warning, R.string.continuation);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a repeated MENU event (repeat count above 0) is swallowed; a first MENU press and
        // every other key pass through.
        if (event.getRepeatCount() <= 0 || event.getKeyCode() != KeyEvent.KEYCODE_MENU) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * 处理输入完毕后的检查工作。
     */
    private void handleInputFinish(String input) {
        Logger.debug(TAG, "handleInputFinish:");
        // Null input is ignored. Checking needs both a non-empty uid and a set lock password; if
        // either is missing, the account is treated as expired, logged out, and the screen closed.
        if (input != null) {
            String uid = AccountUtils.getInstance().getUid();
            Logger.debug(TAG, "handleInputFinish:uid::" + uid);
            boolean has = AccountUtils.getInstance().isLockPasswordSet();
            Logger.debug(TAG, "handleInputFinish:has::" + has);
            if (!TextUtils.isEmpty(uid) && has) {
                String privateKey = String.valueOf(input);
                boolean uniformity = AccountUtils.getInstance().checkLockPassword(privateKey);
                Logger.debug(TAG, "handleInputFinish:uniformity::" + uniformity);
                if (uniformity) {
                    // A correct entry restores the full budget before closing and storing the
                    // success flag.
                    sRetryTimes = MAX_RETRY_TIMES;
                    finish();
                    saveInputPassWorStatus(true);
                } else {
                    Logger.debug(TAG, "handleInputFinish:sRetryTimes::" + sRetryTimes);
                    // Trace from 4: the first four wrong entries show 4, 3, 2 and 1 in turn. The
                    // fourth also shows the last-warning dialog, because the count is 1 at that
                    // point. The fifth wrong entry finds 0 and disables the lock.
                    if (sRetryTimes == 1) {
                        new CommonDialogHelper().showSimpleTextDialog(this, getString(R.string.alert_title), getString(R.string.verify_codedlock_tv_prompt_last_warning), getString(R.string.button_iknow));
                    }
                    if (sRetryTimes == 0) {
                        setLockpasswordDisabled(mActivity);
                        finish();
                    } else {
                        mNumericEditText.reset();
                        mPrompt.setText(R.string.verify_codedlock_tv_prompt_retry);
                        mErrorPrompt.setVisibility(View.VISIBLE);
                        String msg = String.format(getResources().getString(R.string.verify_codedlock_tv_prompt_retry_times), sRetryTimes);
                        mErrorPrompt.setText(msg);
                        // The decrement comes after the message, so the number shown is the count
                        // before this failure.
                        sRetryTimes--;
                        CodedLockManagerkActivity.showAnimation(mInputRl, this, true);
                    }
                }
            } else {
                ToastUtils.showLongToast(mContext, R.string.account_expire_text);
                logoutAndInitErrorTimes(mActivity, true);
                finish();
            }

        }
    }

    private static void saveInputPassWorStatus(boolean isCurrentTryCorrect) {
        // The flag is written before SafeConfigFacade.reset() is called.
        SafeConfigFacade.setBoolean("is_inputpassword_correct", isCurrentTryCorrect);
        SafeConfigFacade.reset();
    }

    /**
     * Package-visible, so other code can take the same path as running out of retries: mark the
     * attempt wrong, clear the current-login flag, then log out.
     */
    static void setLockpasswordDisabled(Activity mActivity) {
        saveInputPassWorStatus(false);
        AccountUtils.getInstance().setCurrentLogin(false);
        logoutAndInitErrorTimes(mActivity, isShowForgetButton());
    }

    /**
     * Every logout from here also restores sRetryTimes and calls
     * CodedLockManagerkActivity.initTimes, so the next lock session starts from a full count.
     */
    private static void logoutAndInitErrorTimes(Activity mActivity, boolean isShowForgetButton) {
        NetDiskUtils.logout(mActivity, isShowForgetButton, isStartAppFromWapPage());
        sRetryTimes = MAX_RETRY_TIMES;
        CodedLockManagerkActivity.initTimes();
    }


    @Override public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * 显示带标题和内容区域的双按钮对话框。
     *
     * @param activity
     * @param context 上下文。
     * @param titleResId 标题内容的资源ID。
     * @param contentResId 内容区域的资源ID。
     * @param btnLeft 左侧按钮文字的资源ID。
     */
    public static void showTowButtonDialog(Activity activity, Context context, int titleResId, int contentResId, int btnLeft) {
        CommonDialogHelper dialogHelper = new CommonDialogHelper();
        // The right-hand button is always cancel. The listener gets both the dialog and the
        // activity that showed it.
        Dialog dialog = dialogHelper.showResDialog(activity, titleResId, contentResId, btnLeft, R.string.cancel);
        dialogHelper.setListener(new LockDialogListener(dialog, activity));
    }

    public static boolean isStartAppFromWapPage() {
        return mIsStartAppFromWapPage;
    }

    public static void setStartAppFromWapPage(boolean mIsStartAppFromWapPage) {
        // The parameter shadows the static field, so the class-qualified name is needed to assign
        // the field.
        VerifyCodedLockActivity.mIsStartAppFromWapPage = mIsStartAppFromWapPage;
    }
}
