/*
 * Drives a phone registration screen: it binds the phone, password and image-code fields, keeps
 * the register and clear buttons in step with input, and chains requests through SapiHelper. A
 * register click runs a data check; success there requests an SMS code, and success there opens
 * SmsCodeActivity, whose result is saved as the new login. When a reply asks for or rejects an
 * image code, the code row appears, an image is fetched by its vcode string, and that string is
 * kept in mVcodeStr for the retry. mIsChecking and mIsGettingVerify mark running requests so a new
 * one or the back key can cancel them.
 */
package com.baidu.netdisk.ui.manager.loginregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.sapi2.BDAccountManager;
import com.baidu.sapi2.SapiHelper;
import com.baidu.sapi2.Utils;
import com.baidu.sapi2.ui.SmsCodeActivity;
import com.baidu.xcloud.netdisk.R;

public class RegisterViewManager extends TitleViewManager
        implements TextWatcher, View.OnFocusChangeListener {
    private static final String TAG = "RegisterViewManager";

    /**
     * Request code passed to startActivityForResult when opening SmsCodeActivity; onActivityResult
     * matches its requestCode against it.
     */
    public static final int REQUEST_SMS_CODE = 1;
    /**
     * Matched against the resultCode in onActivityResult; that value makes it read a "vcodestr"
     * extra and restart the image-code step.
     */
    private static final int REQUEST_LOGIN = 2;

    private static final int MSG_REG_DATA_CHECK_CALL_BACK = 1;
    private static final int MSG_VERIFYCODE_CALL_BACK = 2;
    private static final int MSG_SMSCODE_CALL_BACK = 3;

    private EditText mPasswordTxt;
    private EditText mPhoneTxt;
    private RelativeLayout mRegistBtn;
    private Button mShowBtn;
    private Button mChangeBtn;
    private Button mClearPhoneBtn;
    private Button mClearPasswordBtn;
    private Button mAgreeBtn;
    private ImageView mVerifyCodeImg;
    private TextView mRegistText;
    private TextView mErrorText;
    /**
     * Server-issued string naming the current code image; setupVerifyCode(false) clears it, and
     * getSmsCode sends the typed code only while it is set.
     */
    private String mVcodeStr;
    /**
     * Phone number captured when register was clicked; onActivityResult saves this value, not the
     * field's current text, as the username and last login value.
     */
    private String mTempPhone;// 手机号

    private LinearLayout mNormalTipLayout;
    private LinearLayout mWorkLayout;
    private EditText mVerifyCodeTxt;
    private LinearLayout mVeridyCodeLayout;
    private LinearLayout mPasswordLayout;
    private LinearLayout mPhoneLayout;
    private RotateImageView mLoading;
    private RotateImageView mVerifyCodeLoading;

    private boolean mIsShowPassword = false;
    /**
     * True from setupRegDataChecking(true) until the chain ends or fails; regDataCheck and
     * onKeyDown read it to cancel the running request.
     */
    private boolean mIsChecking = false;
    /**
     * Follows the image-code spinner state set in setupVerifyCodeLoading; onKeyDown and
     * getVerifyCode read it to cancel a running fetch.
     */
    private boolean mIsGettingVerify = false;
    private boolean mIsGettingSmsCode = false;

    Handler mHandler = new RegisterViewHandler(this);
    /**
     * A new callback object, built with this manager, is assigned for each request made.
     */
    RegDataCheckCallBack mRegDataCheckCallBack;
    RegisterVerifyCodeCallBack mVerifyCodeCallBack;
    SmsCodeCallBack mSmsCodeCallBack;

    public RegisterViewManager(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.regist;
    }

    @Override
    public void initView() {
        super.initView();

        // 左右Btn
        setBtnText(R.string.back, R.string.login);
        setBtnVisibility(View.VISIBLE, View.GONE);

        setTitleText(R.string.regist_baidu_account);

        mAgreeBtn = (Button) findViewById(R.id.agree);
        mAgreeBtn.setOnClickListener(this);

        mNormalTipLayout = (LinearLayout) findViewById(R.id.normal_tip);
        mWorkLayout = (LinearLayout) findViewById(R.id.worklayout);

        mPasswordLayout = (LinearLayout) findViewById(R.id.password_layout);
        mVeridyCodeLayout = (LinearLayout) findViewById(R.id.verifycode_layout);
        mPhoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        mChangeBtn = (Button) findViewById(R.id.change_verifycode);
        mChangeBtn.setOnClickListener(this);
        mErrorText = (TextView) findViewById(R.id.error_text);

        // 密码
        mPasswordTxt = (EditText) findViewById(R.id.password);
        mPasswordTxt.addTextChangedListener(this);
        mPasswordTxt.setOnFocusChangeListener(this);

        // 手机号
        mPhoneTxt = (EditText) findViewById(R.id.phone);
        mPhoneTxt.addTextChangedListener(this);
        mPhoneTxt.setOnFocusChangeListener(this);

        // 验证码
        mVerifyCodeTxt = (EditText) findViewById(R.id.verifycode);
        // The code box has a text watcher but no focus listener, so it has no clear button.
        mVerifyCodeTxt.addTextChangedListener(this);

        mVerifyCodeImg = (ImageView) findViewById(R.id.verifycodeImg);
        mShowBtn = (Button) findViewById(R.id.show_password);
        mShowBtn.setOnClickListener(this);

        mRegistText = (TextView) findViewById(R.id.regist_text);
        mRegistBtn = (RelativeLayout) findViewById(R.id.regist);
        mRegistBtn.setOnClickListener(this);

        mLoading = (RotateImageView) findViewById(R.id.loading);
        mVerifyCodeLoading = (RotateImageView) findViewById(R.id.verify_loading);

        mClearPasswordBtn = (Button) findViewById(R.id.clear_password);
        mClearPasswordBtn.setOnClickListener(this);
        mClearPhoneBtn = (Button) findViewById(R.id.clear_phone);
        mClearPhoneBtn.setOnClickListener(this);

        // Initial state: password masked, no error tip, code row hidden (which also clears
        // mVcodeStr), spinner stopped; these run only after every view is found because each one
        // touches them.
        setupShowPassword(false);
        setupErrorText(false, 0);
        setupVerifyCode(false);
        setupLoading(false);

        // Runs after the code row is hidden so the empty code box does not keep the button
        // disabled.
        checkBtnEnable();
    }

    /**
     * Uses the phone field's window token to hide the soft keyboard for this window.
     */
    public void hideSoftKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPhoneTxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows resId in the tip area when flag is true, or hides the tip when false; the work
     * layout's top margin drops to 0 while the tip shows and returns to margin_top when hidden, so
     * the tip takes the margin's space. Callers pass 0 as resId when hiding, and it is not read
     * then.
     */
    private void setupErrorText(boolean flag, int resId) {
        if (flag) {
            mNormalTipLayout.setVisibility(View.VISIBLE);
            mErrorText.setText(resId);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWorkLayout.getLayoutParams();
            lp.topMargin = 0;
            mWorkLayout.setLayoutParams(lp);

        } else {
            mNormalTipLayout.setVisibility(View.GONE);
            mErrorText.setText(null);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWorkLayout.getLayoutParams();
            lp.topMargin = (int) mActivity.getResources().getDimension(R.dimen.margin_top);
            mWorkLayout.setLayoutParams(lp);
        }
        mNormalTipLayout.invalidate();
        mWorkLayout.invalidate();
    }

    /**
     * Shows or hides the code row and swaps the password box background so it draws as a middle
     * piece above the code row or as the bottom piece of the group; hiding also forgets mVcodeStr.
     */
    private void setupVerifyCode(boolean flag) {
        if (flag) {
            mVeridyCodeLayout.setVisibility(View.VISIBLE);
            mPasswordLayout.setBackgroundResource(R.drawable.input_middle);// 切换成中间状态

        } else {
            mVcodeStr = null;
            mVeridyCodeLayout.setVisibility(View.GONE);
            mPasswordLayout.setBackgroundResource(R.drawable.input_under);// 切换成带阴影格式
        }
    }

    /**
     * Swaps between the rotating spinner and the code image and records the state in
     * mIsGettingVerify.
     */
    private void setupVerifyCodeLoading(boolean flag) {
        mIsGettingVerify = flag;

        if (flag) {
            mVerifyCodeLoading.setVisibility(View.VISIBLE);
            mVerifyCodeLoading.startRotate();

            mVerifyCodeImg.setVisibility(View.GONE);

        } else {
            mVerifyCodeLoading.setVisibility(View.GONE);
            mVerifyCodeLoading.stopRotate();

            mVerifyCodeImg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * flag true shows the password in plain text and labels the button "hide"; false masks it and
     * labels it "show".
     */
    private void setupShowPassword(boolean flag) {
        mShowBtn.setText(flag ? R.string.hide : R.string.show);

        // The caret is saved before swapping the transformation and set back after, so toggling
        // keeps it in place; a saved position of 0 is not reapplied.
        int cursorPos = mPasswordTxt.getSelectionStart();

        mPasswordTxt.setTransformationMethod(flag ? new SingleLineTransformationMethod()
                : new PasswordTransformationMethod());

        if (cursorPos > 0) {
            mPasswordTxt.setSelection(cursorPos);
        }

        mIsShowPassword = flag;
    }

    private void moveToTail(EditText et) {
        if (et != null) {
            String content = et.getEditableText().toString();
            if (content.length() > 0) {
                et.setSelection(content.length());
            }
        }
    }

    /**
     * Handles the reply to the SMS-code request; the form lock from the data check is released
     * first for every code, then each code picks a message and next step.
     */
    final void handleSmsCodeCallBack(int code, Object data) {
        setupRegDataChecking(false);

        switch (code) {
            // Success: the SMS was requested, so the verification screen takes over.
            case 0: {
                setupRegDataChecking(false);
                gotoSmsCodeActivity();
                break;
            }
            case 130017: {
                setupErrorText(true, R.string.smscode_too_much);
                break;
            }
            // Shows verifycode_hint, reveals the code row and, if the reply carries a vcode
            // string, fetches its image and keeps the string so the next register click sends it
            // with the typed code.
            case 257: {
                setupErrorText(true, R.string.verifycode_hint);
                setupRegDataChecking(false);
                setupVerifyCode(true);

                String vcodeStr = null;
                if (data != null) {
                    vcodeStr = data.toString();
                    getVerifyCode(vcodeStr);
                    mVcodeStr = vcodeStr;
                }

                mVerifyCodeTxt.requestFocus();

                break;
            }
            // Both codes map to the network failure message.
            case -200:
            case -105: {
                setupErrorText(true, R.string.network_fail);
                break;
            }
            // Same image refresh as 257 but with verifycode_input_error, and the code box is drawn
            // in its error style.
            case 110031: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.verifycode_input_error);

                String vcodeStr = null;
                if (data != null) {
                    vcodeStr = data.toString();
                    getVerifyCode(vcodeStr);
                    mVcodeStr = vcodeStr;
                }

                mVerifyCodeTxt.requestFocus();

                locateWrong(mVeridyCodeLayout, true);
                break;
            }
            // Any other code shows cannot_regist.
            default: {
                setupErrorText(true, R.string.cannot_regist);
            }
        }
    }

    /**
     * Handles the reply to the registration data check; on success the form stays locked and the
     * SMS-code request follows, and on each failure the form is unlocked and a message shown.
     */
    final void handleRegDataCheckCallBack(int code, Object data) {
        Logger.d(TAG, "code = " + code + ", obj = " + data);

        switch (code) {
            case 0: {
                NetdiskStatisticsLog.logEvent("click_regist_and_success");
                // The lock stays on here; handleSmsCodeCallBack or a failed start in getSmsCode
                // releases it.
                getSmsCode();// 成功后获取短信验证码

                break;
            }
            // Phone errors (130019, 130020) focus the phone box, password errors (110012, 110013)
            // the password box and 110031 the code box; each also marks its box with locateWrong.
            case 130019: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.phone_format_error2);
                mPhoneTxt.requestFocus();
                locateWrong(mPhoneLayout, true);
                break;
            }
            case 130020: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.phone_registed);
                mPhoneTxt.requestFocus();
                locateWrong(mPhoneLayout, true);
                break;
            }
            case 110012: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.weak_password);
                mPasswordTxt.requestFocus();
                locateWrong(mPasswordLayout, true);
                break;
            }
            case -200:
            case -105: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.network_fail);
                break;
            }
            case 130001: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.cheat);
                break;
            }
            case 110031: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.verifycode_input_error2);
                mVerifyCodeTxt.requestFocus();
                locateWrong(mVeridyCodeLayout, true);
                break;
            }
            case 110013: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.password_format_error);
                mPasswordTxt.requestFocus();
                locateWrong(mPasswordLayout, true);
                break;
            }
            // Unlisted codes fall back to unknown_error.
            default: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.unknown_error);
            }
        }
    }

    /**
     * Passes the current phone and password as "phone_num" and "password" extras;
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and clears the activities
     * above it. The result returns through onActivityResult under REQUEST_SMS_CODE.
     */
    private void gotoSmsCodeActivity() {
        String password = mPasswordTxt.getEditableText().toString();
        String phone = mPhoneTxt.getEditableText().toString();

        Intent intent = new Intent(mActivity, SmsCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle b = new Bundle();
        b.putString("phone_num", phone);
        b.putString("password", password);
        intent.putExtras(b);

        mActivity.startActivityForResult(intent, REQUEST_SMS_CODE);
    }

    /**
     * On RESULT_OK from the SMS screen it stores the new session and finishes the activity; a
     * resultCode equal to REQUEST_LOGIN instead restarts the image-code step.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SMS_CODE:
                    Bundle b = data.getExtras();
                    // A result without extras is ignored and the screen stays open.
                    if (b != null) {
                        String bduss = b.getString("bduss");
                        String ptoken = b.getString("ptoken");
                        String stoken = b.getString("stoken");

                        // uid comes from BDAccountManager, not from the result extras.
                        String uid = BDAccountManager.getInstance().getUserData("uid");
                        Logger.d(TAG, "uid=" + uid);
                        //保存登录信息
                        Bundle bundle = new Bundle();
                        // The bundle joins the typed password with the tokens from the result;
                        // email, auth and weakpass are put explicitly as null.
                        bundle.putString("password", mPasswordTxt.getEditableText()
                                .toString());
                        bundle.putString("username", mTempPhone);
                        bundle.putString("bduss", bduss);
                        bundle.putString("ptoken", ptoken);
                        bundle.putString("stoken", stoken);
                        bundle.putString("uid", uid);
                        bundle.putString("email", null);
                        bundle.putString("auth", null);
                        bundle.putString("weakpass", null);
                        //记录上一次登陆信息
                        ConfigFacade.setInt("KEY_LAST_LOGIN_CATEGORY",
                                Integer.valueOf(LoginCategoryEnum.PHONE.getCode()));
                        // The stored category is PHONE's code 1, paired with the phone captured at
                        // register time, and ConfigFacade.reset runs after both writes.
                        ConfigFacade.setString("KEY_LAST_LOGIN_VALUE", mTempPhone);
                        ConfigFacade.reset();
                        //保存登录数据
                        ((LoginRegisterActivity) mActivity).saveLoginInfo(bundle);
                        // Runs only after saveLoginInfo, which needs the host to be a
                        // LoginRegisterActivity for the cast to succeed.
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == REQUEST_LOGIN) {
            // Reads the vcode string from the "vcodestr" extra, then shows the code row with its
            // hint and fetches the image.
            Bundle bundle = data.getExtras();
            mVcodeStr = bundle.getString("vcodestr");
            setupVerifyCode(true);
            setupErrorText(true, R.string.verifycode_hint);
            getVerifyCode(mVcodeStr);
        }
    }

    /**
     * Handles the image reply; the spinner is stopped first for every code.
     */
    final void handleVerifyCodeCallBack(int code, Object data) {
        Logger.d(TAG, "code = " + code);

        setupVerifyCodeLoading(false);
        switch (code) {
            case 0: {
                if (data != null) {
                    // On success data holds encoded image bytes; if decoding returns null the
                    // previous image stays, while the row is still shown and the code box focused.
                    byte[] buf = (byte[]) data;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);

                    if (bitmap != null) {
                        mVerifyCodeImg.setImageBitmap(bitmap);
                    }

                    setupVerifyCode(true);
                    setupVerifyCodeLoading(false);
                    mVerifyCodeTxt.requestFocus();
                }

                break;
            }
            // Only -200 maps to network failure here; other non-zero codes show unknown_error, and
            // both unlock the form.
            case -200: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.network_fail);
                break;
            }
            default: {
                setupRegDataChecking(false);
                setupErrorText(true, R.string.unknown_error);
                break;
            }
        }
    }

    /**
     * Locks (true) or unlocks (false) the form while a request chain runs: the three inputs, the
     * register button and the change-code button are disabled, the spinner turns and the label
     * reads registing; unlocking restores each one, and mIsChecking follows flag.
     */
    private void setupRegDataChecking(boolean flag) {
        mIsChecking = flag;

        if (flag) {
            mPasswordTxt.setEnabled(false);
            mVerifyCodeTxt.setEnabled(false);
            mPhoneTxt.setEnabled(false);

            setupLoading(true);
            mRegistBtn.setEnabled(false);
            mRegistText.setText(R.string.registing);

            mChangeBtn.setEnabled(false);

            mPasswordTxt.clearFocus();
            mVerifyCodeTxt.clearFocus();

        } else {
            mPasswordTxt.setEnabled(true);
            mVerifyCodeTxt.setEnabled(true);
            mPhoneTxt.setEnabled(true);

            setupLoading(false);
            mRegistBtn.setEnabled(true);
            mRegistText.setText(R.string.regist);

            mChangeBtn.setEnabled(true);
        }
    }

    private void setupLoading(boolean flag) {
        if (flag) {
            mLoading.setVisibility(View.VISIBLE);
            mLoading.startRotate();

        } else {
            // INVISIBLE rather than GONE keeps the spinner's space in the button layout.
            mLoading.setVisibility(View.INVISIBLE);
            mLoading.stopRotate();
        }
    }

    /**
     * Resets every input box to its normal background; the password piece depends on whether the
     * code row is visible, matching setupVerifyCode.
     */
    private void clearLocate() {
        mPhoneLayout.setBackgroundResource(R.drawable.input_top);

        if (mVeridyCodeLayout.getVisibility() == View.VISIBLE) {
            mPasswordLayout.setBackgroundResource(R.drawable.input_middle);

        } else {
            mPasswordLayout.setBackgroundResource(R.drawable.input_under);
        }

        mVeridyCodeLayout.setBackgroundResource(R.drawable.input_under);
    }

    /**
     * Gives box l its error background in the same position style: the phone box as top piece, the
     * code box as bottom piece, and the password box as middle or bottom depending on the code
     * row.
     */
    private void locateWrong(LinearLayout l, boolean flag) {
        if (l == mPhoneLayout) {
            mPhoneLayout.setBackgroundResource(R.drawable.input_top_wrong);

        } else if (l == mPasswordLayout) {
            if (mVeridyCodeLayout.getVisibility() == View.VISIBLE) {
                mPasswordLayout.setBackgroundResource(R.drawable.input_middle_wrong);

            } else {
                mPasswordLayout.setBackgroundResource(R.drawable.input_under_wrong);
            }

        } else if (l == mVeridyCodeLayout) {
            mVeridyCodeLayout.setBackgroundResource(R.drawable.input_under_wrong);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist: {
                regDataCheck();
                break;
            }
            case R.id.show_password: {
                setupShowPassword(!mIsShowPassword);
                break;
            }
            // Refreshes the image only when a vcode string is held.
            case R.id.change_verifycode: {
                if (Utils.isValid(mVcodeStr)) {
                    getVerifyCode(mVcodeStr);
                }
                break;
            }
            case R.id.clear_phone: {
                mPhoneTxt.setText("");
                break;
            }
            case R.id.clear_password: {
                mPasswordTxt.setText("");
                break;
            }
            // Opens the user agreement page through Utils.startWap.
            case R.id.agree: {
                Utils.startWap("http://wappass.baidu.com/passport/agreement", mActivity);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts the registration data check with the typed phone and password; the typed code and
     * mVcodeStr are only logged here and are sent later by getSmsCode.
     */
    private void regDataCheck() {
        String password = mPasswordTxt.getEditableText().toString();
        String phone = mPhoneTxt.getEditableText().toString();
        String verifyCode = mVerifyCodeTxt.getEditableText().toString();
        String vcodeStr = mVcodeStr;
        // Captured here because onActivityResult uses it after the field may have changed.
        mTempPhone=phone;

        Logger.d(TAG, "password length = " + password.length());
        Logger.d(TAG, "phone = " + phone);
        Logger.d(TAG, "verifyCode = " + verifyCode);
        Logger.d(TAG, "vcodeStr = " + vcodeStr);

        // 数据检查
        if (mIsChecking) {
            SapiHelper.getInstance().cancelRequest();
        }

        mRegDataCheckCallBack = new RegDataCheckCallBack(this);
        boolean isSuccess = SapiHelper.getInstance().regDataCheck(mRegDataCheckCallBack, phone, "", password);
        Logger.d(TAG, "reg data check success = " + isSuccess);
        NetdiskStatisticsLog.logEvent("click_regist");
        // The form locks only if SapiHelper accepted the request; on false nothing changes and no
        // error is shown.
        if (isSuccess) {
            setupErrorText(false, 0);
            setupRegDataChecking(true);
            setupLoading(true);

            mPasswordTxt.clearFocus();
            mVerifyCodeTxt.clearFocus();
            // Clears error backgrounds left from an earlier failed attempt.
            clearLocate();
        }
    }

    /**
     * Enables register only when the password passes Utils.isValidPassword, the phone passes
     * Utils.isValid and, while the code row is not GONE, the code passes Utils.isValid; with the
     * row visible and the code box empty the button stays disabled. Runs after each edit and from
     * initView.
     */
    private void checkBtnEnable() {
        String password = mPasswordTxt.getEditableText().toString();
        String verifyCode = mVerifyCodeTxt.getEditableText().toString();
        String phone = mPhoneTxt.getEditableText().toString();

        int visible = mVeridyCodeLayout.getVisibility();

        if (!Utils.isValidPassword(password) || !Utils.isValid(phone)
                || (visible != View.GONE && !Utils.isValid(verifyCode))) {
            mRegistBtn.setEnabled(false);

        } else {
            mRegistBtn.setEnabled(true);
        }
    }

    /**
     * Returns true, consuming back, only when a data check was running; then the request is
     * cancelled and the form unlocked. While only an image loads, the request is cancelled but
     * false is returned so normal back handling goes on.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean go = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsChecking || mIsGettingVerify) {
                Logger.d(TAG, "isLogining = " + mIsChecking);
                Logger.d(TAG, "mIsGettingVerify = " + mIsGettingVerify);
                SapiHelper.getInstance().cancelRequest();

                if (mIsChecking) {
                    setupRegDataChecking(false);
                    go = true;
                }
            }
        }
        return go;
    }

    /**
     * Requests an SMS code for the phone; the vcode string and typed code are sent only when
     * mVcodeStr is set, else both are null. If the request cannot start, the spinner and form lock
     * are released here, since handleSmsCodeCallBack is where they are otherwise released.
     */
    private void getSmsCode() {
        String phone = mPhoneTxt.getEditableText().toString();
        String vcodeStr = mVcodeStr;

        String verifyCode = mVerifyCodeTxt.getEditableText().toString();

        if (mIsGettingSmsCode) {
            SapiHelper.getInstance().cancelRequest();
        }

        mSmsCodeCallBack = new SmsCodeCallBack(this);
        boolean isSuccess = SapiHelper.getInstance().getSmsCode(mSmsCodeCallBack, phone,
                vcodeStr == null ? null : vcodeStr, vcodeStr == null ? null : verifyCode);

        if (!isSuccess) {
            setupVerifyCodeLoading(false);
            setupRegDataChecking(false);
        }
    }

    /**
     * Fetches the code image for vcodeStr, cancelling a running fetch first; the spinner shows
     * only if the request started, and handleVerifyCodeCallBack hides it.
     */
    private void getVerifyCode(String vcodeStr) {
        if (mIsGettingVerify) {
            SapiHelper.getInstance().cancelRequest();
        }

        mVerifyCodeCallBack = new RegisterVerifyCodeCallBack(this);
        boolean isSuccess = SapiHelper.getInstance().getVerifyImg(mVerifyCodeCallBack, vcodeStr);

        if (isSuccess) {
            setupVerifyCodeLoading(true);
        }
    }

    /**
     * Shows a field's clear button on focus only when it has text; on losing focus the phone
     * button becomes INVISIBLE, keeping its space, while the password button becomes GONE.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.phone: {
                if (hasFocus) {
                    Editable editable = mPhoneTxt.getEditableText();
                    String s = editable != null ? editable.toString() : "";
                    mClearPhoneBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    mClearPhoneBtn.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case R.id.password: {
                if (hasFocus) {
                    Editable editable = mPasswordTxt.getEditableText();
                    String s = editable != null ? editable.toString() : "";
                    mClearPasswordBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    mClearPasswordBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Tells the fields apart by comparing s with each EditText's Editable; every branch strips
     * spaces and rechecks the register button, and the phone and password branches also show their
     * clear button when focused and not blank.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s == mPasswordTxt.getEditableText()) {
            kickWhiteSpace(mPasswordTxt, s);

            String editString = s != null ? s.toString() : "";
            mClearPasswordBtn.setVisibility(mPasswordTxt.isFocused() && editString.trim().length() > 0 ? View.VISIBLE
                    : View.GONE);
            checkBtnEnable();

        } else if (s == mVerifyCodeTxt.getEditableText()) {
            kickWhiteSpace(mVerifyCodeTxt, s);

            checkBtnEnable();

        } else if (s == mPhoneTxt.getEditableText()) {
            kickWhiteSpace(mPhoneTxt, s);

            String editString = s != null ? s.toString() : "";
            mClearPhoneBtn.setVisibility(mPhoneTxt.isFocused() && editString.trim().length() > 0 ? View.VISIBLE
                    : View.GONE);
            checkBtnEnable();
        }
    }

    private void refreshErrorMessage() {
        if (mNormalTipLayout.isShown()) {
            mErrorText.setText("");
            mNormalTipLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWorkLayout.getLayoutParams();
            lp.topMargin = (int) mActivity.getResources().getDimension(R.dimen.margin_top);
            mWorkLayout.setLayoutParams(lp);

            mNormalTipLayout.invalidate();
            mWorkLayout.invalidate();
        }
    }

    /**
     * Removes every space and keeps the caret the same distance from the end: with the caret at 2
     * in "a bc", cursor = 2 - 4 = -2, and the new text "abc" gets the caret at -2 + 3 = 1, just
     * after "a". setText fires afterTextChanged again, but the text then has no space, so it goes
     * no further.
     */
    private void kickWhiteSpace(EditText et, Editable s) {
        Logger.d(TAG, "kickWhiteSpace s.length() = " + (s != null ? s.length() : 0));
        String tmp = s != null ? s.toString() : "";
        if (tmp.contains(" ")) {
            int cursor = et.getSelectionStart() - tmp.length();
            tmp = tmp.replace(" ", "");
            et.setText(tmp);
            et.setSelection(cursor + tmp.length());

        }
    }
}
