/*
 * Screen where the user types the SMS code sent to a phone number and finishes registration, with
 * the phone number, username and password taken from the launching intent's extras. Each request
 * goes through SapiHelper with a new callback object; the callbacks post results to mHandler,
 * which calls handlePhoneRegCallBack or handleSmsCodeCallBack on the main thread and also runs the
 * once-per-second resend countdown. Two busy flags mark requests in flight and lock the input,
 * while hasGetSmsCode and the text watcher decide when the done button is enabled. The screen
 * closes with RESULT_OK and the tokens, or with RESULT_NEED_VERIFYCODE and a vcodestr.
 */
package com.baidu.sapi2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.sapi2.SapiHelper;
import com.baidu.sapi2.Utils;
import com.baidu.sapi2.model.PhoneRegResponse;
import com.baidu.xcloud.netdisk.R;

/**
 * Serves as its own TextWatcher and focus listener for the code field, and as the click listener
 * for every button through TitleActivity.
 */
public class SmsCodeActivity extends TitleActivity implements TextWatcher, View.OnFocusChangeListener {

    public static final int   RESULT_NEED_VERIFYCODE = 2;  // 需要为用户输入验证码，vcodestr以bundle的形式传回。

    /**
     * Key of the result extra that gotoRegistActivity sets.
     */
    public static final String KEY_VCODESTR          = "vcodestr";

    public static final String KEY_PTOKEN            = "ptoken";                                   // 返回的bundel的ptoken字段名

    /**
     * KEY_BDUSS, KEY_PTOKEN and KEY_STOKEN label the PhoneRegResponse tokens placed in the
     * RESULT_OK bundle.
     */
    public static final String KEY_BDUSS             = "bduss";

    public static final String KEY_STOKEN            = "stoken";

    /**
     * This key and the next two are read from the launching intent in onStart.
     */
    public static final String KEY_PHONE_NUM         = "phone_num";

    public static final String KEY_USERNAME          = "username";

    public static final String KEY_PASSWORD          = "password";

    public static final String KEY_UID               = "uid";

    /**
     * Seconds the resend button stays disabled after a code is sent; handleCalculateResent counts
     * them down one per second.
     */
    private static final int   CYCLE_TIME            = 60;

    /**
     * Modes for setupTipText: NONE hides both bars, ERROR shows the error bar, and any other value
     * shows the normal tip bar.
     */
    private static final int   TIP                   = 3;                      // 提示信息

    private static final int   ERROR                 = 2;                      // 错误信息

    private static final int   NONE                  = 1;

    /**
     * These what-codes must stay equal to the literals 1, 2 and 3 used in PhoneRegCallBack,
     * SmsCodeCallBack and SmsCodeHandler, which do not refer to these constants.
     */
    private static final int   MSG_PHONE_REG_CALL_BACK    = 1;                      // 注册返回

    private static final int   MSG_SMSCODE_CALL_BACK      = 2;                      // 获取短信返回

    private static final int   MSG_CALCULATE_RESENT_TIME  = 3;                      // 计算短信发送时间

    private TextView           mSmsTipText;

    private LinearLayout       mErrorTipLayout;

    private LinearLayout       mNormalTipLayout;

    private EditText           mSmsCodeText;

    private Button             mClearBtn;

    private RelativeLayout     mDoneBtn;

    private Button             mResentBtn;

    private TextView           mDoneText;

    private RotateImageView    mLoading;

    private TextView           mErrorText;

    private LinearLayout       mWorkLayout;

    private String             mPhoneNum;

    private String             mUsername;

    private String             mPassword;

    /**
     * A busy flag is set only when SapiHelper accepts a request, and cleared when its result
     * arrives or when back cancels it.
     */
    private boolean            mIsPhoneReging      = false;

    private boolean            mIsGettingSmsCode   = false;

    /**
     * Set in onStart when extras are present and after each successful code request.
     */
    private boolean            hasGetSmsCode       = false;                  // 确保在短信获取成功后再点解注册

    /**
     * Created during field initialization, so it binds to the main thread's looper, the thread on
     * which Android constructs activities; the callbacks post here to bring results back onto that
     * thread.
     */
    Handler                           mHandler             = new SmsCodeHandler(this);

    /**
     * The latest callback given to SapiHelper; each callback compares itself with this field and
     * drops its result once a newer request has replaced it.
     */
    SmsCodeCallBack                   mSmsCodeCallBack;

    /**
     * Follows the same replacement rule as mSmsCodeCallBack, for registration requests.
     */
    PhoneRegCallBack                  mPhoneRegCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smscode);
        // Runs after setContentView so that the findViewById lookups find the inflated views.
        setupViews();
        NetdiskStatisticsLog.logEvent("mtj_l_8");
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setBtnText(R.string.back, R.string.back);
        // Makes the left title button clickable for back and hides the right one.
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.regist_baidu_account);
        mSmsTipText = (TextView) findViewById(R.id.smscode_tip);

        mErrorTipLayout = (LinearLayout) findViewById(R.id.error_tip);
        mNormalTipLayout = (LinearLayout) findViewById(R.id.normal_tip);

        mSmsCodeText = (EditText) findViewById(R.id.smscode);
        mSmsCodeText.addTextChangedListener(this);
        mSmsCodeText.setOnFocusChangeListener(this);

        mClearBtn = (Button) findViewById(R.id.clear_smscode);
        mClearBtn.setOnClickListener(this);

        mDoneBtn = (RelativeLayout) findViewById(R.id.done);
        mDoneText = (TextView) findViewById(R.id.done_text);
        mDoneBtn.setOnClickListener(this);

        mResentBtn = (Button) findViewById(R.id.resent); // 发送间隔为60s
        mResentBtn.setOnClickListener(this);

        mLoading = (RotateImageView) findViewById(R.id.loading);

        mErrorText = (TextView) findViewById(R.id.error_text);

        mWorkLayout = (LinearLayout) findViewById(R.id.worklayout);

        // Starts with no tip bar, no spinner and both buttons disabled; onStart then fills in the
        // tip and starts the countdown if extras exist.
        setupTipText(NONE, null);

        setupLoading(false);
        mDoneBtn.setEnabled(false);
        mResentBtn.setEnabled(false);

    }

    /**
     * 设置提示条
     * 
     * @param type
     *            提示条的状态
     * @param text
     *            内容
     */
    private void setupTipText(int type, String text) {
        if (type == NONE) {
            // 没提示条显示，就让workleayout靠上
            mNormalTipLayout.setVisibility(View.GONE);
            mErrorTipLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWorkLayout.getLayoutParams();
            params.topMargin = (int) getResources().getDimension(R.dimen.margin_top);
            mWorkLayout.setLayoutParams(params);
        }
        else if (type == ERROR) {
            mErrorTipLayout.setVisibility(View.VISIBLE);
            mNormalTipLayout.setVisibility(View.GONE);
            mErrorText.setText(text);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWorkLayout.getLayoutParams();
            params.topMargin = 0;
            mWorkLayout.setLayoutParams(params);
        }
        else {
            mNormalTipLayout.setVisibility(View.VISIBLE);
            mErrorTipLayout.setVisibility(View.GONE);
            mSmsTipText.setText(text);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWorkLayout.getLayoutParams();
            params.topMargin = 0;
            mWorkLayout.setLayoutParams(params);
        }
        mErrorTipLayout.invalidate();
        mNormalTipLayout.invalidate();
        mWorkLayout.invalidate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 获取传入参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPhoneNum = bundle.getString(KEY_PHONE_NUM);
            mUsername = bundle.getString(KEY_USERNAME);
            mPassword = bundle.getString(KEY_PASSWORD);

            // onStart runs each time the screen returns to the foreground, so the tip, the
            // 60-second countdown and hasGetSmsCode are reset on every return, and the code is
            // treated as already sent.
            setupTipText(TIP, mPhoneNum); // 设置提示框
            handleCalculateResent(CYCLE_TIME); // 设置再次发送按钮状态
            hasGetSmsCode = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    public void onClick(View v) {
        // TitleActivity matches the title buttons by reference, so calling it first keeps back
        // working; the switch then handles this screen's own views by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clear_smscode:
                mSmsCodeText.setText(""); // 注册监听会进行按钮状态判断
                break;
            case R.id.done:
                phoneReg();
                break;
            case R.id.resent:
                getSmsCode();
                break;
            default:
                break;
        }

    }

    /**
     * 设置加载进度条状态
     * 
     * @param show
     *            true显示，false隐藏
     */
    private void setupLoading(boolean show) {
        if (show) {
            mLoading.setVisibility(View.VISIBLE);
            mLoading.startRotate();
        }
        else {
            mLoading.setVisibility(View.INVISIBLE);
            mLoading.stopRotate();
        }
    }

    /**
     * 设置获取短信验证码的状态
     * 
     * @param isSmsCodeGetting
     */
    private void setupSmsCodeGetting(boolean isSmsCodeGetting) {
        mIsGettingSmsCode = isSmsCodeGetting;
        if (mIsGettingSmsCode) {
            mSmsCodeText.setEnabled(false);
            setupLoading(true);
            mDoneBtn.setEnabled(false);
            mDoneText.setText(R.string.getting_smscode);
        }
        else {
            // Unlike setupPhoneReg, this branch leaves mDoneBtn unchanged; handleSmsCodeCallBack
            // re-checks it through checkBtnEnable.
            mSmsCodeText.setEnabled(true);
            setupLoading(false);
            mDoneText.setText(R.string.done);
        }
    }

    /**
     * 设置注册状态
     * 
     * @param isPhoneReging
     */
    private void setupPhoneReg(boolean isPhoneReging) {
        mIsPhoneReging = isPhoneReging;
        if (mIsPhoneReging) {
            mSmsCodeText.setEnabled(false);
            setupLoading(true);
            mDoneBtn.setEnabled(false);
            mDoneText.setText(R.string.registing);
        }
        else {
            mSmsCodeText.setEnabled(true);
            setupLoading(false);
            // Enables done whatever the field holds; the next text change runs checkBtnEnable
            // again.
            mDoneBtn.setEnabled(true);
            mDoneText.setText(R.string.done);
        }
    }

    /**
     * SapiCallBack接收到注册结果的处理
     * 
     * @param resultCode
     * @param result
     */
    final void handlePhoneRegCallBack(int resultCode, Object result) {
        Logger.d("sapi", "code = " + resultCode);
        // The busy state is cleared before the switch, so every result, failures included, unlocks
        // the input.
        setupPhoneReg(false);
        switch (resultCode) {
            case 0: // 注册成功
                // A success result is expected to carry a PhoneRegResponse; a null response ends
                // this case without closing the screen.
                PhoneRegResponse phoneRegResponse = (PhoneRegResponse)result;
                if (phoneRegResponse != null) {
                    // 注册成功。获取必要信息
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_BDUSS, phoneRegResponse.mBduss);
                    bundle.putString(KEY_PTOKEN, phoneRegResponse.mPtoken);
                    bundle.putString(KEY_STOKEN, phoneRegResponse.mStoken);
                    intent.putExtras(bundle);
                    // The caller receives the three tokens under their keys; finish only requests
                    // the close, so the toast and the log below still run.
                    setResult(RESULT_OK, intent);
                    finish();
                    ToastUtils.showToast(this, R.string.regist_success) ;
                    NetdiskStatisticsLog.logEvent("mtj_l_9");
                }
                break;
            case 110002: // 用户名不合法
                setupTipText(ERROR, getString(R.string.username_format_error));
                break;
            case 110003:
                setupTipText(ERROR, getString(R.string.username_exist));
                break;
            case 130003: // 短信验证码错误
                setupTipText(ERROR, getString(R.string.smscode_error));
                mSmsCodeText.requestFocus();
                break;
            case 130004: // 验证码过期
                setupTipText(ERROR, getString(R.string.smscode_expired));
                break;
            // This code triggers a new code request instead of an error message, and its result
            // then goes through handleSmsCodeCallBack.
            case 130022:
                getSmsCode();
                break;
            // -105 and -200 both show the network-failure message; any code not listed falls
            // through to the generic cannot-register message.
            case -105:
            case -200:
                setupTipText(ERROR, getString(R.string.network_fail));
                break;
            default:
                setupTipText(ERROR, getString(R.string.cannot_regist));
                break;
        }
    }

    /**
     * SapiCallBack接收到获取短信验证码的处理
     * 
     * @param resultCode
     * @param result
     */
    final void handleSmsCodeCallBack(int resultCode, Object result) {
        setupSmsCodeGetting(false);
        switch (resultCode) {
            case 0:
                // On success the phone tip is shown again, the resend countdown restarts, and
                // registration becomes possible once a valid code is typed.
                setupTipText(TIP, mPhoneNum);
                handleCalculateResent(CYCLE_TIME);
                hasGetSmsCode = true;
                break;
            case 130017:
                setupTipText(ERROR, getString(R.string.smscode_too_much));
                // checkBtnEnable at the end re-checks done, so done is enabled again if the field
                // holds a valid code and hasGetSmsCode is already true.
                mDoneBtn.setEnabled(false);
                mResentBtn.setEnabled(false);
                break;
            case 110031: // 需要验证码。
            case 257:
                // The response's toString is used as the vcodestr; a null response is passed on as
                // a null extra.
                String vcodestr = result != null ? result.toString() : null;
                // This sets the result and closes the screen so the caller can continue.
                gotoRegistActivity(vcodestr);
                break;
            case -200:
            case -105:
                setupTipText(ERROR, getString(R.string.network_fail));
                break;
            default:
                setupTipText(ERROR, getString(R.string.cannot_regist));
                mDoneBtn.setEnabled(false);
                mResentBtn.setEnabled(false);
                break;
        }
        // Runs after every branch, including the branch that has already called finish.
        checkBtnEnable();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a request cancels it through SapiHelper and unlocks the screen without
        // leaving; a second back press then leaves normally. Only one busy state is cleared, and
        // the getting state takes priority.
        if (keyCode == KeyEvent.KEYCODE_BACK && (mIsGettingSmsCode || mIsPhoneReging)) {
            Logger.d(TAG, "mIsGettingSmsCode = " + mIsGettingSmsCode);
            Logger.d(TAG, "mIsPhoneReging = " + mIsPhoneReging);
            SapiHelper.getInstance().cancelRequest();
            if (mIsGettingSmsCode) {
                setupSmsCodeGetting(false);
            }
            else {
                setupPhoneReg(false);
            }
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void gotoRegistActivity(String vcodestr) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VCODESTR, vcodestr);
        intent.putExtras(bundle);
        // The caller receives RESULT_NEED_VERIFYCODE with the vcodestr under KEY_VCODESTR, and
        // this screen closes.
        setResult(RESULT_NEED_VERIFYCODE, intent);
        finish();
    }

    /**
     * 计算重现发送按钮推荐的状态
     * 
     * @param second
     *            0结束，可发送
     */
    final void handleCalculateResent(int second) {
        // Each call shows the remaining seconds and, through message 3, calls itself again one
        // second later with second - 1. Example: a call with 60 disables the button and shows 60,
        // and 60 seconds later the call with 0 enables it and shows the plain resend text.
        if (second > 0) {
            mResentBtn.setEnabled(false);
            mResentBtn.setText(getString(R.string.smscode_resent_after_60s, "" + second));
            // Removing pending ticks first keeps a single countdown running when it restarts, for
            // example from onStart or after a successful resend.
            mHandler.removeMessages(MSG_CALCULATE_RESENT_TIME);
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(MSG_CALCULATE_RESENT_TIME, 0, second - 1), 1000);
        }
        else {
            mResentBtn.setEnabled(true);
            mResentBtn.setText(R.string.smscode_resent);
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        String phonenum = mPhoneNum;
        // Any code request in flight is cancelled first, and replacing mSmsCodeCallBack drops any
        // late result from the old callback.
        if (mIsGettingSmsCode) {
            SapiHelper.getInstance().cancelRequest();
        }

        mSmsCodeCallBack = new SmsCodeCallBack(this);
        boolean success = SapiHelper.getInstance().getSmsCode(mSmsCodeCallBack, phonenum);

        // If SapiHelper returns false, no busy state is entered and the screen stays as it was.
        if (success) {
            setupSmsCodeGetting(true);
        }
    }

    /**
     * 注册
     */
    private void phoneReg() {
        String username = mUsername;
        String password = mPassword;
        String phoneNum = mPhoneNum;

        // The code is read as typed; afterTextChanged has already removed the spaces.
        String smsCode = mSmsCodeText.getEditableText().toString();

        Logger.d(TAG, "username = " + username);
        Logger.d(TAG, "phone = " + phoneNum);

        // Uses the same cancel-and-replace pattern as getSmsCode.
        if (mIsPhoneReging) {
            SapiHelper.getInstance().cancelRequest();
        }

        mPhoneRegCallBack = new PhoneRegCallBack(this);// 每次新建，旧请求的回调将被忽略

        boolean success = SapiHelper.getInstance().phoneReg(mPhoneRegCallBack, phoneNum, smsCode,
                username, password);

        Logger.d(TAG, "phone reg success = " + success);

        if (success) {
            setupPhoneReg(true);
            // Clearing focus hides the clear button through onFocusChange while the field is
            // locked.
            mSmsCodeText.clearFocus();
        }
    }

    // ////////////////////////状态管理/////////////////////////
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.smscode:
                // The clear button shows only while the code field has focus and holds text;
                // afterTextChanged keeps it in step as the text changes.
                if (hasFocus) {
                    Editable editable = mSmsCodeText.getEditableText();
                    String text = editable != null ? editable.toString() : "";
                    mClearBtn.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    mClearBtn.setVisibility(View.GONE);

                }
                break;
            default:
                break;
        }
    }

    // ////////////////////////验证码输入监听/////////////////////////
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The identity check limits the work to the code field. kickWhiteSpace may call setText,
        // which runs this method again before the current call goes on; the nested call finds no
        // space, so the recursion stops there. Example: typing "12 3" sets the text to "123", and
        // the nested call sees "123" and stops.
        if (s == mSmsCodeText.getEditableText()) {
            kickWhiteSpace(mSmsCodeText, s);
            String text = s != null ? s.toString() : "";
            mClearBtn.setVisibility(mSmsCodeText.isFocused() && text.trim().length() > 0 ? View.VISIBLE : View.GONE);// 文本框需要有焦点
            checkBtnEnable();
        }
    }

    /**
     * 删除空白字符
     * 
     * @param smsCodeText
     * @param s
     */
    private void kickWhiteSpace(EditText smsCodeText, Editable s) {
        String text = s != null ? s.toString() : "";
        // Only the plain space character is removed; tabs and other whitespace stay.
        if (text.contains(" ")) {
            smsCodeText.setText(text.replace(" ", ""));
        }
    }

    /**
     * 检查完成按钮是否可点击
     */
    private void checkBtnEnable() {
        // Done is enabled only when Utils.isValidSmsCode accepts the text and hasGetSmsCode is
        // set.
        if (Utils.isValidSmsCode(mSmsCodeText.getEditableText().toString()) && hasGetSmsCode) { // 防止用户在短信获取成功前点击注册
            mDoneBtn.setEnabled(true);
        }
        else {
            mDoneBtn.setEnabled(false);
        }
    }

	/**
	 * This screen gets its layout from setContentView in onCreate and its views from setupViews,
	 * not from these BaseActivity hooks.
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
	protected void initListener(Context context) {
		
	}

	@Override
	protected Handler initHandler() {
		return null;
	}

}
