/*
 * Collects a four-digit code into four TextViews and shows a mask character in place of each
 * digit. NumericKeyboard callbacks drive it: onNumericClick masks the slot at currentIndex and
 * appends the digit, onDeleteClick removes a digit and blanks a slot, and reset clears everything.
 * The views are looked up in the activity, so the activity's layout must be set first.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

public class NumericEditText implements NumericKeyboard.OnNumericKeyboardListener{
	private final String logTag = "NumericEditText";
	private final String maskChar = "\u2022";
	private Context context;
	private Activity activity;
	private TextView firstView, secondView, thirdView, fourthView;
	/**
	 * Slot 0 to 3 that the next digit fills; inputText holds the digits typed so far.
	 */
	private int currentIndex = 0;
	private StringBuffer inputText = new StringBuffer();
	private OnNumericEditTextListener listener;
	
	private final int indexFirst = 0;
	private final int indexSecond = 1;
	private final int indexThird = 2;
	private final int indexFourth = 3;
	
	
	public NumericEditText(Activity activity) {
		this.activity = activity;
		this.context = this.activity.getApplicationContext();
		initViews();
	}

	private void  initViews(){
		firstView = (TextView)(findViewById(R.id.numeric_frist));
		secondView = (TextView)(findViewById(R.id.numeric_second));
		thirdView = (TextView)(findViewById(R.id.numeric_third));
		fourthView = (TextView)(findViewById(R.id.numeric_fourth));
		// One listener instance is shared by all four slots.
		ConsumeLongClickListener longClickListener = new ConsumeLongClickListener(this);
		firstView.setOnLongClickListener(longClickListener);
		secondView.setOnLongClickListener(longClickListener);
		thirdView.setOnLongClickListener(longClickListener);
		fourthView.setOnLongClickListener(longClickListener);
	}
	
	private View findViewById(int resId){
		return this.activity.findViewById(resId);
	}
	
	@Override
	public void onNumericClick(int keyCode) {
		Logger.d(logTag, "mIndex::" + currentIndex);
		// 当前位置显示掩码字符
		switch (currentIndex) {
		case indexFirst:
			firstView.setText(maskChar);
			break;
		case indexSecond:
			secondView.setText(maskChar);
			break;
		case indexThird:
			thirdView.setText(maskChar);
			break;
		case indexFourth:
			fourthView.setText(maskChar);
			break;
		default:
			break;
		}
		appendDigit(keyCode);
	}

	@Override
	public void onDeleteClick() {
		removeLastDigit();
		switch (currentIndex) {
		case indexFirst:
			firstView.setText("");
			break;
		case indexSecond:
			secondView.setText("");
			break;

		case indexThird:
			thirdView.setText("");
			break;
			
		case indexFourth:
			fourthView.setText("");
			break;
		
		default:
			break;
		}
		Logger.i(logTag, "onDeleteClick::" + "mText.length()::" +inputText.length());
	}
	
	@Override
	public void onCancleClick() {
		
	}
	
	private void appendDigit(int keyCode) {
		// Trace for taps 1, 2, 3, 4: the index goes 0, 1, 2, 3, and the fourth tap, at index 3,
		// hands "1234" to the listener instead of advancing. With no listener set, the index
		// reaches 4 and later taps are ignored.
		if (currentIndex >= 0 && currentIndex <= 3) {
			inputText.append(keyCode);
			Logger.i(logTag, "mIndex::" + currentIndex);
			if (currentIndex == indexFourth && listener != null && inputText != null) {
				listener.onNumericEditTextFinish(inputText.toString());
			} else {
			  currentIndex++;
			}
		}
	}
	
	/**
	 * Steps the index back first so that it names both the slot and the digit to remove. With
	 * "123" at index 3, it becomes 2, deleteCharAt(2) leaves "12", and onDeleteClick then blanks
	 * the third view.
	 */
	private void removeLastDigit() {
		if (currentIndex > 0) {
			currentIndex--;
		}
		if (inputText.length() > 0) {
			inputText.deleteCharAt(currentIndex);
		}
		
	}
	
	public void setOnNumericEditTextListener(OnNumericEditTextListener listener){
		this.listener = listener;
	}
	
	public void reset(){
		firstView.setText("");
		secondView.setText("");
		thirdView.setText("");
		fourthView.setText("");
		currentIndex = 0;
		// StringBuffer.delete clamps the end to the current length, so fewer than four digits are
		// cleared as well.
		inputText.delete(0, 4);
	}

	public interface OnNumericEditTextListener {
		public void onNumericEditTextFinish(String inputText);
	}
}
