/*
 * Turns taps on twelve buttons in the host activity's layout into calls on one
 * OnNumericKeyboardListener. bindView looks up ten digit buttons plus delete and cancel and
 * registers this object as the click listener of each. onClick maps the clicked id to a digit and
 * forwards it, or forwards delete or cancel on their own. Until a listener is set, every click is
 * dropped.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.baidu.xcloud.netdisk.R;

public class NumericKeyboard implements View.OnClickListener {
	private Activity mActivity;
	private Context mContext;
	private Button mBtnOne, mBtnTwo, mBtnThree, mBtnFour, mBtnFive, mBtnSix, mBtnSeven, mBtnEight, mBtnNine, mBtnZero, mBtnDelete, mBtnCancle;
	/**
	 * These serve as switch labels in onClick, which compiles only while the R.id values are
	 * compile-time constants.
	 */
	private final int RES_BTN_ID_ONE = R.id.numeric_one;
	private final int RES_BTN_ID_TWO = R.id.numeric_two;
	private final int RES_BTN_ID_THREE = R.id.numeric_three;
	private final int RES_BTN_ID_FOUR = R.id.numeric_four;
	private final int RES_BTN_ID_FIVE = R.id.numeric_five;
	private final int RES_BTN_ID_SIX = R.id.numeric_six;
	private final int RES_BTN_ID_SEVEN = R.id.numeric_seven;
	private final int RES_BTN_ID_EIGHT = R.id.numeric_eight;
	private final int RES_BTN_ID_NINE = R.id.numeric_nine;
	private final int RES_BTN_ID_ZERO = R.id.numeric_zero;
	private final int RES_BTN_ID_DELETE = R.id.numeric_delete;
	private final int RES_BTN_ID_CANCLE = R.id.numeric_cancle;
	private OnNumericKeyboardListener mKeyboardListener;
	
	/**
	 * The buttons are looked up during construction, so the activity's layout must already be set.
	 */
	public NumericKeyboard(Activity activity){
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		bindView();
	}
	
	private void bindView(){
		mBtnOne = (Button)(findViewById(RES_BTN_ID_ONE));
		mBtnTwo = (Button)(findViewById(RES_BTN_ID_TWO));
		mBtnThree = (Button)(findViewById(RES_BTN_ID_THREE));
		mBtnFour = (Button)(findViewById(RES_BTN_ID_FOUR));
		mBtnFive = (Button)(findViewById(RES_BTN_ID_FIVE));
		mBtnSix = (Button)(findViewById(RES_BTN_ID_SIX));
	    mBtnSeven = (Button)(findViewById(RES_BTN_ID_SEVEN));
		mBtnEight = (Button)(findViewById(RES_BTN_ID_EIGHT));
		mBtnNine = (Button)(findViewById(RES_BTN_ID_NINE));
		mBtnZero = (Button)(findViewById(RES_BTN_ID_ZERO));
		mBtnDelete = (Button)(findViewById(RES_BTN_ID_DELETE));
		mBtnCancle = (Button)(findViewById(RES_BTN_ID_CANCLE));
		mBtnOne.setOnClickListener(this);
		mBtnTwo.setOnClickListener(this);
		mBtnThree.setOnClickListener(this);
		mBtnFour.setOnClickListener(this);
		mBtnFive.setOnClickListener(this);
		mBtnSix.setOnClickListener(this);
		mBtnSeven.setOnClickListener(this);
		mBtnEight.setOnClickListener(this);
		mBtnNine.setOnClickListener(this);
		mBtnZero.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);
	}
	private View findViewById(int resId){
		return mActivity.findViewById(resId);
	}
	@Override
	public void onClick(View v) {
		int keyCode = 0;
		switch (v.getId()) {
		case RES_BTN_ID_ONE:
			keyCode = 1;
			break;
		case RES_BTN_ID_TWO:
			keyCode = 2;
			break;
		case RES_BTN_ID_THREE:
			keyCode = 3;
			break;
		case RES_BTN_ID_FOUR:
			keyCode = 4;
			break;
		case RES_BTN_ID_FIVE:
			keyCode = 5;
			break;
		case RES_BTN_ID_SIX:
			keyCode = 6;
			break;
        case RES_BTN_ID_SEVEN:
        	keyCode = 7;
			break;
		case RES_BTN_ID_EIGHT:
			keyCode = 8;
			break;
		case RES_BTN_ID_NINE:
			keyCode = 9;
			break;
		// Delete and cancel return early so that they never also report a digit.
		case RES_BTN_ID_CANCLE:
			if (mKeyboardListener != null) {
				mKeyboardListener.onCancleClick();
			}
			return;
		case RES_BTN_ID_DELETE:
			if (mKeyboardListener != null) {
				mKeyboardListener.onDeleteClick();
			}
			return;
		// Zero has no case of its own: its id, and any other id that reaches this point, sends 0.
		default:
			// 包括数字0
			keyCode = 0;
			break;
		}
		if (mKeyboardListener != null) {
			mKeyboardListener.onNumericClick(keyCode);
		}
	}
	
	public void setOnNumericKeyboardListener(OnNumericKeyboardListener listener){
		mKeyboardListener = listener;
	}

	public interface OnNumericKeyboardListener {
		public void onNumericClick(int keyCode);
		public void onDeleteClick();
		public void onCancleClick();
	}
}
