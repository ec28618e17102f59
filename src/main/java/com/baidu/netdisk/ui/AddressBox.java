/*
 * Recipient entry box for phone numbers or email addresses. Text typed into an
 * AutoCompleteTextView is turned into one Button per recipient. mButtons and mIsAllAddressValid
 * are kept index-aligned, and mRecipients holds the addresses so that duplicates are rejected.
 * setState switches between an input layout (label, buttons, input) and a summary layout (label,
 * then a line naming the first recipient plus a count). After each add or remove, validity is
 * reported to an activity Handler as MSG_SHOW_WRONG_TIPS. Static helpers check phone and email
 * formats.
 */
package com.baidu.netdisk.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressBox extends LinearLayout {

    /**
     * Sent to mHandler 100 ms after setViewDisplay gives the input focus.
     */
    private static final int MSG_SHOW_INPUTMETHOD = 0;
    private static final float CUSTOMTEXT_SIZE = 15f;
    /**
     * State codes for setState; setState also accepts 2, which shows the input layout without
     * raising the keyboard.
     */
    public static final int MSG_SHOW = 0;
    public static final int MSG_DISMISS = 1;
    public static final int MSG_EDIT_RECIPIENTS = 5;
    public static final int MSG_SHOW_WRONG_TIPS = 6;
    /**
     * In addInput2Button, a type 0 entry longer than this is marked invalid even when the phone
     * pattern matches.
     */
    public static final int PHONE_MAX = 17;

    public static final Pattern NAME_ADDR_EMAIL_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");

    /**
     * Character class whose members are the parentheses, plus and minus, and also the commas,
     * which sit inside the brackets as literals.
     */
    public static String regnum = "[\\(,\\),+,-]";

    /**
     * A 13, 14, 15 or 18 prefix followed by nine digits, anchored at the end; with find() a longer
     * string whose last eleven characters fit also matches.
     */
    public static final Pattern PHONE = Pattern.compile("(13|14|15|18)\\d{9}$");

    public static final Pattern MOBILE = Pattern.compile("(([0\\+]\\d{2,3}-?)?(0\\d{2,3})-?)?(\\d{7,8})(-(\\d{3,}))?");

    private static final String TAG = "AdressBox";

    /**
     * Shared by all instances; it is only incremented for the log lines in setViewDisplay.
     */
    static int i = 0;

    /**
     * Index i here, entry i of mIsAllAddressValid and, in the input layout, child i + 1 all refer
     * to the same recipient.
     */
    ArrayList<Button> mButtons = new ArrayList<Button>();

    ArrayList<Boolean> mIsAllAddressValid = new ArrayList<Boolean>();

    /**
     * Addresses of the buttons currently shown; removeButton, removeLastButton and initButtons
     * take addresses back out.
     */
    HashSet<String> mRecipients = new HashSet<String>();

    /**
     * Names of rejected duplicates, collected between beginAddRecipients and endAddRecipients.
     */
    ArrayList<String> mDuplicateRecipients = new ArrayList<String>();

    AutoCompleteTextView mInput;

    TextView mLabel;

    TextView mSummary;

    Context mContext;

    /**
     * 0 means phone numbers and 1 means email; for any other value isValidAddress marks every
     * entry invalid.
     */
    int mType;
    // 当前输入地址是否有效
    public boolean mIsCurrentAddressValid = true;
    // 不再使用
    private boolean noNeedRefreshFocus = false;

    static final int PADDING = 8;
    static final int PADDING_WIDTH = 8;
    /**
     * -1 means no selection, in which case removeButton removes the last button.
     */
    int mSelectedButton = -1;
    boolean mShowSummary = true;
    boolean mInChange = false;
    /**
     * Only getState locks on this; setState and setViewDisplay lock on the instance itself.
     */
    Object mLock = new Object();
    int mState = 1;
    boolean showInputMethod = true;
    int DEFAULT_HEIGHT;
    private Handler activityHandle;
    private AddressBoxType mAddressType;

    private Handler mHandler = new SoftInputHandler(this);

    private int LENGTH = 80;

    public AddressBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mType = 0;
        DEFAULT_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.addressbox_height_size);
        setOrientation(LinearLayout.VERTICAL);
        mLabel = new TextView(mContext);
        mLabel.setText("");
        mLabel.setTextSize(DisplayUtils.dipToSp(mContext, CUSTOMTEXT_SIZE));
        this.setOnClickListener(new AddressBoxResetListener(this));

        mSummary = new TextView(mContext);
        mSummary.setSingleLine(true);
        mSummary.setEllipsize(TruncateAt.END);
        mSummary.setTextSize(DisplayUtils.dipToSp(mContext, CUSTOMTEXT_SIZE));
        mInput = new AutoCompleteTextView(mContext);
        mInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
        mInput.setTextSize(DisplayUtils.dipToSp(mContext, CUSTOMTEXT_SIZE));

        mInput.addTextChangedListener(new AddressBoxTextWatcher(this));
        mInput.setSingleLine(true);
        mInput.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.autotextview_min_width));
        mInput.setBackgroundDrawable(null);
        mInput.setPadding(0, 10, 0, 0);
        mInput.setDropDownWidth(mContext.getResources().getDimensionPixelSize(R.dimen.autotextview_drop_width));
        mInput.setOnItemClickListener(new AddressBoxItemClickListener(this));
        mInput.setOnKeyListener(new AddressBoxKeyListener(this));
        mInput.setOnFocusChangeListener(new AddressBoxFocusListener(this));
        mSummary.setText("summaryText");
        // Starts in the summary layout, so at first only the label and summary text are added as
        // children.
        setState(AddressBox.MSG_DISMISS);
    }

    /**
     * 将输入框的内容放到button列表里,当内容为空，则不处理<br>
     * 否则，将输入框的内容添加到按钮列表，并判断当前输入内容是否有效， 当有效时，<br>
     * 按钮背景为常规背景；当为无效时，则更换按钮背景为警告背景
     * 
     * @return 总是返回true
     */
    final boolean addInput2Button() {
        // Reset first so that a previous invalid entry does not colour the new button.
        mIsCurrentAddressValid = true;
        String address = mInput.getText().toString().trim();
        // Empty or whitespace-only input adds nothing and still returns true.
        if (address == null || address.equals("")) {
            Logger.i(TAG, "address=" + address);
            return true;
        }
        // For example, with type 0, "+86 (138) 1234-5678" strips to "8613812345678" and matches
        // PHONE, but it is 19 characters long, which is over PHONE_MAX, so the entry is flagged
        // invalid.
        if (!isValidAddress(mType, address) || (mType == 0 && address.length() > PHONE_MAX)) {
            mIsCurrentAddressValid = false;
        }

        // The input is cleared before the button is added; a duplicate shows a toast and adds no
        // button, but the box still switches to the input layout.
        mInput.setText("");
        addButton(address, address);
        setState(AddressBox.MSG_SHOW);
        return true;
    }

    public void resetAddressBoxType(AddressBoxType type) {
        mAddressType = type;
    }

    /**
     * 更换activity的handle
     * 
     * @param handler
     */
    public void resetActivityHandle(Handler handler) {
        activityHandle = handler;
    }

    public void deleteRecipient() {
        removeButton();
        return;
    }

    public void setInputType(int type) {
        if (mInput != null) {
            mInput.setInputType(type);
        }

    }

    /**
     * One button gives its own text, none gives "", and several fill R.string.add_email with the
     * first button's text and the total. For example, buttons "a", "b" and "c" give add_email("a",
     * 3).
     */
    public String makeDisplayName() {
        String displayName = "";
        int count = 0;
        boolean first = true;
        for (Button button : mButtons) {
            if (first) {
                displayName = (String) (button.getText());
                first = false;
            }
            count++;
        }
        if (count == 1) {
            return displayName;
        }
        if (count == 0) {
            return "";
        } else {
            return mContext.getString(R.string.add_email, displayName, count);
        }
    }

    /**
     * Called before adding bulk addresses to this <code>AddressBox</code>.
     * Clears the collected duplicate recipients.
     */
    public void beginAddRecipients() {
        mDuplicateRecipients.clear();
    }

    /**
     * Called after processing bulk address additions to this
     * <code>AddressBox</code>. This will display toast messages to the user to
     * inform them of any duplicated recipients that they attempted to add.
     */
    public void endAddRecipients() {
        int count = mDuplicateRecipients.size();
        // One duplicate is named in the toast; two or more are reported only as a count.
        if (0 != count) {
            String msg;
            if (1 == count) {
                msg = mContext.getResources().getString(R.string.add_one_repeat_recipients, mDuplicateRecipients.get(0));
            } else {
                msg = mContext.getResources().getString(R.string.add_some_repeat_recipients, String.valueOf(count));
            }
            ToastUtils.showToast(mContext, msg);
        }
        mDuplicateRecipients.clear();
    }

    /**
     * 在已有的按钮里添加按钮
     * 
     * @param username
     * @param address
     */
    public void addButtons(String username, String address) {
        Logger.i("debug_only_lock", "add button" + username + " " + address);
        // Set.add returns false for an address already present. Here the username is queued for
        // one combined toast in endAddRecipients, instead of the immediate toast given by
        // addButton(String, String).
        if (mRecipients.add(address)) {
            addButton(username).setTag(R.id.TAG_ADDRESS, address);

        } else {
            mDuplicateRecipients.add(username);
        }
    }

    /**
     * 在已有的按钮里添加按钮
     * 
     * @param username
     * @param address
     */
    public void addButton(String username, String address) {
        Logger.i("debug_only_lock", "add button" + username + " " + address);
        // The duplicate toast names the address, not the username.
        if (mRecipients.add(address)) {
            addButton(username).setTag(R.id.TAG_ADDRESS, address);

        } else {
            String msg = mContext.getResources().getString(R.string.add_one_repeat_recipients, address);
            ToastUtils.showToast(mContext, msg);
        }
    }

    /**
     * Commits leftover input without recomputing mIsCurrentAddressValid, so the button colour
     * follows whatever the last addInput2Button call left there.
     */
    public void updateLeft() {
        String address = mInput.getText().toString().trim();
        if (address == null || address.equals("")) {
            return;
        }

        addButton(address, address);
        mInput.setText("");
    }

    /**
     * Returns the TAG_ADDRESS values in button order, not the displayed names.
     */
    public ArrayList<String> getRawTextList() {
        ArrayList<String> addresses = new ArrayList<String>();
        for (Button button : mButtons) {
            addresses.add((String) button.getTag(R.id.TAG_ADDRESS));
        }
        return addresses;
    }

    public String getLastAddress() {
        return mInput.getText().toString().trim();
    }

    OnFocusChangeListener mListener;

    /**
     * The listener is kept in mListener rather than passed to the View superclass.
     */
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mListener = l;

    }

    public void addTextChangedListener(TextWatcher watcher) {
        mInput.addTextChangedListener(watcher);
    }

    public void setValidator(AutoCompleteTextView.Validator validator) {
        mInput.setValidator(validator);
    }

    public void requestFocus2() {
        setState(MSG_SHOW);
    }

    public void setError(String error) {
        mInput.setError(error);
    }

    public void resetSelectedButton() {
        // Only a selection no greater than the button count is cleared back to -1.
        if (mSelectedButton != -1 && mSelectedButton <= mButtons.size()) {

            mSelectedButton = -1;
        }
    }

    /**
     * Removes the selected button, or the last one when nothing is selected, keeping the three
     * collections in step.
     */
    protected Button removeButton() {
        if (mButtons.size() == 0) {
            return null;
        }
        int index = mSelectedButton;

        if (mSelectedButton == -1) {
            index = mButtons.size() - 1;
        }

        Button old = mButtons.remove(index);
        mIsAllAddressValid.remove(index);
        // Child 0 is the label in the input layout, so button i is child i + 1.
        index++;
        removeButtonView(index);
        String address = (String) old.getTag(R.id.TAG_ADDRESS);
        mRecipients.remove(address);
        // Lets the hosting contacts picker refresh its right-hand button after the count changes.
        if (mContext instanceof ContactsPickActivity) {
            ((ContactsPickActivity) mContext).checkAndUpdateRiceRightButtonState();
        }
        // Re-sends the validity tip so the activity reflects the remaining entries.
        showTips();
        return old;
    }

    private void showTips() {
        if (activityHandle != null) {
            Message msg = activityHandle.obtainMessage(MSG_SHOW_WRONG_TIPS);
            if (isAllAddressInvalid()) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }
            activityHandle.sendMessage(msg);
        }
    }

    protected void removeLastButton() {
        if (mButtons.size() == 0) {
            return;
        }
        Button old = mButtons.remove(mButtons.size() - 1);
        // After the removal, size() equals the old last index, so this removes the matching
        // validity entry. For example, with 3 buttons the removed button was list index 2 and view
        // child 3.
        mIsAllAddressValid.remove(mButtons.size());
        removeButtonView(mButtons.size() - 1 + 2); // We add 2 (1: for the TextView and 1 for the TextEdit)
        String address = (String) old.getTag(R.id.TAG_ADDRESS);
        mRecipients.remove(address);
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    /**
     * Clears button views and all three collections together so their indexes stay aligned.
     */
    public void initButtons() {
        for (Button button : mButtons) {
            removeView(button);
        }
        mButtons.clear();
        mIsAllAddressValid.clear();
        mRecipients.clear();
    }

    public void setAdapter(ResourceCursorAdapter adapter) {
        mInput.setAdapter(adapter);
    }

    /**
     * @return 返回在联系人中查到的按钮及其显示名和地址
     */
    public HashMap<Button, String[]> refreshView() {
        // For each button, queries the contacts email filter URI with the encoded address and maps
        // the button to the first row's display name and email. Buttons with no match are left out
        // of the map.
        HashMap<Button, String[]> map = new HashMap<Button, String[]>();
        ContentResolver resolver = mContext.getContentResolver();
        final String[] PROJECTION = new String[] {
                Email._ID, Email.DISPLAY_NAME, Email.DATA1
        };

        for (Button button : mButtons) {
            String address = button.getTag(R.id.TAG_ADDRESS).toString();
            Uri uri = Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(address));
            Cursor c = null;

            // The labelled break leaves the try early, and the finally block closes the cursor on
            // every path.
            newhelp: try {
                c = resolver.query(uri, PROJECTION, null, null, null);
                if (c == null) {
                    break newhelp;
                }
                if ((c.getCount() > 0) && c.moveToFirst()) {
                    map.put(button, new String[] {
                            c.getString(1), c.getString(2)
                    });

                    break newhelp;
                }

            } finally {
                if (c != null) {
                    c.close();
                }

            }

        }

        return map;
    }

    /**
     * 添加按钮
     * 
     * @param username
     */
    public Button addButton(String username) {

        Logger.i("debug_only", "add Button");
        final Button button = new Button(mContext);
        button.setText(username);
        button.setTextSize(DisplayUtils.dipToSp(mContext, CUSTOMTEXT_SIZE));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        // when the current address is not valid, the background is changed to warning
        if (mIsCurrentAddressValid) {
            button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_mess_receiver_btn_normal));
        } else {
            button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_mess_receiver_btn_wrong));
        }
        button.setSingleLine(true);
        button.setEllipsize(TruncateAt.END); // ellipsizes from the end
        button.setOnClickListener(new AddressButtonClickListener(this));

        // The validity entry is appended before showTips, so the report already includes this
        // button.
        mIsAllAddressValid.add(mIsCurrentAddressValid);
        showTips();

        mButtons.add(button);
        addView(button);

        if (mContext instanceof ContactsPickActivity) {
            ((ContactsPickActivity) mContext).checkAndUpdateRiceRightButtonState();
        }

        return button;
    }

    final void setCursorVisible(boolean visible) {
        if (this.mInput != null) {
            this.mInput.setCursorVisible(visible);

        }

    }

    public void showButtons() {
        Logger.i("debug_onlyxxxxxxxxx", "show buttons num");
    };

    /**
     * addressbox有两种显示状态input_shown和summary_shown. 其中state用于显示当前状态是什么？ msg表示设置哪种状态？
     */
    public void setState(int msg) {
        // Code 2 is stored as MSG_SHOW with showInputMethod false. mInChange stays true while
        // setViewDisplay rebuilds the children. The nested lock is on the same monitor, which is
        // re-entrant.
        synchronized (this) {
            synchronized (this) {
                mState = msg;
                // 2：显示输入状态，但不弹出输入法
                if (msg == 2) {
                    showInputMethod = false;
                    mState = MSG_SHOW;
                } else {
                    showInputMethod = true;
                }
                resetSelectedButton();

                mInChange = true;
                if (mState == MSG_SHOW) {
                    mShowSummary = false;
                } else {
                    // Leaving the input layout clears any error shown on the input.
                    setError(null);
                    mShowSummary = true;
                }

                setViewDisplay();
                requestLayout();

                mInChange = false;
            }
        }
    }

    /**
     * Does nothing when there is no child at the index.
     */
    private void removeButtonView(int index) {
        if (getChildAt(index) != null) {
            removeViewAt(index);
            requestLayout();
            setCursorVisible(true);
        }
    }

    /**
     * Returns the constant 1, the value of MSG_DISMISS, independent of mState, and sets
     * mShowSummary to false under mLock.
     */
    public int getState() {
        synchronized (mLock) {
            mShowSummary = false;
            return 1;
        }
    }

    public void clearText() {
        String text = "";
        mInput.setText(text);
    }

    /**
     * Returns true when no entry is false, including when the list is empty; showTips sends that
     * result as arg1 = 1.
     */
    public boolean isAllAddressInvalid() {
        for (Boolean isAllAddressValid : mIsAllAddressValid) {
            if (!isAllAddressValid) {
                return false;
            }
        }
        return true;
    }

    /**
     * The summary layout hides the buttons and input and places the label at index 0 and the
     * summary at 1. The input layout removes every child, then re-adds the label, the buttons and
     * the input in that order.
     */
    private synchronized void setViewDisplay() {
        Logger.i("debug_only_0310", "set view display " + mShowSummary + " " + ++i + " " + this);
        if (mShowSummary) {
            removeView(mLabel);
            for (Button button : mButtons) {
                button.setVisibility(GONE);
            }
            removeView(mSummary);
            mInput.setVisibility(GONE);
            addView(mLabel, 0);
            mSummary.setText(makeDisplayName());
            addView(mSummary, 1);
        } else {
            removeAllViews();
            addView(mLabel);
            for (Button button : mButtons) {
                // addView throws if a child already has a parent; after removeAllViews the buttons
                // are detached, so they can be re-added.
                if (button.getParent() == null) {
                    addView(button);
                }
                button.setVisibility(VISIBLE);
            }
            addView(mInput);
            mInput.setVisibility(VISIBLE);
            // Focus and the delayed keyboard message happen only if the input lacks focus and the
            // state did not come from code 2.
            if (!mInput.hasFocus() && showInputMethod) {
                mInput.requestFocus();
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_INPUTMETHOD, 100);

            }

        }
        Logger.i("debug_only_0310", "set view display " + mShowSummary + " " + i + " " + this);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only logs the change; no other focus handling happens here.
        Logger.i("debug_only", "xxxxxxxxxxxxxxxfocus" + gainFocus);
    }

    public void setHint(String hint) {
        mInput.setHint(hint);
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Hides the soft input method, ie the on screen keyboard
     */
    public void hideSoftInput() {
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                mInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Type 0 checks a phone number, type 1 an email, and any other type returns false.
     */
    public static boolean isValidAddress(int type, String address) {
        boolean isValid = false;
        switch (type) {
            case 0:
                isValid = isPhoneNumber(address);
                break;
            case 1:
                isValid = isEmailAddress(address);
                break;
        }
        return isValid;
    }

    /**
     * 判断邮箱地址是否有效
     * 
     * @param address 参数地址
     * @return true表示有效,false为无效
     */
    public static boolean isEmailAddress(String address) {

        if (NetDiskUtils.isNullOrEmpty(address)) {
            return false;
        } else {
            address = extractAddrSpec(address);
            return Patterns.EMAIL_ADDRESS.matcher(address).matches();
        }
    }

    /**
     * 判断手机号码是否有效
     * 
     * @param number 参数地址
     * @return true表示有效,false为无效，目前支持13、14、15、18开头的号码
     */
    public static boolean isPhoneNumber(String number) {
        if (NetDiskUtils.isNullOrEmpty(number)) {
            return false;
        }
        // Spaces, then ( ) + - and commas, are stripped before the pattern search.
        String tempStr = number.replace(" ", "");
        tempStr = tempStr.replaceAll(regnum, "");
        Matcher m = PHONE.matcher(tempStr);

        return m.find();
    }

    /**
     * 统一正则验证手机格式：去掉空格和()+-等字符后，返回其中符合手机号规则的部分；
     * 如果没有符合规则的部分，将原始字串返回(应该是错误输入，由相关验证类做处理)
     * 
     * @param number
     * @return String
     */
    public static String getRegulationPhoneNum(String number) {

        // Null gives "". Input that is empty after stripping, such as "()", comes back unchanged.
        // For example, "+86 138-1234-5678" returns "13812345678".
        if (null == number) {
            return "";
        }
        String tempStr = number.replace(" ", "");
        tempStr = tempStr.replaceAll(regnum, "");

        if (tempStr.equals("")) {
            return number;
        }

        // 判断是否符合手机号规则
        Matcher m = PHONE.matcher(tempStr);
        if (m.find()) {
            return m.group(0);
        }

        return number;
    }

    /**
     * 将人名地址字段进行处理，提取<和>之间的邮箱地址；不符合该格式时返回原字串
     * 
     * @param address
     * @return
     */
    public static String extractAddrSpec(String address) {
        // matches() requires the whole string to fit the pattern; otherwise the input is returned
        // as is.
        Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);

        if (match.matches()) {
            return match.group(2);
        }

        return address;
    }

    /**
     * 收件人/抄送/密送地址分类类型
     */
    public enum AddressBoxType {
        /**
         * Stored by resetAddressBoxType.
         */
        TO, CC, BCC
    }

}
