/*
 * Password screen that sets, changes or turns off a four-digit coded lock, chosen by an int extra
 * read in onCreate. Key presses on NumericKeyboard go into NumericEditText, whose finish callback
 * sends the entered code through handleInputFinish to one of three flows. Setting a password needs
 * the same code twice, held in mCodeLock. Changing one first checks the old code, then moves
 * mResetType to the set-twice step. Turning the lock off checks the code against AccountUtils.
 * Failed checks count down two static retry counters shared by every instance; when a counter
 * reaches zero the user is logged out.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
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
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * @file CodedLockManagerkActivity.java
 * @description 密码锁的管理界面，负责对密码锁的初始化、修改密码、关闭密码等操作
 * */
public class CodedLockManagerkActivity extends BaseActivity implements OnNumericEditTextListener,
        OnNumericKeyboardListener, OnFilePickActivityTitleListener {
    /**
     * Log tag used by the debug output in this class.
     */
    private final String TAG = CodedLockManagerkActivity.class.getSimpleName();
    // 键盘
    private NumericKeyboard mKeyboard;
    // 小九宫格
    private NumericEditText mNumericEditText;
    private CommonTitleBar mTitleManager;
    // 接收传过来的值，决定界面属于哪一个type
    public static final String SET_CODEDLOCK_TYPE = "SetCodedLockType";
    /**
     * Values passed under SET_CODEDLOCK_TYPE; the last two are only used inside this class, as
     * values of mResetType during a password change.
     */
    public static final int CODEDLOCK_MANAGER_TYPE_RESET = 0;
    public static final int CODEDLOCK_MANAGER_TYPE_INIT = 1;
    public static final int CODEDLOCK_MANAGER_TYPE_CLOSE = 2;
    public static final int TYPE_RESET_CHECK = 3;
    public static final int TYPE_RESET_CHANGE = 4;
    // 第一次输入的密码用来校验第二次输入的密码是否一致
    private String mCodeLock = "";
    // 标识重设密码时校验旧密码还是设置新密码
    private int mResetType;
    // 控制 密码活动界面的类型
    private int mActivityType;
    // 显示修改旧密码、新密码、再次输入的提示
    private TextView mPrompt;
    // 密码界面忘记密码按钮
    private Button mBtnforget;
    // 密码输入框
    private RelativeLayout mInputRl;
    // 输入错误或输入不一致解释的提示
    private TextView mErrorPrompt;
    /**
     * Explanation text that initTitle shows only for the INIT type; it is hidden again after a
     * mismatched second entry.
     */
    private TextView mExplainPrompt;
    // 密码活动界面
    private Activity mActivity;
    // 密码活动上下文
    private Context mContext;

    // 重设密码输入旧密码的尝试次数
    private static int mRetryTimesResetLock = 4;
    // 关闭密码时输入密码的尝试次数
    private static int mRetryTimesCloseLock = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both fields point at this activity; onForgetClick passes them on to the dialog helper.
        mContext = this;
        mActivity = this;
        // 初始化
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is absent, so an extras bundle without the type
            // falls into the RESET flow.
            mActivityType = getIntent().getExtras()
                    .getInt(CodedLockManagerkActivity.SET_CODEDLOCK_TYPE);
        }

        // A password change always starts by checking the old code.
        if (mActivityType == CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_RESET) {
            mResetType = CodedLockManagerkActivity.TYPE_RESET_CHECK;
        }

        // The no-title feature is requested before super.onCreate, because Android only accepts
        // window features before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_set_coded_lock;
    }

    @Override
    protected void initView(Context context) {
        // Views are looked up here, and initParam's call to initTitle then writes to mPrompt,
        // mBtnforget and mExplainPrompt, so this method has to run before initParam.
        mBtnforget = (Button) findViewById(R.id.title_btn_forget);
        mPrompt = (TextView) findViewById(R.id.set_coded_lock_prompt);
        /** 错误提示 **/
        mErrorPrompt = (TextView) findViewById(R.id.set_codedlock_tv_prompt_error);
        mExplainPrompt = (TextView) findViewById(R.id.set_codedlock_tv_prompt_explain);
        // 密码输入框
        mInputRl = (RelativeLayout) findViewById(R.id.set_coded_lock_rl);

        // 密码输入框动画
        startmInputAnimation(mInputRl, this);
    }

    @Override
    protected void initParam(Context context) {
        // The null checks let initParam run again without building a second title bar or keyboard.
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        initTitle(mActivityType);
        mTitleManager.setTitleListener(this);
        mTitleManager.showTitleWithoutRight();

        if (mKeyboard == null) {
            mKeyboard = new NumericKeyboard(this);

        }
        mKeyboard.setOnNumericKeyboardListener(this);

        // 初始化密码九宫输入框
        initmNumericEditText();

        // 密码输入框动画监听
        new CodedLockManagerAnimation(this);

        // The counters are static, so they can still be below 4 from an earlier visit to this
        // screen.
        Logger.debug(TAG,
                "mErrorPrompt.isShown():" + mErrorPrompt.isShown()
                + ":mRetryTimesResetLock:" + mRetryTimesResetLock + "::mRetryTimesCloseLock:"
                + mRetryTimesCloseLock);
        // After an earlier failure the remaining-tries message is shown again when the screen
        // reopens. A counter of 3 left by one wrong entry displays 4, the same number that entry
        // showed before the counter was decremented.
        if (!mErrorPrompt.isShown()) {
            if (mActivityType == CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_RESET
                    && mRetryTimesResetLock < 4) {
                mErrorPrompt.setVisibility(View.VISIBLE);
                String retryText = String.format(getResources().getString(
                        R.string.verify_codedlock_tv_prompt_retry_times), mRetryTimesResetLock + 1);
                mErrorPrompt.setText(retryText);
            } else if (mActivityType == CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_CLOSE
                    && mRetryTimesCloseLock < 4) {
                mErrorPrompt.setVisibility(View.VISIBLE);
                String retryText = String.format(getResources().getString(
                        R.string.verify_codedlock_tv_prompt_retry_times), mRetryTimesCloseLock + 1);
                mErrorPrompt.setText(retryText);
            }
        }

    }

    /**
     * Sets the title text for each type. RESET also sets the old-password prompt. INIT hides the
     * forget button and shows the explanation text.
     */
    private void initTitle(int type) {
        switch (type) {
        case CODEDLOCK_MANAGER_TYPE_RESET:
            mTitleManager.setCenterTitleText(getString(R.string.codedlock_reset_tv_prompt_reset));
            mPrompt.setText(R.string.codedlock_reset_tv_prompt_old);

            break;
        case CODEDLOCK_MANAGER_TYPE_INIT:
            mTitleManager.setCenterTitleText(getString(R.string.set_coded_lock_title));
            mBtnforget.setVisibility(View.GONE);
            mExplainPrompt.setVisibility(View.VISIBLE);

            break;
        case CODEDLOCK_MANAGER_TYPE_CLOSE:
            mTitleManager.setCenterTitleText(getString(R.string.coded_lock_title_close));
            break;
        default:
            break;
        }
    }


    /**
     * 初始化密码九宫输入框
     * */
    private void initmNumericEditText() {
        // The listener is attached only when the field is first created, so
        // onNumericEditTextFinish receives completed input.
        if (mNumericEditText == null) {
            mNumericEditText = new NumericEditText(this);
            mNumericEditText.setOnNumericEditTextListener(this);
        }
    }

    @Override
    protected Handler initHandler() {
        // No handler is created for this screen.
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }

    @Override
    public void onBackClick() {
        // The transition is overridden right after finish so that it replaces the default close
        // animation.
        this.finish();
        overridePendingTransition(R.anim.appear_prompt, R.anim.push_bottom_out);
    }

    @Override
    public void onSelectAllBtnClick() {
    }

    @Override
    public void onNumericClick(int keyCode) {
        // Any error message is hidden as soon as the user starts typing again.
        mErrorPrompt.setVisibility(View.GONE);
        Logger.debug(TAG, "keyCode:" + keyCode);
        mNumericEditText.onNumericClick(keyCode);
    }

    @Override
    public void onDeleteClick() {
        // 点击返回删除一个字符
        Logger.debug(TAG, "onDeleteClick:");
        mNumericEditText.onDeleteClick();
    }

    @Override
    public void onCancleClick() {
        // 取消输入，返回
        Logger.debug(TAG, "onCancleClick:");
        onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is read from the event rather than from the keyCode argument.
        switch (event.getKeyCode()) {

        case KeyEvent.KEYCODE_BACK:
            // Back goes through onBackClick so the custom exit animation plays; returning false
            // does not report the key as handled.
            onBackClick();
            return false;

        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNumericEditTextFinish(String text) {
        // Reached through the NumericEditText listener registered in initmNumericEditText.
        Logger.debug(TAG, "text::" + text);
        handleInputFinish(text);
    }

    /**
     * @file handleInputFinish
     * @param 输入的密码
     * @description 守护锁业务处理
     * */
    private void handleInputFinish(String input) {
        Logger.debug(TAG, "input::" + input + ":mCodeLock::" + mCodeLock);

        // Input of any length other than 4 is ignored, so nothing happens until all four digits
        // are entered.
        if (input.length() == 4) {
            switch (mActivityType) {
            // 初始化密码
            case CODEDLOCK_MANAGER_TYPE_INIT:

                handleCodedLockInit(input, CODEDLOCK_MANAGER_TYPE_INIT);

                break;
            // 修改密码
            case CODEDLOCK_MANAGER_TYPE_RESET:

                handleCodedLockReset(input, CODEDLOCK_MANAGER_TYPE_RESET);
                break;
            // 关闭密码
            case CODEDLOCK_MANAGER_TYPE_CLOSE:
                handleCodedLockClose(input, CODEDLOCK_MANAGER_TYPE_CLOSE);
                break;
            default:
                break;
            }
        }
    }

    /**
     * @param type
     * @param input
     * @file handleCodedLockInit
     * @description 处理初始化或修改密码流程
     * */
    private void handleCodedLockInit(String input, int type) {
        // An empty mCodeLock marks the first of the two entries: it is stored, the field is
        // cleared, the prompt changes to enter-again and the input slides in.
        if (mCodeLock != null && mCodeLock.equals("")) {
            mCodeLock = input;
            changePage(input);
            showAnimation(mInputRl, this, false);
        } else {
            // The second entry must equal the first. For example, 1234 then 1234 saves the
            // password, while 1234 then 1243 takes the mismatch path below.
            if (mCodeLock.equals(input)) {
                // RESET only shows a success toast. First-time setup also counts the
                // open_code_lock statistic and broadcasts message 5001.
                if (type == CODEDLOCK_MANAGER_TYPE_RESET) {
                    ToastUtils.showLongToast(this, R.string.codedlock_reset_success);
                } else {
                    //管理器类型为设置密码锁成功
                    NetdiskStatisticsLog.increaseCount("open_code_lock");
                    ToastUtils.showLongToast(this, R.string.set_coded_lock_success);
                    HandlerBroadcaster.broadcastMessageWithBundle(5001, 0, 0, null, null);
                }
                // The password is saved only after both entries match, then the screen closes.
                AccountUtils.getInstance().setLockPassword(input);
                // 两次密码一致，跳转到主界面
                onBackClick();
            } else {

                // 清空密码字符串
                mCodeLock = "";
                // 页面跳转
                changePage(input);
                // 密码抖动
                showAnimation(mInputRl, this, true);
                // 清空密码输入框
                mNumericEditText.reset();
                // 提示输入不一致解释
                mErrorPrompt.setVisibility(View.VISIBLE);
                // On a mismatch mCodeLock is cleared, so the next entry counts as a new first
                // entry. The error text replaces the explanation text.
                if (mExplainPrompt.isShown()) {
                    mExplainPrompt.setVisibility(View.GONE);
                }
                mErrorPrompt.setText(R.string.codedlock_tv_atypism);
                mPrompt.setText(R.string.codedlock_tv_prompt_set);
            }
        }
    }

    /**
     * @param input
     * @file handleCodedLockInitSuccess
     * @description 初始化密码成功 设置密码成功跳转到主页面
     * */
    private void handleCodedLockInitSuccess(String input) {
        // Toast提示：设置密码成功
        ToastUtils.showLongToast(this, R.string.set_coded_lock_success);
        // 初始化登入次数
        initTimes();
        // 设置密码
        AccountUtils.getInstance().setLockPassword(input);
        // 两次密码一致，跳转到主界面
        onBackClick();
    }

    /**
     * @param type
     * @param input
     * @file handleCodedLockReset
     * @description 修改密码流程 修改密码有两个步骤，1、输入旧密码，2、前进到设置新密码步骤
     * */
    private void handleCodedLockReset(String input, int type) {

        // mResetType starts as TYPE_RESET_CHECK from onCreate and becomes TYPE_RESET_CHANGE only
        // after handleCodedLockClose accepts the old code; any other value is handled as a check.
        switch (mResetType) {
        case CodedLockManagerkActivity.TYPE_RESET_CHECK:
            // 修改密码，校验旧密码
            handleCodedLockClose(input, type);
            break;
        case CodedLockManagerkActivity.TYPE_RESET_CHANGE:
            // Once the old password is accepted there is nothing to recover, so the forget button
            // is hidden.
            mBtnforget.setVisibility(View.GONE);
            // 修改密码过程为校验后重新设置新密码的过程
            handleCodedLockInit(input, type);
            break;
        default:
            handleCodedLockClose(input, type);
            break;
        }
    }

    /**
     * @param type
     * @param input
     * @file handleCodedLockClose
     * @description 处理关闭密码流程 关闭密码有还有两个步骤，1、输入旧密码，2、密码被关闭
     * */
    private void handleCodedLockClose(String input, int type) {
        // 每次试错开始之前把错误提示关闭
        mErrorPrompt.setVisibility(View.GONE);
        // Without a uid the input is neither checked nor counted, and the method returns with no
        // message.
        if (TextUtils.isEmpty(AccountUtils.getInstance().getUid())) {
            return;
        }
        if (AccountUtils.getInstance().checkLockPassword(String.valueOf(input))) {
            // In the reset flow a correct old code does not close anything. It switches the prompt
            // to the new-password step and clears the field.
            if (type == CODEDLOCK_MANAGER_TYPE_RESET) {
                mPrompt.setText(R.string.codedlock_reset_tv_prompt_new);
                // 输入旧密码正确后，隐藏错误提示并进入设置新密码阶段
                mErrorPrompt.setVisibility(View.GONE);
                mResetType = CodedLockManagerkActivity.TYPE_RESET_CHANGE;
                mNumericEditText.reset();

                startmInputAnimation(mInputRl, this);
            } else {
                NetdiskStatisticsLog.increaseCount("close_code_lock");
                ToastUtils.showLongToast(this, R.string.coded_lock_title_closed);
                //以下条件为直接输入密码开关打开状态后，输入密码关闭密码锁
                if (mActivityType == CODEDLOCK_MANAGER_TYPE_CLOSE) {
                    // Only the CLOSE screen clears the current login state and broadcasts messages
                    // 1095 and 5001; reaching the else branch from another type only shows the
                    // toast and leaves.
                    AccountUtils.getInstance().setCurrentLogin(false);
                    HandlerBroadcaster.broadcastMessageWithBundle(1095, 0, 0, null, null);
                    HandlerBroadcaster.broadcastMessageWithBundle(5001, 0, 0, null, null);
                }

                onBackClick();
            }
            // 初始化登入清零次数
            initTimes();
        } else {
            // The two counters follow the same rules. A counter of 1 means this failure is the
            // last one allowed, so a warning dialog appears. A counter of 0 logs the user out and
            // closes the screen. From a fresh 4 the failures display 4, 3, 2 and then 1 with the
            // dialog, and the fifth failure logs out.
            if (type == CODEDLOCK_MANAGER_TYPE_RESET) {
                if (mRetryTimesResetLock == 1) {
                    new CommonDialogHelper().showSimpleTextDialog(this,
                            getString(R.string.alert_title),
                            getString(R.string.verify_codedlock_tv_prompt_last_warning),
                            getString(R.string.button_iknow));
                }
                if (mRetryTimesResetLock == 0) {
                    forgetPassword();
                    onBackClick();
                    return;
                }
            } else {
                if (mRetryTimesCloseLock == 1) {
                    new CommonDialogHelper().showSimpleTextDialog(this,
                            getString(R.string.alert_title),
                            getString(R.string.verify_codedlock_tv_prompt_last_warning),
                            getString(R.string.button_iknow));
                }
                if (mRetryTimesCloseLock == 0) {
                    // 如果关闭密码输入次数为0次时，直接退出
                    forgetPassword();
                    onBackClick();
                    return;
                }
            }

            // 输入不正确，切换页面并抖动一次
            freshPrompt(mActivityType);
            showAnimation(mInputRl, this, true);
            mNumericEditText.reset();
            mErrorPrompt.setVisibility(View.VISIBLE);
            freshErrorPrompt();
        }
    }

    /**
     * @file changePage()
     * @description 清空输入并刷新提示文案
     * */
    private void changePage(String input) {
        // The input parameter is not read. This clears the digits and refreshes the prompt for the
        // current type.
        mNumericEditText.reset();
        freshPrompt(mActivityType);
    }

    /**
     * @file freshPrompt()
     * @description 刷新提示文案
     * */
    private void freshPrompt(int type) {
        // Chooses the prompt from mActivityType and, for RESET, from mResetType; the type argument
        // is not read. A failed old-password check shows the retry text, and a mismatch during the
        // new-password step shows the enter-new-again text.
        switch (mActivityType) {
        case CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_RESET:
            if (mResetType == CodedLockManagerkActivity.TYPE_RESET_CHECK) {
                mPrompt.setText(R.string.verify_codedlock_tv_prompt_retry);
            } else {
                mPrompt.setText(R.string.codedlock_reset_tv_prompt_new_again);
            }
            break;
        case CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_INIT:
            mPrompt.setText(R.string.codedlock_tv_prompt_set_again);
            break;
        case CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_CLOSE:
            mPrompt.setText(R.string.verify_codedlock_tv_prompt_retry);
            break;
        default:
            break;

        }
    }

    /**
     * @file freshErrorPrompt()
     * @description 刷新错误提示
     * */
    private void freshErrorPrompt() {
        // INIT leaves the text empty and changes no counter. RESET and CLOSE format the current
        // count into the retry message and then decrement that flow's counter, which is what moves
        // it toward the dialog at 1 and the logout at 0.
        String text = "";
        switch (mActivityType) {
        case CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_RESET:
            text = String.format(getResources()
                    .getString(R.string.verify_codedlock_tv_prompt_retry_times),
                    mRetryTimesResetLock);
            mRetryTimesResetLock--;
            break;
        case CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_INIT:
            break;
        case CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_CLOSE:
            text = String.format(getResources()
                    .getString(R.string.verify_codedlock_tv_prompt_retry_times),
                    mRetryTimesCloseLock);
            mRetryTimesCloseLock--;
            break;
        default:
            break;

        }
        mErrorPrompt.setText(text);
        Logger.debug(TAG, "mRetryTimesCloseLock::" + mRetryTimesCloseLock);
    }

    /**
     *
     * @param mNfLockPasswordRl
     *            输入密码的父具局
     **/
    public static void showAnimation(RelativeLayout mNfLockPasswordRl, Context context,
            boolean flag) {
        // A true flag shakes the layout after a wrong entry. A false flag replays the slide-in
        // used when moving to the next step.
        if (flag) {
            startmInputShakeAnimation(mNfLockPasswordRl, context);
        } else {
            startmInputAnimation(mNfLockPasswordRl, context);
        }
    }

    /**
     * 密码输入布局的左进动画
     *
     * @param mNfresetCodedLockRl
     **/
    public static void startmInputAnimation(RelativeLayout mNfresetCodedLockRl, Context context) {
        // Static and public, so another screen can play the same slide-in on its own layout.
        mNfresetCodedLockRl
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
    }

    /**
     * 输入密码错误的抖动
     *
     * @param mNfresetCodedLockRl
     **/
    private static void startmInputShakeAnimation(RelativeLayout mNfresetCodedLockRl,
            Context context) {
        mNfresetCodedLockRl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
    }

    /**
     * @param view
     * @file onForgetClick()
     * @description 忘记密码时，弹出确认对话框
     * */
    public void onForgetClick(View view) {
        Logger.debug(TAG, "onForgetClick:");
        // Only shows the confirmation dialog; this method does not log out itself.
        VerifyCodedLockActivity.showTowButtonDialog(mActivity, mContext, R.string.alert_title,
                R.string.verify_codedlock_prompt_forget_warning, R.string.continuation);
    }

    /**
     * @file forgetPassword()
     * @description 退出登录
     * */
    private void forgetPassword() {
        // The counters are reset first, so the next lock screen starts with four tries again. Then
        // the login state is cleared and logout runs.
        initTimes();
        AccountUtils.getInstance().setCurrentLogin(false);
        NetDiskUtils.logout(this, true, false);
    }

    /**
     * @file initTimes()
     * @description 初始化密码试错次数
     * */
    public static void initTimes() {
        // Both counters are static, so this resets them for every instance and for later visits to
        // the screen.
        mRetryTimesResetLock = 4;
        mRetryTimesCloseLock = 4;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Repeats of a held menu key are consumed here. The first press still goes through the
        // normal dispatch.
        if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
