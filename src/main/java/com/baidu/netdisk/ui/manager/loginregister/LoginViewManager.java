/*
 * Drives a login screen with two parallel tabs, one for an account name or email and one for a
 * phone number, plus buttons that hand off to a third-party login activity. Each tab has its own
 * fields, error tip, optional verify-code row and spinners. The same instance listens to clicks,
 * text changes and focus changes of every widget and dispatches by view id or by which field's
 * text changed. A login or verify-image request goes through the SapiHelper singleton with a
 * callback object, and results come back into handleLoginCallBack and handleVerifyCodeCallBack
 * with a flag naming the tab; these toggle the busy state, show errors, mark the wrong row and, on
 * success, save a credentials bundle through the host activity and finish it. initView must run
 * before any other method, because it binds every widget field and restores the last saved login
 * value.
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
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.sapi2.BDAccountManager;
import com.baidu.sapi2.SapiHelper;
import com.baidu.sapi2.Utils;
import com.baidu.sapi2.callback.LoginCallBack;
import com.baidu.sapi2.model.LoginResponse;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.sapi2.ui.OtherLoginActivity;
import com.baidu.xcloud.netdisk.R;

/**
 * One instance acts as the click, text and focus listener for all widgets of both tabs, so each
 * handler first works out which widget fired before it acts.
 */
public class LoginViewManager extends  TitleViewManager implements TextWatcher, View.OnFocusChangeListener {
	private final static String TAG = "LoginViewManager";
	/**
	 * 登录平台：人人网
	 */
	public static final int LOGINPLATFORM_RENREN = 1;
	/**
	 * 登录平台：新浪微博
	 */
	public static final int LOGINPLATFORM_SINA = 2;
	
	/**
	 * 登录平台：qq
	 */
	public static final int LOGINPLATFORM_QQ = 15;
	
	/**
	 * Intent extra key under which startOtherLogin passes one of the LOGINPLATFORM_ values to the
	 * third-party login activity.
	 */
	public static final String LOGINPLATFORM="loginPlatform";
	private static final int REQUEST_REGIST = 1;
	/** 
	 * 填写用户名 
	 */
	public static final int REQUEST_FILL_UNAME = 2;  
	/**
	 * 第三方登录请求码
	 */
	public static final int REQUEST_OTHER_REGIST = 3;
	
	/**
	 * Values for mCurrentTab; setupTab shows the normal frame for TAB_NORMAL and the phone frame
	 * for any other value.
	 */
	private static final int TAB_NORMAL = 1;
	private static final int TAB_PHONE = 2;
	private Button mNormalTabBtn;
	private Button mPhoneTabBtn;
	private FrameLayout mFrame;
	private ScrollView mPhoneFrame;
	private ScrollView mNormalFrame;
	/**
	 * Tab on screen. initView switches it to TAB_PHONE when the saved category is a phone number,
	 * and handleLoginCallBack reads it to pick which password field goes into the success bundle.
	 */
	private int mCurrentTab = TAB_NORMAL;
	private LinearLayout mWorkLayout;
	private LinearLayout mNormalTipLayout;
	private TextView mErrorText;
	private EditText mUsernameTxt;
	private EditText mVerifyCodeTxt;
	private ImageView mVerifyCodeImg;
	private Button mClearBtn;
	private Button mClearUsernameBtn;
	private LinearLayout mUsernameLayout;
	private LinearLayout mPasswordLayout;
	private LinearLayout mVeridyCodeLayout;
	private Button mChangeBtn;
	private Button mForgetPasswordBtn;
	private TextView mLoginText;
	private RelativeLayout mLoginBtn;
	private RotateImageView mLoading;
	private RotateImageView mVerifyCodeLoading;
	private LinearLayout mPhoneWorkLayout;
	private LinearLayout mPhoneTipLayout;
	private TextView mPhoneErrorText;
	private EditText mPhoneTxt;
	private EditText mPhonePasswordTxt;
	private EditText mPhoneVerifyCodeTxt;
	private ImageView mPhoneVerifyCodeImg;
	private Button mPhoneClearBtn;
	private Button mPhoneClearPhoneBtn;
	private LinearLayout mPhoneLayout;
	private LinearLayout mPhonePasswordLayout;
	private LinearLayout mPhoneVeridyCodeLayout;
	private Button mPhoneChangeBtn;
	private Button mPhoneForgetPasswordBtn;
	private TextView mPhoneLoginText;
	private RelativeLayout mPhoneLoginBtn;
	private RotateImageView mPhoneLoading;
	private RotateImageView mPhoneVerifyCodeLoading;
	/**
	 * Single busy flag shared by both tabs: setupLogining overwrites it for whichever tab it is
	 * given, and login and phoneLogin cancel the pending SapiHelper request when it is set, before
	 * they send a new one.
	 */
	private boolean mIsLogining = false;
	/**
	 * login and phoneLogin post MSG_LOGIN_CALL_BACK here on an early exit, so that result is
	 * handled after the click returns, not inside it.
	 */
	Handler mHandler = new LoginHandler(this);
    private static final int MSG_LOGIN_CALL_BACK = 1;
    private static final int MSG_VERIFYCODE_CALL_BACK = 2;
	/**
	 * Token of the verify image shown on the account tab; null while no verify code is required.
	 * login sends it, together with the typed code, only when Utils.isValid accepts it, and
	 * setupVerifyCode(true, false) clears it.
	 */
	private String mVcodeStr;
	private LoginResponse mLoginResponse;
	/**
	 * True while a verify-image request is pending on either tab; written only by
	 * setupVerifyCodeLoading and read by getVerifyCode, which cancels the earlier request when it
	 * is set.
	 */
	private boolean mIsGettingVerify = false;
	/**
	 * Phone-tab counterpart of mVcodeStr, cleared by setupVerifyCode(false, false).
	 */
	private String mPhoneVcodeStr;
    EditText mPasswordTxt;
    /**
     * Latest callback handed to SapiHelper.login; a new one replaces it on every attempt.
     */
    LoginCallBack mLoginCallBack;
    LoginVerifyCodeCallBack mVerifyCodeCallBack;
	public LoginViewManager(Activity activity) {
		super(activity);
        Logger.debug(TAG, "this = " + this);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.login;
	}

	@Override
	public void initView() {
		super.initView();
		
		// Category and value written by login and phoneLogin before each request; the defaults
		// apply when nothing has been saved yet.
		int loginCategory = ConfigFacade.getIntOrDefault("KEY_LAST_LOGIN_CATEGORY", -1);
		String loginValue = ConfigFacade.getStringOrDefault("KEY_LAST_LOGIN_VALUE", "");
        Logger.debug(TAG, "logincategory=" + loginCategory + " lastloginvalue=" + loginValue);

		//设置两个按钮的文字
		setBtnText(R.string.back, R.string.regist);
        setBtnVisibility(View.VISIBLE, View.VISIBLE);
        // Only the title string depends on this config flag; the rest of the screen is the same.
        if (ConfigFacade.getBoolean("IS_BROWSER_LAUNCHER_STYLE")) {
            setTitleText(R.string.login_baidu_account_frombrowser);
        } else {
	        setTitleText(R.string.login_baidu_account);
        }
        
        mNormalTabBtn = (Button) findViewById(R.id.normal_login_tab);
        mNormalTabBtn.setOnClickListener(this);
        mPhoneTabBtn = (Button) findViewById(R.id.phone_login_tab);
        mPhoneTabBtn.setOnClickListener(this);

		mFrame = (FrameLayout) findViewById(R.id.frame);
		
		mPhoneFrame = (ScrollView) findViewById(R.id.phone_frame);
		mNormalFrame = (ScrollView) findViewById(R.id.normal_frame);

		mWorkLayout = (LinearLayout) findViewById(R.id.worklayout);
		mNormalTipLayout = (LinearLayout) findViewById(R.id.normal_tip);
		
		//tip
		mErrorText = (TextView) findViewById(R.id.error_text);
		//用户名
		mUsernameTxt = (EditText) findViewById(R.id.username);
		mUsernameTxt.addTextChangedListener(this);
		mUsernameTxt.setOnFocusChangeListener(this);
		
		//密码
		mPasswordTxt = (EditText) findViewById(R.id.password);
		mPasswordTxt.addTextChangedListener(this);
		mPasswordTxt.setOnFocusChangeListener(this);
		
		//验证输入框
		mVerifyCodeTxt = (EditText) findViewById(R.id.verifycode);
		mVerifyCodeTxt.addTextChangedListener(this);
		//验证码
		mVerifyCodeImg = (ImageView) findViewById(R.id.verifycodeImg);
		
		//清除
		mClearBtn = (Button) findViewById(R.id.clear_password);
		mClearBtn.setOnClickListener(this);
		//清除用户名
		mClearUsernameBtn = (Button) findViewById(R.id.clear_username);
		mClearUsernameBtn.setOnClickListener(this);
		
		mUsernameLayout = (LinearLayout) findViewById(R.id.username_layout);
		mPasswordLayout = (LinearLayout) findViewById(R.id.password_layout);
		mVeridyCodeLayout = (LinearLayout) findViewById(R.id.verifycode_layout);
		
		//换一组验证码
		mChangeBtn = (Button) findViewById(R.id.change_verifycode);
		mChangeBtn.setOnClickListener(this);
		//忘记密码
		mForgetPasswordBtn = (Button) findViewById(R.id.forget_password);
		mForgetPasswordBtn.setOnClickListener(this);
		
		//登录等
		mLoginText = (TextView) findViewById(R.id.login_text);
		mLoginBtn = (RelativeLayout) findViewById(R.id.login);
		mLoginBtn.setOnClickListener(this);
		mLoading = (RotateImageView) findViewById(R.id.loading);
		mVerifyCodeLoading = (RotateImageView) findViewById(R.id.verify_loading);
		
		
		mPhoneWorkLayout = (LinearLayout) findViewById(R.id.phone_worklayout);
		mPhoneTipLayout = (LinearLayout) findViewById(R.id.phone_tip);
		//tip
		mPhoneErrorText = (TextView) findViewById(R.id.phone_error_text);
		//手机号
		mPhoneTxt = (EditText) findViewById(R.id.phone);
		// The phone value is set before the watcher is attached below, so this setText does not
		// run afterTextChanged; the selection puts the cursor after the last character.
		if (LoginCategoryEnum.PHONE.getCode() == loginCategory) {
			mPhoneTxt.setText(loginValue);
			Selection.setSelection(mPhoneTxt.getText(), loginValue.length());
		}
		mPhoneTxt.addTextChangedListener(this);
		mPhoneTxt.setOnFocusChangeListener(this);
		
		//密码
		mPhonePasswordTxt = (EditText) findViewById(R.id.phone_password);
		mPhonePasswordTxt.addTextChangedListener(this);
		mPhonePasswordTxt.setOnFocusChangeListener(this);
		
		//验证输入框
		mPhoneVerifyCodeTxt = (EditText) findViewById(R.id.phone_verifycode);
		mPhoneVerifyCodeTxt.addTextChangedListener(this);
		//验证码
		mPhoneVerifyCodeImg = (ImageView) findViewById(R.id.phone_verifycodeImg);
		
		//清除
		mPhoneClearBtn = (Button) findViewById(R.id.phone_clear_password);
		mPhoneClearBtn.setOnClickListener(this);
		//清除手机号
		mPhoneClearPhoneBtn = (Button) findViewById(R.id.clear_phone);
		mPhoneClearPhoneBtn.setOnClickListener(this);
		
		mPhoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		mPhonePasswordLayout = (LinearLayout) findViewById(R.id.phone_password_layout);
		mPhoneVeridyCodeLayout = (LinearLayout) findViewById(R.id.phone_verifycode_layout);
		
		//换一组验证码
		mPhoneChangeBtn = (Button) findViewById(R.id.phone_change_verifycode);
		mPhoneChangeBtn.setOnClickListener(this);
		
		//忘记密码
		mPhoneForgetPasswordBtn = (Button) findViewById(R.id.phone_forget_password);
		mPhoneForgetPasswordBtn.setOnClickListener(this);
		
		//登录等
		mPhoneLoginText = (TextView) findViewById(R.id.phone_login_text);
		mPhoneLoginBtn = (RelativeLayout) findViewById(R.id.phone_login);
		mPhoneLoginBtn.setOnClickListener(this);
		mPhoneLoading = (RotateImageView) findViewById(R.id.phone_loading);
		mPhoneVerifyCodeLoading = (RotateImageView) findViewById(R.id.phone_verify_loading);
		
		// Unlike the phone field, the username watcher is already attached here, so this setText
		// runs afterTextChanged, which strips spaces and calls checkBtnEnable. Every view that
		// path touches is bound above, so moving this block higher would reach fields that are
		// still null.
		if(LoginCategoryEnum.EMAIL.getCode() == loginCategory
		    || LoginCategoryEnum.USERNAME.getCode() == loginCategory) {
			mUsernameTxt.setText(loginValue);
			Selection.setSelection(mUsernameTxt.getText(), loginValue.length());
		}
		// The tab must be chosen from the saved category before setupTab below draws it.
		if (LoginCategoryEnum.PHONE.getCode() == loginCategory) {
			mCurrentTab = TAB_PHONE;
		}

		setupTab();
		
		// Resets both tabs to no error tip, no verify-code row and no spinner. Hiding the
		// verify-code rows also clears both tokens, so the two button checks that follow ignore
		// the verify-code field.
		setupErrorText(true, false, 0);
		setupErrorText(false, false, 0);
		setupVerifyCode(true, false);
		setupVerifyCode(false, false);
		setupLoading(true, false);
		setupLoading(false, false);
		checkBtnEnable();
		checkPhoneBtnEnable();
		// These calls also set mIsGettingVerify to false, so the first getVerifyCode call cancels
		// nothing.
		setupVerifyCodeLoading(true, false);
		setupVerifyCodeLoading(false, false);

		//第三方登录
        findViewById(R.id.otherlogin_sina).setOnClickListener(this);
        findViewById(R.id.otherlogin_qq).setOnClickListener(this);
        findViewById(R.id.otherlogin_renren).setOnClickListener(this);
		findViewById(R.id.otherlogin_sina2).setOnClickListener(this);
		findViewById(R.id.otherlogin_qq2).setOnClickListener(this);
		findViewById(R.id.otherlogin_renren2).setOnClickListener(this);
	}
	
	/**
	 * Receives the result of a login request on the tab named by isNormalLogin. Code 0 is success:
	 * data must be a LoginResponse whose fields, with the password still in the field, go into the
	 * bundle saved by the host activity, which then finishes with RESULT_OK. Every other listed
	 * code ends the busy state, shows a message and, for field errors, focuses and marks the wrong
	 * row; any code not listed shows a generic error.
	 */
	final void handleLoginCallBack(boolean isNormalLogin, int code, Object data) {
		switch (code) {
		case 0:
			LoginResponse loginResponse = (LoginResponse) data;
			// With null data nothing is saved and the busy state stays as it is.
			if(loginResponse != null) {
				Bundle bundle = new Bundle();
				bundle.putString("username", loginResponse.mUsername);
				// The password comes from the tab on screen, not from isNormalLogin; the two agree
				// because setupLogining disables both tab buttons while a request runs.
				if (mCurrentTab == TAB_NORMAL) {
				    NetdiskStatisticsLog.logEvent("mtj_l_3");
				    bundle.putString("password", mPasswordTxt.getEditableText().toString());
				} else {
				    NetdiskStatisticsLog.logEvent("mtj_l_6");
				    bundle.putString("password", mPhonePasswordTxt.getEditableText().toString());
				}
                bundle.putString("uid", loginResponse.mUid);
                bundle.putString("bduss", loginResponse.mBduss);
                bundle.putString("email", loginResponse.mEmail);
                bundle.putString("ptoken", loginResponse.mPtoken);
				bundle.putString("stoken", loginResponse.mStoken);
                bundle.putString("auth", loginResponse.mAuth);
				// Concatenation turns mWeakPass into its string form so it fits the all-string
				// bundle; for example a value of 1 becomes "1".
				bundle.putString("weakpass", loginResponse.mWeakPass + "");
                NetdiskStatisticsLog.logEvent("click_all_login_and_success");
                if (isNormalLogin) {
                    NetdiskStatisticsLog.logEvent("click_login_and_success");
                } else {
                    NetdiskStatisticsLog.logEvent("click_phone_login_and_success");
                }
				((LoginRegisterActivity) mActivity).saveLoginInfo(bundle);
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			}
			break;
		case 1: // 用户名格式错误
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, (isNormalLogin) ? R.string.username_format_error : R.string.phone_format_error);
			((isNormalLogin) ? mUsernameTxt : mPhoneTxt).requestFocus();
			locateWrong(isNormalLogin, (isNormalLogin) ? mUsernameLayout : mPhoneLayout);
			break;
		case 2: // 用户名不存在
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, (isNormalLogin) ? R.string.username_not_exists : R.string.phone_not_exists);
			((isNormalLogin) ? mUsernameTxt : mPhoneTxt).requestFocus();
			locateWrong(isNormalLogin, (isNormalLogin) ? mUsernameLayout : mPhoneLayout);
			break;
		case 120013: // 密码格式错误
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, R.string.password_format_error);
			((isNormalLogin) ? mPasswordTxt : mPhonePasswordTxt).requestFocus();
			locateWrong(isNormalLogin, (isNormalLogin) ? mPasswordLayout : mPhonePasswordLayout);
			break;
		case 4: // 密码错误
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, R.string.password_wrong);
			((isNormalLogin) ? mPasswordTxt : mPhonePasswordTxt).requestFocus();
			locateWrong(isNormalLogin, (isNormalLogin) ? mPasswordLayout : mPhonePasswordLayout);
			break;
		// Unlike 110031 below, this case takes the new token from the response, reloads the image
		// with it and stores it, so the next attempt sends the fresh token with the retyped code.
		case 6: // 验证码错误，重新获取验证码
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, (isNormalLogin) ? R.string.verifycode_input_error : R.string.verifycode_input_error);
			LoginResponse wrongVCodeResponse = (LoginResponse) data;
			if(wrongVCodeResponse != null) {
				String vcodeStr = wrongVCodeResponse.mVcodeStr;
				getVerifyCode(isNormalLogin, vcodeStr);
				if(isNormalLogin) {
					mVcodeStr = vcodeStr;
				} else {
					mPhoneVcodeStr = vcodeStr;
				}
			}
			((isNormalLogin) ? mVerifyCodeTxt : mPhoneVerifyCodeTxt).requestFocus();
			locateWrong(isNormalLogin, (isNormalLogin) ? mVeridyCodeLayout : mPhoneVeridyCodeLayout);
			break;
		case 16: // 帐号无法登录
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, R.string.cannot_login);
			break;
		// The row is shown before the image request starts, and storing the token makes the next
		// login send it together with whatever is typed in the verify-code field.
		case 257: // 需要验证码
			LoginResponse needVCodeResponse = (LoginResponse) data;
			setupErrorText(isNormalLogin, true, R.string.verifycode_hint);
			setupLogining(isNormalLogin, false);
			setupVerifyCode(isNormalLogin, true);
            if(needVCodeResponse != null) {
                String vcodeStr = needVCodeResponse.mVcodeStr;
                getVerifyCode(isNormalLogin, vcodeStr);
                if(isNormalLogin) {
                    mVcodeStr = vcodeStr;
                } else {
                    mPhoneVcodeStr = vcodeStr;
                }
            }
			((isNormalLogin) ? mVerifyCodeTxt : mPhoneVerifyCodeTxt).requestFocus();
			break;
		// Both codes share the network-failure message, and only these two are written to the
		// error log.
		case -200: // 网络错误
		case -105:
		    Logger.error(TAG, "errocode=" + code);
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, R.string.network_fail);
			break;
		case 110024: // 帐号未激活
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, R.string.account_not_activate);
			break;
		// Token and image stay as they are, so the user retypes the code against the same image.
		case 110031: // 验证码错误
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, R.string.verifycode_input_error);
			((isNormalLogin) ? mVerifyCodeTxt : mPhoneVerifyCodeTxt).requestFocus();
			locateWrong(isNormalLogin, (isNormalLogin) ? mVeridyCodeLayout : mPhoneVeridyCodeLayout);
			break;
        // This case updates the tab picked by isNormalLogin.
        case -1000: // 不支持的用户名
            setupLogining(isNormalLogin, false);
            setupErrorText(isNormalLogin, true, R.string.sapi_username_not_support);
            ((isNormalLogin) ? mUsernameTxt : mPhoneTxt).requestFocus();
            locateWrong(isNormalLogin, (isNormalLogin) ? mUsernameLayout : mPhoneLayout);
            break;
		// Any code not matched above ends the busy state and shows a generic message, with no row
		// marked.
		default:
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, R.string.unknown_error);
			break;
		}
	}
	
	/**
	 * Receives the verify-image result for one tab. The spinner stops before the switch, whatever
	 * the code. On code 0, data must be the image bytes: BitmapFactory decodes them, and if
	 * decoding yields null the old image stays, though the row is still shown and its field
	 * focused. Code 0 with null data only stops the spinner.
	 */
	final void handleVerifyCodeCallBack(boolean isNormalLogin, int code, Object data) {
		Logger.debug(TAG, "code = " + code);
		setupVerifyCodeLoading(isNormalLogin, false);
		
		switch (code) {
		case 0:
			if(data != null) {
				byte[] verifyImg = (byte[]) data;
				Bitmap bm = BitmapFactory.decodeByteArray(verifyImg, 0, verifyImg.length);
				if(bm != null) {
					((isNormalLogin) ? mVerifyCodeImg : mPhoneVerifyCodeImg).setImageBitmap(bm);
				}
				setupVerifyCode(isNormalLogin, true);
				setupVerifyCodeLoading(isNormalLogin, false);
				if (isNormalLogin) {
					mVerifyCodeTxt.requestFocus();
				} else {
					mPhoneVerifyCodeTxt.requestFocus();
				}
			}
			break;
		case -200: // 网络错误
			// An image failure also clears the login busy state, since image requests start from
			// login failures while a tab may still count as busy.
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, R.string.network_fail);
			break;
		default:
			setupLogining(isNormalLogin, false);
			setupErrorText(isNormalLogin, true, R.string.cannot_login);
			break;
		}
	} 
	
	/**
	 * Marks one row with the red variant of its background. The top row always uses the top shape
	 * and the verify-code row the bottom one; the password row takes the middle shape only while
	 * the verify-code row is visible, otherwise the bottom one. A panel that is not one of the
	 * tab's rows is ignored.
	 */
	private void locateWrong(boolean isNormal, LinearLayout panel) {
		if (isNormal) {
			if (panel == mUsernameLayout) {
				mUsernameLayout.setBackgroundResource(R.drawable.input_top_wrong);
			} else if (panel == mPasswordLayout) {
				if (mVeridyCodeLayout.getVisibility() == View.VISIBLE) {
					mPasswordLayout.setBackgroundResource(R.drawable.input_middle_wrong);
				} else {					
					mPasswordLayout.setBackgroundResource(R.drawable.input_under_wrong);
				}
			} else if (panel == mVeridyCodeLayout) {
				mVeridyCodeLayout.setBackgroundResource(R.drawable.input_under_wrong);
			}
		} else {
			if (panel == mPhoneLayout) {
				mPhoneLayout.setBackgroundResource(R.drawable.input_top_wrong);
			} else if (panel == mPhonePasswordLayout) {
				if (mPhoneVeridyCodeLayout.getVisibility() == View.VISIBLE) {
					mPhonePasswordLayout.setBackgroundResource(R.drawable.input_middle_wrong);
				} else {					
					mPhonePasswordLayout.setBackgroundResource(R.drawable.input_under_wrong);
				}
			} else if (panel == mPhoneVeridyCodeLayout) {
				mPhoneVeridyCodeLayout.setBackgroundResource(R.drawable.input_under_wrong);
			}
		}
	}
	
	/**
	 * Undoes locateWrong for every row of one tab. It picks the password background by the same
	 * visibility rule, so it must run once the verify-code row's visibility is settled.
	 */
	private void clearLocate(boolean isNormal) {
		if (isNormal) {
			mUsernameLayout.setBackgroundResource(R.drawable.input_top);
			if (mVeridyCodeLayout.getVisibility() == View.VISIBLE) {
				mPasswordLayout.setBackgroundResource(R.drawable.input_middle);
			} else {
				mPasswordLayout.setBackgroundResource(R.drawable.input_under);
			}
			mVeridyCodeLayout.setBackgroundResource(R.drawable.input_under);
		} else {
			mPhoneLayout.setBackgroundResource(R.drawable.input_top);
			if (mPhoneVeridyCodeLayout.getVisibility() == View.VISIBLE) {
				mPhonePasswordLayout.setBackgroundResource(R.drawable.input_middle);
			} else {
				mPhonePasswordLayout.setBackgroundResource(R.drawable.input_under);
			}
			mPhoneVeridyCodeLayout.setBackgroundResource(R.drawable.input_under);
		}
	}
	
	/**
	 * The hidden frame is INVISIBLE rather than GONE, so it still takes part in layout inside the
	 * FrameLayout.
	 */
	private void setupTab() {
		if(mCurrentTab == TAB_NORMAL) {
			mNormalTabBtn.setSelected(true);
			mPhoneTabBtn.setSelected(false);
			mNormalFrame.setVisibility(View.VISIBLE);
			mPhoneFrame.setVisibility(View.INVISIBLE);
		} else {
			mNormalTabBtn.setSelected(false);
			mPhoneTabBtn.setSelected(true);
			mNormalFrame.setVisibility(View.INVISIBLE);
			mPhoneFrame.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Switches one tab between busy and idle. Busy disables that tab's fields, login and
	 * change-code buttons and both tab buttons, starts the spinner and clears focus from the
	 * fields; idle turns them back on but gives no focus back. The shared mIsLogining flag is
	 * overwritten whichever tab is passed.
	 */
	private void setupLogining(boolean isNormal, boolean isLogining) {
		mIsLogining = isLogining;
		if (isNormal) {
			if(isLogining) {
				mUsernameTxt.setEnabled(false);
				mPasswordTxt.setEnabled(false);
				mVerifyCodeTxt.setEnabled(false);
				setupLoading(true, true);
				mLoginBtn.setEnabled(false);
				mLoginText.setText(R.string.logining);
				mChangeBtn.setEnabled(false);
				mPhoneTabBtn.setEnabled(false);
				mNormalTabBtn.setEnabled(false);
				mPasswordTxt.clearFocus();
				mVerifyCodeTxt.clearFocus();
				mUsernameTxt.clearFocus();
			} else {
				mUsernameTxt.setEnabled(true);
				mPasswordTxt.setEnabled(true);
				mVerifyCodeTxt.setEnabled(true);
				setupLoading(true, false);
				mLoginBtn.setEnabled(true);
				mLoginText.setText(R.string.login);
				mChangeBtn.setEnabled(true);
				mPhoneTabBtn.setEnabled(true);
				mNormalTabBtn.setEnabled(true);
			}
		} else {
			if(isLogining) {
				mPhoneTxt.setEnabled(false);
				mPhonePasswordTxt.setEnabled(false);
				mPhoneVerifyCodeTxt.setEnabled(false);
				setupLoading(false, true);
				mPhoneLoginBtn.setEnabled(false);
				mPhoneLoginText.setText(R.string.logining);
				mPhoneChangeBtn.setEnabled(false);
				mPhoneTabBtn.setEnabled(false);
				mNormalTabBtn.setEnabled(false);
				mPhonePasswordTxt.clearFocus();
				mPhoneVerifyCodeTxt.clearFocus();
				mPhoneTxt.clearFocus();
			} else {
				mPhoneTxt.setEnabled(true);
				mPhonePasswordTxt.setEnabled(true);
				mPhoneVerifyCodeTxt.setEnabled(true);
				setupLoading(false, false);
				mPhoneLoginBtn.setEnabled(true);
				mPhoneLoginText.setText(R.string.login);
				mPhoneChangeBtn.setEnabled(true);
				mPhoneTabBtn.setEnabled(true);
				mNormalTabBtn.setEnabled(true);
			}
		}
	}
	
	/**
	 * Shows and spins, or hides and stops, one tab's login spinner; it is called only from
	 * initView and setupLogining.
	 */
	private void setupLoading(boolean isNormal, boolean isLogining) {
		if (isNormal) {
			if(isLogining) {
				mLoading.setVisibility(View.VISIBLE);
				mLoading.startRotate();
			} else {
				mLoading.setVisibility(View.INVISIBLE);
				mLoading.stopRotate();
			}
		} else {
			if(isLogining) {
				mPhoneLoading.setVisibility(View.VISIBLE);
				mPhoneLoading.startRotate();
			} else {
				mPhoneLoading.setVisibility(View.INVISIBLE);
				mPhoneLoading.stopRotate();
			}
		}
	}
	
	/**
	 * Shows or hides one tab's error tip. While shown, the work layout's top margin drops to 0;
	 * when hidden, the margin goes back to R.dimen.margin_top, which the int cast truncates, so
	 * 12.75 px becomes 12. The cast needs LinearLayout.LayoutParams, and errorId is ignored when
	 * hiding.
	 */
	private void setupErrorText(boolean isNormal, boolean isshow, int errorId) {
		if (isNormal) {
			if(isshow) {
				mNormalTipLayout.setVisibility(View.VISIBLE);
				mErrorText.setText(errorId);
				LinearLayout.LayoutParams params = (LayoutParams) mWorkLayout.getLayoutParams();
				params.topMargin = 0;
				mWorkLayout.setLayoutParams(params);
			} else {
				mNormalTipLayout.setVisibility(View.GONE);
				mErrorText.setText(null);
				LinearLayout.LayoutParams params = (LayoutParams) mWorkLayout.getLayoutParams();
				params.topMargin = (int) mActivity.getResources().getDimension(R.dimen.margin_top);
				mWorkLayout.setLayoutParams(params);
			}
			mNormalTipLayout.invalidate();
			mWorkLayout.invalidate();
		} else {
			if(isshow) {
				mPhoneTipLayout.setVisibility(View.VISIBLE);
				mPhoneErrorText.setText(errorId);
				LinearLayout.LayoutParams params = (LayoutParams) mPhoneWorkLayout.getLayoutParams();
				params.topMargin = 0;
				mPhoneWorkLayout.setLayoutParams(params);
			} else {
				mPhoneTipLayout.setVisibility(View.GONE);
				mPhoneErrorText.setText(null);
				LinearLayout.LayoutParams params = (LayoutParams) mPhoneWorkLayout.getLayoutParams();
				params.topMargin = (int) mActivity.getResources().getDimension(R.dimen.margin_top);
				mPhoneWorkLayout.setLayoutParams(params);
			}
			mPhoneTipLayout.invalidate();
			mPhoneWorkLayout.invalidate();
		}
	}
	
	/**
	 * Shows or hides one tab's verify-code row and switches the password row between the middle
	 * and bottom backgrounds to match. Hiding also drops the token, so the next login sends no
	 * verify code.
	 */
	private void setupVerifyCode(boolean isNormal, boolean isShow) {
		if (isNormal) {
			if(isShow) {
				mVeridyCodeLayout.setVisibility(View.VISIBLE);
				mPasswordLayout.setBackgroundResource(R.drawable.input_middle);
			} else {
				mVcodeStr = null;
				mVeridyCodeLayout.setVisibility(View.GONE);
				mPasswordLayout.setBackgroundResource(R.drawable.input_under);
			}
		} else {
			if(isShow) {
				mPhoneVeridyCodeLayout.setVisibility(View.VISIBLE);
				mPhonePasswordLayout.setBackgroundResource(R.drawable.input_middle);
			} else {
				mPhoneVcodeStr = null;
				mPhoneVeridyCodeLayout.setVisibility(View.GONE);
				mPhonePasswordLayout.setBackgroundResource(R.drawable.input_under);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normal_login_tab:
			mCurrentTab = TAB_NORMAL;
			setupTab();
			break;
		case R.id.phone_login_tab:
			mCurrentTab = TAB_PHONE;
			setupTab();
			break;
		case R.id.clear_username:
			mUsernameTxt.setText("");
			break;
		case R.id.clear_password:
			mPasswordTxt.setText("");
			break;
		// Reloads the image for the stored token, passing it to getVerifyImg as it is, even when
		// null.
		case R.id.change_verifycode:
			getVerifyCode(true, mVcodeStr);
			break;
		case R.id.login:
			login();
			break;
		// The forget-password buttons of both tabs open the same web page through Utils.startWap.
		case R.id.forget_password:
		case R.id.phone_forget_password:
			Utils.startWap("http://wappass.baidu.com/passport/?getpass", mActivity);
			break;
        case R.id.otherlogin_sina:
		case R.id.otherlogin_sina2:
            otherLoginSina();
            break;
        case R.id.otherlogin_qq:
		case R.id.otherlogin_qq2:
            otherLoginQQ();
            break;
        case R.id.otherlogin_renren:
		case R.id.otherlogin_renren2:
            otherLoginRenren();
            break;
		case R.id.clear_phone:
			mPhoneTxt.setText("");
			break;
		case R.id.phone_clear_password:
			mPhonePasswordTxt.setText("");
			break;
		case R.id.phone_change_verifycode:
			getVerifyCode(false, mPhoneVcodeStr);
			break;
		case R.id.phone_login:
			phoneLogin();
			break;
		}
	}
	/**
	 * @describe 登录，校验输入合法性	
	 */
	private void login() {
		// The stored token, not whether an image is on screen, decides below whether a verify code
		// goes with the request.
		final String account = mUsernameTxt.getEditableText().toString();
		String password = mPasswordTxt.getEditableText().toString();
		String verifyCode = mVerifyCodeTxt.getEditableText().toString();
		String vcodestr = mVcodeStr;
		
		boolean isEmail = Utils.isValid(account);
		boolean isUserName = Utils.isValid(account);
		if (isEmail && account.contains("@") && !isUserName) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_LOGIN_CALL_BACK, 1, 1, null));
			return;
		}
		
		// The category is saved before the request is sent, so initView restores this value on the
		// next visit even if the login fails. It is EMAIL whenever Utils.isValid accepts the
		// account, otherwise USERNAME.
		if(isEmail) {
			ConfigFacade.setInt("KEY_LAST_LOGIN_CATEGORY", LoginCategoryEnum.EMAIL.getCode());
		} else {
			ConfigFacade.setInt("KEY_LAST_LOGIN_CATEGORY", LoginCategoryEnum.USERNAME.getCode());
		}
		ConfigFacade.setString("KEY_LAST_LOGIN_VALUE", account);
		ConfigFacade.reset();
		
		// A request still pending from an earlier attempt is cancelled before the new one is sent.
		if(mIsLogining) {
			SapiHelper.getInstance().cancelRequest();
		}
		mLoginCallBack = new LoginEventCallBack(this, mActivity, true);
		// Verify code and token travel only as a pair: when Utils.isValid rejects the token, both
		// go as null even if a code was typed.
		boolean request = SapiHelper.getInstance().login(mLoginCallBack, false, account, password, 
				(!Utils.isValid(vcodestr) ? null : vcodestr), (!Utils.isValid(vcodestr) ? null : verifyCode), false, null);
		Logger.debug(TAG, "login success = " + request);
	    // These events are logged on every tap, whether or not SapiHelper accepted the request.
	    NetdiskStatisticsLog.logEvent("click_all_login");
	    NetdiskStatisticsLog.logEvent("click_login");
        NetdiskStatisticsLog.logEvent("mtj_l_2");
		// The form turns busy only if the request was accepted; a refused request leaves it
		// editable and shows no error. Errors and red rows are cleared before the busy state
		// starts.
		if(request) {
			setupErrorText(true, false, 0);
			clearLocate(true);
			setupLogining(true, true);
		}
	}
	/**
	 * Phone-tab counterpart of login. It always saves the PHONE category, checks the early exit
	 * with Utils.isValidPhone, and passes true as the second argument of SapiHelper.login where
	 * login passes false.
	 */
	private void phoneLogin() {
		final String phone = mPhoneTxt.getEditableText().toString();
		String password = mPhonePasswordTxt.getEditableText().toString();
		String verifyCode = mPhoneVerifyCodeTxt.getEditableText().toString();
		String vcodestr = mPhoneVcodeStr;
		
		boolean isEmail = Utils.isValid(phone);
		boolean isMobile = Utils.isValidPhone(phone);
		// Input that Utils.isValid accepts, that contains "@" and that Utils.isValidPhone rejects
		// posts a message to mHandler and returns before anything is saved or sent.
		if (isEmail && phone.contains("@") && !isMobile) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_LOGIN_CALL_BACK, 0, 1, null));
			return;
		}
		

		ConfigFacade.setInt("KEY_LAST_LOGIN_CATEGORY", LoginCategoryEnum.PHONE.getCode());
		ConfigFacade.setString("KEY_LAST_LOGIN_VALUE", phone);
		ConfigFacade.reset();

		if(mIsLogining) {
			SapiHelper.getInstance().cancelRequest();
		}
		mLoginCallBack = new LoginEventCallBack(this, mActivity, false);
		boolean request = SapiHelper.getInstance().login(mLoginCallBack, true, phone, password,
				(!Utils.isValid(vcodestr) ? null : vcodestr),
				(!Utils.isValid(vcodestr) ? null : verifyCode),
				false,null);
		Logger.debug(TAG, "login success = " + request);
	    NetdiskStatisticsLog.logEvent("click_all_login");
	    NetdiskStatisticsLog.logEvent("click_phone_login");
        NetdiskStatisticsLog.logEvent("mtj_l_4");
        if(request) {
            setupErrorText(false, false, 0);
            clearLocate(false);
            setupLogining(false, true);
			
			mPhoneTxt.clearFocus();
			mPhonePasswordTxt.clearFocus();
			mPhoneVerifyCodeTxt.clearFocus();
        }
	}
	
	/**
	 * Fetches a new verify image for one tab with the given token, cancelling any pending image
	 * request first. The spinner replaces the image only if SapiHelper accepts the request, and
	 * the result arrives in handleVerifyCodeCallBack.
	 */
	private void getVerifyCode(boolean isNormalLogin, String vcode) {
		if(mIsGettingVerify) {
			SapiHelper.getInstance().cancelRequest();
		}
		mVerifyCodeCallBack = new LoginVerifyCodeCallBack(this, isNormalLogin);
		boolean request = SapiHelper.getInstance().getVerifyImg(mVerifyCodeCallBack, vcode);
		if(request) {
			setupVerifyCodeLoading(isNormalLogin, true);
		}
		Logger.debug(TAG, "getVerifyCode success = " + request);
	}
	
	/**
	 * While loading, the image is GONE and the spinner runs, and the reverse when done. The shared
	 * mIsGettingVerify flag is written whichever tab is passed.
	 */
	private void setupVerifyCodeLoading(boolean isNormal, boolean isgetting) {
		mIsGettingVerify = isgetting;
		if(isNormal) {
			if(isgetting) {
				mVerifyCodeLoading.setVisibility(View.VISIBLE);
				mVerifyCodeLoading.startRotate();
				mVerifyCodeImg.setVisibility(View.GONE);
			} else {
				mVerifyCodeLoading.setVisibility(View.GONE);
				mVerifyCodeLoading.stopRotate();
				mVerifyCodeImg.setVisibility(View.VISIBLE);
			}
		} else {
			if(isgetting) {
				mPhoneVerifyCodeLoading.setVisibility(View.VISIBLE);
				mPhoneVerifyCodeLoading.startRotate();
				mPhoneVerifyCodeImg.setVisibility(View.GONE);
			} else {
				mPhoneVerifyCodeLoading.setVisibility(View.GONE);
				mPhoneVerifyCodeLoading.stopRotate();
				mPhoneVerifyCodeImg.setVisibility(View.VISIBLE);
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
	 * One watcher serves six fields, so the changed Editable is matched by identity against each
	 * field's text. Each branch strips spaces first, then shows that field's clear button only
	 * while the field is focused and not blank, and reruns the tab's login-button check.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (s == mUsernameTxt.getEditableText()) {
			kickWhiteSpace(mUsernameTxt, s);
			String text = (null != s) ? s.toString() : "";
			mClearUsernameBtn.setVisibility(mUsernameTxt.isFocused() && text.trim().length() > 0
					? View.VISIBLE : View.GONE);
			checkBtnEnable();
		}
		else if (s== mPasswordTxt.getEditableText()) {
			kickWhiteSpace(mPasswordTxt, s);
			String text = (null != s) ? s.toString().replace(" ", "") : "";
			mClearBtn.setVisibility(mPasswordTxt.isFocused() && text.trim().length() > 0
					? View.VISIBLE : View.GONE);
			checkBtnEnable();
		}
		else if (s == mVerifyCodeTxt.getEditableText()) {
			kickWhiteSpace(mVerifyCodeTxt, s);
			checkBtnEnable();
		}
		else if (s == mPhoneTxt.getEditableText()) {
            kickWhiteSpace(mPhoneTxt, s);
            String text = (null != s) ? s.toString() : "";
			mPhoneClearPhoneBtn.setVisibility(mPhoneTxt.isFocused() && text.trim().length() > 0
					? View.VISIBLE : View.GONE);
			checkPhoneBtnEnable();
		}
		else if (s == mPhonePasswordTxt.getEditableText()) {
			kickWhiteSpace(mPhonePasswordTxt, s);
			String text = (null != s) ? s.toString() : "";
			mPhoneClearBtn.setVisibility(mPhonePasswordTxt.isFocused() && text.trim().length() > 0
					? View.VISIBLE : View.GONE);
			checkPhoneBtnEnable();
		}
		else if (s == mPhoneVerifyCodeTxt.getEditableText()) {
			kickWhiteSpace(mPhoneVerifyCodeTxt, s);
			checkPhoneBtnEnable();
		}
	}

	/**
	 * Any view in the window shares the same window token, so the username field's token hides the
	 * keyboard whichever tab has focus.
	 */
	public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUsernameTxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@SuppressWarnings("unused")
    private void refreshErrorMessage() {
	    if (mNormalTipLayout.isShown()) {
	        mErrorText.setText("");
	        mNormalTipLayout.setVisibility(View.GONE);
	        LinearLayout.LayoutParams params = (LayoutParams) mWorkLayout.getLayoutParams();
	        params.topMargin = (int) mActivity.getResources().getDimension(R.dimen.margin_top);
	        mWorkLayout.setLayoutParams(params);
	        mNormalTipLayout.invalidate();
	        mWorkLayout.invalidate();
	    }
	    if (mPhoneTipLayout.isShown()) {
	        mPhoneErrorText.setText("");
	        mPhoneTipLayout.setVisibility(View.GONE);
	        LinearLayout.LayoutParams params = (LayoutParams) mPhoneWorkLayout.getLayoutParams();
	        params.topMargin = (int) mActivity.getResources().getDimension(R.dimen.margin_top);
	        mPhoneWorkLayout.setLayoutParams(params);
	        mPhoneTipLayout.invalidate();
	        mPhoneWorkLayout.invalidate();
	    }
	}
	
	@SuppressWarnings("unused")
    private void moveToTail(EditText edittext){
		if (edittext == null) return;   
		CharSequence text =  edittext.getEditableText().toString();   
	    if (text.length() > 0) {     
		  	edittext.setSelection(text.length());
	    }
	}
	
	/**
	 * Removes every space and keeps the cursor at the same distance from the end. Example: "a bcd"
	 * with the cursor at 3 gives 3 - 5 = -2; the new text "abcd" has length 4, so the cursor goes
	 * to 4 - 2 = 2, still right after "b". The setText inside runs afterTextChanged again, and
	 * that nested pass finds no space and returns.
	 */
	private void kickWhiteSpace(EditText editText, Editable s) {
		String text = (null != s) ? s.toString() : "";
		if (text.contains(" ")) {
			int selection = editText.getSelectionStart() - text.length();
			text = text.replace(" ", "");
			editText.setText(text);
			editText.setSelection(selection + text.length());
		}
	}
	
	/**
	 * Enables the account login button only when Utils.isValid accepts the username,
	 * Utils.isValidPassword accepts the password and, while the verify-code row is not GONE,
	 * Utils.isValid accepts the code; a GONE row skips the third test.
	 */
	private void checkBtnEnable() {
		if(Utils.isValid(mUsernameTxt.getEditableText().toString()) &&
				Utils.isValidPassword(mPasswordTxt.getEditableText().toString()) &&
				((mVeridyCodeLayout.getVisibility() == View.GONE) || Utils.isValid(mVerifyCodeTxt.getEditableText().toString()))) {
			mLoginBtn.setEnabled(true);
		} else {
			mLoginBtn.setEnabled(false);
		}
	}
	
	/**
	 * Same rule for the phone tab; here the phone number goes through Utils.isValid, not
	 * Utils.isValidPhone.
	 */
	private void checkPhoneBtnEnable() {
		if(Utils.isValid(mPhoneTxt.getEditableText().toString()) &&
				Utils.isValidPassword(mPhonePasswordTxt.getEditableText().toString()) &&
				((mPhoneVeridyCodeLayout.getVisibility() == View.GONE) || Utils.isValid(mPhoneVerifyCodeTxt.getEditableText().toString()))) {
			mPhoneLoginBtn.setEnabled(true);
		} else {
			mPhoneLoginBtn.setEnabled(false);
		}
	}

	/**
	 * A field's clear button appears on focus only if the field has text, and hides on focus loss.
	 * The phone tab hides with INVISIBLE, so its buttons keep their space, while the account tab
	 * uses GONE.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()) {
		case R.id.username:
			if (hasFocus) {
				Editable editable = mUsernameTxt.getEditableText();
				String text = (null != editable) ? editable.toString() : "";
				mClearUsernameBtn.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
			} else {
				mClearUsernameBtn.setVisibility(View.GONE);
			}
			break;
		case R.id.password:
			if (hasFocus) {
				Editable editable = mPasswordTxt.getEditableText();
				String text = (null != editable) ? editable.toString() : "";
				mClearBtn.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
			} else {
				mClearBtn.setVisibility(View.GONE);
			}
			break;
		case R.id.phone:
			if (hasFocus) {
			    Logger.debug(TAG, "this = " + this);
				Editable editable = mPhoneTxt.getEditableText();
				String text = (null != editable) ? editable.toString() : "";
				mPhoneClearPhoneBtn.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			} else {
				mPhoneClearPhoneBtn.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.phone_password:
			if (hasFocus) {
				Editable editable = mPhonePasswordTxt.getEditableText();
				String text = (null != editable) ? editable.toString() : "";
				mPhoneClearBtn.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			} else {
				mPhoneClearBtn.setVisibility(View.INVISIBLE);
			}
			break;
		}
		
	}

    /**
     * A successful third-party login saves and finishes; a non-OK result for REQUEST_OTHER_REGIST
     * changes nothing. For request code 1000, success calls forceBindLogin and any other result
     * ends the busy state of both tabs, and every other request code also ends both busy states.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult:requestCode:" + requestCode + ":resultCode:" + resultCode
            + ":data:" + data);
        if (requestCode == REQUEST_OTHER_REGIST) {
            if (resultCode == Activity.RESULT_OK) {
                handleOtherAuth(data);
                return;
            }
        } else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                forceBindLogin();
            } else {
                setupLogining(true, false);
                setupLogining(false, false);
            }
        } else {
            setupLogining(true, false);
            setupLogining(false, false);
        }
    }

    /**
     * Asks BDAccountManager for an auth token asynchronously; the LoginTokenCallback built on this
     * instance receives the result.
     */
    final void forceBindLogin() {
        BDAccountManager.getInstance().getAuthTokenAsync(new LoginTokenCallback(this), mActivity);
    }
    
    /**
     * Reads the AuthBean the third-party activity stored under "authSerializable", saves the
     * bundle built from it through the host activity, records the counters and finishes with
     * RESULT_OK. Both the intent and the extra must be non-null, because makeBundle reads the
     * bean's fields at once.
     */
    public void handleOtherAuth(Intent data) {
        AuthBean result = (AuthBean) data.getSerializableExtra("authSerializable");
        Bundle bundle = makeBundle(result);
        result.toString();
        Logger.info(TAG, "handleOtherAuth:countAuthBean:统计开始");
        countAuthBean(result);
        Logger.info(TAG, "handleOtherAuth:countAuthBean:统计结束");
        ((LoginRegisterActivity) mActivity).saveLoginInfo(bundle);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * Uses the same keys as the bundle built in handleLoginCallBack, setting the ones a
     * third-party login does not supply to null, and adds the third-party profile fields;
     * String.valueOf turns isBinded into text, so 0 becomes "0".
     */
    public Bundle makeBundle(AuthBean result) {
        Bundle bundle = new Bundle();
        bundle.putString("username", result.passportUname);
        bundle.putString("password", null);
        bundle.putString("uid", result.bduid);
        bundle.putString("bduss", result.bduss);
        bundle.putString("email", null);
        bundle.putString("ptoken", result.phoenixToken);
        bundle.putString("stoken", result.stoken);
        bundle.putString("auth", null);
        bundle.putString("weakpass", null);
        bundle.putString("isBinded", String.valueOf(result.isBinded));
        bundle.putString("osSex", result.osSex);
        bundle.putString("osHeadurl", result.osHeadurl);
        bundle.putString("osType", result.osType);
        bundle.putString("osUsername", result.osUsername);
        bundle.putString("accountType", result.accountType);
        bundle.putString("fristLogin", result.firstLogin);
        return bundle;
    }

    /***
     * 第三方账号登录统计
     */
    public void countAuthBean(AuthBean bean) {
        // osType is compared with "1", "2" and "15", the same values as LOGINPLATFORM_RENREN,
        // LOGINPLATFORM_SINA and LOGINPLATFORM_QQ that startOtherLogin sends. For a matching
        // platform, isBinded 0 adds the new-user counter, accountType "1" or "2" (any case) adds
        // one of two bind counters, and the success event and counter are always recorded; any
        // other osType records nothing.
        if (!TextUtils.isEmpty(bean.osType) && "1".equals(bean.osType)) {
            // 统计人人
            if (bean.isBinded == 0)
                NetdiskStatisticsLog.addCounterValue("login_by_renren_new");
            if ("1".equalsIgnoreCase(bean.accountType)) {
                NetdiskStatisticsLog.addCounterValue("login_3rd_silent_bind_by_renren");
            } else if ("2".equalsIgnoreCase(bean.accountType)) {
                NetdiskStatisticsLog.addCounterValue("login_3rd_bind_by_renren");
            }
            NetdiskStatisticsLog.logEvent("login_by_renren_success");
            NetdiskStatisticsLog.addCounterValue("login_by_renren_success");
        } else if (!TextUtils.isEmpty(bean.osType) && "2".equals(bean.osType)) {
            // 统计新浪微博
            if (bean.isBinded == 0)
                NetdiskStatisticsLog.addCounterValue("login_by_sina_new");
            if ("1".equalsIgnoreCase(bean.accountType)) {
                NetdiskStatisticsLog.addCounterValue("login_3rd_silent_bind_by_sina");
            } else if ("2".equalsIgnoreCase(bean.accountType)) {
                NetdiskStatisticsLog.addCounterValue("login_3rd_bind_by_sina");
            }
            NetdiskStatisticsLog.logEvent("login_by_sina_success");
            NetdiskStatisticsLog.addCounterValue("login_by_sina_success");
        } else if (!TextUtils.isEmpty(bean.osType) && "15".equals(bean.osType)) {
            // 统计QQ
            if (bean.isBinded == 0)
                NetdiskStatisticsLog.addCounterValue("login_by_qq_new");
            if ("1".equalsIgnoreCase(bean.accountType)) {
                NetdiskStatisticsLog.addCounterValue("login_3rd_silent_bind_by_qq");
            } else if ("2".equalsIgnoreCase(bean.accountType)) {
                NetdiskStatisticsLog.addCounterValue("login_3rd_bind_by_qq");
            }
            NetdiskStatisticsLog.addCounterValue("login_by_qq_success");
            NetdiskStatisticsLog.logEvent("login_by_qq_success");
        }
    }

	/**
	 * @describe 使用新浪微博登录
	 */
	private void otherLoginSina() {
	    // The tap is counted before connectivity is checked, so taps with no network are counted
	    // too; the other two platform methods do the same.
	    NetdiskStatisticsLog.addCounterValue("login_by_sina");
	    NetdiskStatisticsLog.logEvent("login_by_sina");
		startOtherLogin(LOGINPLATFORM_SINA);
	}
	/**
	 * @describe 使用人人网登录
	 */
	private void otherLoginRenren() {
	    NetdiskStatisticsLog.addCounterValue("login_by_renren");
	    NetdiskStatisticsLog.logEvent("login_by_renren");
		startOtherLogin(LOGINPLATFORM_RENREN);
	}
	/**
	 * @describe 使用QQ登录
	 */
	private void otherLoginQQ() {
	    NetdiskStatisticsLog.addCounterValue("login_by_qq");
	    NetdiskStatisticsLog.logEvent("login_by_qq");
		startOtherLogin(LOGINPLATFORM_QQ);
	}
	
    /**
     * Without a network it only shows a toast. Otherwise it starts OtherLoginActivity with the
     * platform under LOGINPLATFORM and request code REQUEST_OTHER_REGIST, so onActivityResult
     * passes a successful result to handleOtherAuth; FLAG_ACTIVITY_CLEAR_TOP clears any activities
     * above an existing instance in the task.
     */
    public void startOtherLogin(int platform) {
        boolean isConnected = NetWorkStatus.isConnected();
        if (!isConnected) {
            ToastUtils.showToast(mActivity, R.string.network_exception_message);
        } else {
            Intent intent = new Intent(mActivity, OtherLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(LOGINPLATFORM, platform);
            mActivity.startActivityForResult(intent, REQUEST_OTHER_REGIST);
        }
    }

}
