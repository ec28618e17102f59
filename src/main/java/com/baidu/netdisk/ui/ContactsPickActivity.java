/*
 * Lets the user type or pick recipients for sharing cloud files by SMS or email, then submits the
 * share and reports the result. onCreate reads the file list and share kind from the intent, sets
 * up the AddressBox and labels for that kind, and makes the password shown in the message preview.
 * Recipients are typed into the AddressBox or come from the system contact picker through
 * onActivityResult, which posts them to recipientHandler. onSend checks the last typed address,
 * collects all recipients, starts the share and shows a progress dialog. mShareResultReceiver then
 * closes the dialog and either finishes with RESULT_OK or shows an error.
 */
package com.baidu.netdisk.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.manager.AddmanListener;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.PopupMenu;
import com.baidu.netdisk.ui.widget.PopupMenu$OnItemClickListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class ContactsPickActivity extends BaseActivity implements AddmanListener,
        CommonTitleBar.OnFilePickActivityTitleListener {

    private static final String TAG = "ContactsPickActivity";
    private CommonTitleBar mTitleManager;

    AddressBox mAddressBox;
    private TextWatcher watcher;
    private TextView mWrongAddressTips;

    private boolean[] shareFilesIsDir;
    private ArrayList<String> shareFiles;
    private ArrayList<String> persons;
    /**
     * Besides picking the labels, this value is passed as the contact picker's request code, so
     * onActivityResult can restore it from requestCode.
     */
    int share_kind;// 0短信 1邮件
    PopupMenu mEditPopupMenu;
    // 页面分享来源，1：图片浏览，2：视频浏览
    private int nowShareFrom = 0;

    private final static String PICKED_CONTACT_URIS = "com.android.contacts.extra.PICKED_CONTACT_URIS";

    private final static String MUL_PICK_ACTION = "com.android.contacts.action.MUL_PICK";

    /**
     * Server error codes checked by mShareResultReceiver when a share fails; each one picks a
     * toast or a dialog, and any other code shows nothing.
     */
    private static final int ERROR_CODE_EMAIL_LIMIT = -15;

    private static final int ERROR_CODE_MMS_LIMIT = -14;

    private static final int ERROR_CODE_WRONG_PARAMS = 2;

    private static final int ERROR_CODE_FSID_NOT_EXIST = -3;

    private TextView mMessageTitleTextView;

    /**
     * 绑定失败
     */
    private static final int ERROR_CODE_BIND_ERROR = -21;

    /**
     * Message codes for recipientHandler; in this class only LOAD_ONLY_RECIPIENT is sent, and
     * getRecipientInfo compares against LOAD_RECIPIENTS_FIRST.
     */
    private static final int LOAD_ONLY_RECIPIENT = 0;

    private static final int LOAD_RECIPIENTS_FIRST = LOAD_ONLY_RECIPIENT + 1;

    private static final int LOAD_RECIPIENTS_OTHER = LOAD_ONLY_RECIPIENT + 2;

    private static final int LOAD_RECIPIENTS_LAST = LOAD_ONLY_RECIPIENT + 3;

    public static final String ExtraName = "pick_type";
    /**
     * Item ids for the popup built in showEditDialog; clicks on them go to
     * ContactsPopupItemClickListener.
     */
    private static final int MENU_DELETE_RECIPIENT = 1;

    private static final int MENU_CANCLE_EDIT_RECIPIENT = MENU_DELETE_RECIPIENT + 1;

    /**
     * 用户选择通过短信分享
     */
    public static final int PICK_BY_MMS = 0;

    /**
     * 用户选择通过电子邮箱分享
     */
    public static final int PICK_BY_EMAIL = PICK_BY_MMS + 1;

    private Button mButton;

    Context mContext;

    private Button sendBtn;

    private Dialog mProgressDialog;

    // 短信内容中分享密码的随机字符串
    private String mPwdString = null;

    private TextView mMessageContentShareTitle;

    /**
     * Hint text for the current share kind, set in onCreate; checkAndUpdateRiceRightButtonState
     * shows it only while the box is empty.
     */
    private String mhint = "";

    /**
     * One reused Toast, created on the first showToast call.
     */
    private Toast mToast;

    /**
     * For email sharing the contact pick button is hidden when NetDiskUtils.sdkVersion is below
     * this value.
     */
    private final static int CONTACT_EMAIL_PICK_LEAST_VERSION = 14;

    /**
     * The Handler is created when the activity is built on the main thread, so results are
     * delivered there. Result code 1 means success and 2 means failure; any other code only closes
     * the progress dialog.
     */
    final ResultReceiver mShareResultReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Done first, so the progress dialog is closed whatever the result is.
            dismissDialog();
            final CommonDialogHelper helper = new CommonDialogHelper();
            switch (resultCode) {

                case 1:
                    Logger.d(TAG, "task success");
                    showToast(R.string.file_share_success);
                    // RESULT_OK tells the caller the share went out before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 2:
                    // A network failure only shows a toast and skips the error code lookup.
                    if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                        ToastUtils.showToast(getApplicationContext(), R.string.network_exception_message);
                        break;
                    }

                    // Without EXTRA_ERROR the failure shows nothing beyond the closed dialog.
                    if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                        int errorCode = resultData
                                .getInt("com.baidu.netdisk.EXTRA_ERROR");

                        // 检查错误码是否是需要重新登陆，是的话，先处理
                        if(AccountUtils.getInstance().handleCommonError(
                                ContactsPickActivity.this, errorCode)) {
                           break;
                        }

                        switch (errorCode) {
                            case ERROR_CODE_WRONG_PARAMS:
                                helper.showSimpleResDialog(ContactsPickActivity.this,
                                        R.string.share_error,
                                        R.string.share_error_msg,
                                        android.R.string.ok);
                                break;
                            case ERROR_CODE_FSID_NOT_EXIST:
                                helper.showSimpleResDialog(ContactsPickActivity.this,
                                        R.string.share_error,
                                        R.string.error_file_does_not_exists,
                                        android.R.string.ok);
                                break;
                            case ERROR_CODE_MMS_LIMIT:
                                // 短信分享受限
                                ToastUtils.showLongToast(mContext, R.string.message_mms_share_to_limit);
                                break;
                            case ERROR_CODE_EMAIL_LIMIT:
                                ToastUtils.showLongToast(mContext,
                                        R.string.message_email_share_to_limit);
                                break;
                            case ERROR_CODE_BIND_ERROR:
                                helper.showSimpleResDialog(ContactsPickActivity.this,
                                        R.string.share_error,
                                        R.string.share_error_msg_bind_error,
                                        android.R.string.ok);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理弹出的菜单点击事件
     */
    private PopupMenu$OnItemClickListener mRecipientPopupMenuHandler = new ContactsPopupItemClickListener(this);

    /**
     * 处理AddressBox发来的消息
     */
    private Handler mHandler = new ContactsEditHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.contacts_pick);

        // The application context is used for most toasts shown below.
        mContext = getApplicationContext();

        watcher = new AddressTextWatcher(this);

        mAddressBox = (AddressBox) findViewById(R.id.address_box);
        // The AddressBox reports its events to mHandler, a ContactsEditHandler bound to this
        // activity.
        mAddressBox.resetActivityHandle(mHandler);
        mAddressBox.resetAddressBoxType(AddressBox.AddressBoxType.TO);
        mAddressBox.addTextChangedListener(watcher);
        mAddressBox.setOnFocusChangeListener(null);
        mAddressBox.setState(0);

        // 点击添加联系人
        mButton = (Button)findViewById(R.id.add_from_contacts);
        mButton.setOnClickListener(new ContactsPickClickListener(this));

        // 点击发送
        sendBtn = (Button)findViewById(R.id.send_share);
        sendBtn.setOnClickListener( new ContactsSendClickListener(this));

        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }

        // Without extras, shareFiles and shareFilesIsDir stay null, and onSend then returns before
        // sharing anything.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shareFiles = bundle.getStringArrayList("share_file");
            shareFilesIsDir = bundle.getBooleanArray("share_file_is_dir");
            nowShareFrom = bundle.getInt("bundle_share_from");
        }

        // 设置短信分享正文处的标题
        final String userName = AccountUtils.getInstance().getUserName();
        mMessageTitleTextView = (TextView) findViewById(R.id.message_content_title);

        // 设置短信分享正文处的分享人名称
        String shareSummaryContent = getResources().getString(R.string.message_content_share_title,
                userName);
        mMessageContentShareTitle = (TextView)findViewById(R.id.message_content_share_title);
        mMessageContentShareTitle.setText(shareSummaryContent);

        final TextView messageShareTitle = (TextView) findViewById(R.id.message_pwd_text);
        // The code is made once per screen; it is shown in the preview and passed with every share
        // request from onSend.
        mPwdString = NetDiskUtils.generateRandomCode();
        messageShareTitle.setText(getResources().getString(R.string.message_content_file_pwd,
                mPwdString));

        Logger.d(TAG, "share files:" + shareFiles);
        Logger.d(TAG, "share files is dir:" + shareFilesIsDir);

        final TextView freeTextView = (TextView)findViewById(R.id.share_title_text);;
        // A missing extra gives SMS (0); any value other than 0 or 1 leaves the kind-specific
        // labels, hint and input type unset.
        share_kind = getIntent().getIntExtra(ExtraName, 0);

        final ListView fileListView = (ListView) findViewById(R.id.share_file_list);
        fileListView.setAdapter(new ShareFileListAdapter(this, shareFiles, shareFilesIsDir));

        // 用于显示非法地址提示
        mWrongAddressTips = (TextView) findViewById(R.id.message_address_wrong_tips);

        switch (share_kind) {
            case PICK_BY_MMS: {
                // 设置“号码不合法”的提示
                mWrongAddressTips.setText(R.string.message_address_mms_wrong_tips);

                // 短信分享，显示免费提示
                freeTextView.setVisibility(View.VISIBLE);
                freeTextView.setText(R.string.message_title_mms_free);

                // 设置短信内容处的通过短信分享文字
                mMessageTitleTextView.setText(R.string.message_content_mms_title);

                mTitleManager.setCenterTitleRes(R.string.share_mms);
                mhint = getResources().getString(R.string.add_number);
                mAddressBox.setHint(mhint);
                // Numeric keyboard for phone numbers; the email case uses an email address input
                // type.
                mAddressBox.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
                break;
            case PICK_BY_EMAIL: {
                // 设置“邮箱地址不合法”的提示
                mWrongAddressTips.setText(R.string.message_address_wrong_tips);

                // 邮箱分享隐藏免费提示
                freeTextView.setVisibility(View.GONE);

                // 设置短信内容处的通过邮箱分享文字
                mMessageTitleTextView.setText(R.string.message_content_email_title);

                mTitleManager.setCenterTitleRes(R.string.share_email);
                mhint = getResources().getString(R.string.add_email);
                mAddressBox.setHint(mhint);
                mAddressBox.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                // On older platforms email recipients can only be typed, because the pick button
                // is hidden.
                if (NetDiskUtils.sdkVersion < CONTACT_EMAIL_PICK_LEAST_VERSION) {
                    mButton.setVisibility(View.GONE);
                }
            }

                break;
            default:
                break;
        }
        mTitleManager.setTitleListener(this);
        mTitleManager.showTitleWithoutRight();

        mAddressBox.setType(share_kind);

        // Registered here and removed in onDestroy, so the two calls stay paired over the
        // activity's life.
        ActivityStackHelper.addHandler(handler);

    }

    /**
     * The layout is set directly in onCreate, so these BaseActivity hooks return defaults and do
     * nothing.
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
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The dialog is not reopened in onResume, so a share still running after a pause has no
        // visible progress.
        dismissDialog();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        ActivityStackHelper.removeHandler(handler);
    }

    /**
     * Opens the system picker filtered to phone numbers or email addresses. The request code
     * equals share_kind, and onActivityResult uses it to restore share_kind. A device with no
     * picker only gets a toast.
     */
    public void onButtonPickContacts(){

        Intent on = new Intent();
        on.setAction(Intent.ACTION_PICK);
        on.setData(Contacts.CONTENT_URI);

        switch (share_kind) {
        case PICK_BY_MMS:
            on.setType(Phone.CONTENT_TYPE);
            try {
                startActivityForResult(on, PICK_BY_MMS);
            } catch (ActivityNotFoundException actException) {
                ToastUtils.showToast(mContext, R.string.toast_choose_contacts_failed);
            }
            break;

        case PICK_BY_EMAIL:
             on.setType(Email.CONTENT_TYPE);
            try {
                startActivityForResult(on, PICK_BY_EMAIL);
            } catch (ActivityNotFoundException actException) {
                    ToastUtils.showToast(mContext, R.string.toast_choose_contacts_failed);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Reached through onButtonSend. It first turns the text still in the input into an address
     * button, then checks everything before it starts the share.
     */
    private void onSend(View v) {

        // A share_kind of -1 is treated as no kind, and then nothing happens.
        if (-1 != share_kind) {
            persons = mAddressBox.getRawTextList();
            String receiver = mAddressBox.getLastAddress();
            // The typed text counts as a recipient only if AddressBox accepts it for this kind
            // and, for SMS, it has at most 17 characters. For example, an 11-digit number passes,
            // but an 18-character string fails even if it is otherwise valid.
            if (AddressBox.isValidAddress(share_kind, receiver)
                && (share_kind != PICK_BY_MMS || receiver.length() <= 17)) {
                mAddressBox.mIsCurrentAddressValid = true;

                persons.add(receiver);
            } else {
                mAddressBox.mIsCurrentAddressValid = false;
            }

            // 将输入框置空，然后添加一个按钮
            if (null != receiver && !receiver.equals("")) {
                mAddressBox.mInput.setText("");
                mAddressBox.addButton(receiver, receiver);
                mAddressBox.setState(2);
                mAddressBox.resetSelectedButton();
            }

            // This toast is only a hint; the check below still returns when there are no
            // recipients.
            if(null == persons || persons.size() == 0) {
                if (share_kind == PICK_BY_MMS) {
                    ToastUtils.showToast(mContext, R.string.message_input_receiver_sms_is_empty);
                } else {
                    ToastUtils.showToast(mContext, R.string.message_input_receiver_is_empty);
                }
            }

            Logger.d(TAG, "persons:" + persons);
            // 检查数据有效性
            if (shareFiles == null
                || persons == null
                || shareFilesIsDir == null
                || shareFiles.size() == 0
                || persons.size() == 0
                || shareFilesIsDir.length == 0
                || !mAddressBox.isAllAddressInvalid()) {
                return;
            }

            mAddressBox.hideSoftInput();

            // Each file path is logged for statistics and copied into a new list that is passed to
            // the service.
            final int length = shareFiles.size();
            final ArrayList<String> filePathList = new ArrayList<String>(
                    length);
            for (int j = 0; j < length; j++) {
                final String file = shareFiles.get(j);
                NetdiskStatisticsLog.logShareFile(file);
                Logger.i(TAG, "shareFiles=" + file);
                filePathList.add(file);
            }

            final ArrayList<String> personList = new ArrayList<String>(
                    persons.size());

            // 如果有图片或视屏选中分享
            if (nowShareFrom == 1) {
                NetdiskStatisticsLog.increaseCount("share_from_pic");
            } else if (nowShareFrom == 2) {
                NetdiskStatisticsLog.increaseCount("share_from_video");
            }

            // SMS recipients are normalised with AddressBox.getRegulationPhoneNum; email addresses
            // are passed unchanged and go through shareToReceiversByType instead.
            if (share_kind == PICK_BY_MMS) {
                NetdiskStatisticsLog.increaseCount("share_by_sms");
                // 发送分享短信日志
                NetdiskStatisticsLog.increaseCount("DTShareSMS");
                for (String person : persons) {
                    Logger.i(TAG, "person=" + person);
                    personList.add(AddressBox.getRegulationPhoneNum(person));
                }

                FileSystemServiceHelper.shareToReceivers(getApplicationContext(),
                        mShareResultReceiver, filePathList, personList, mPwdString);

            } else if (share_kind == PICK_BY_EMAIL) {
                NetdiskStatisticsLog.increaseCount("share_by_email");
                // 发送分享邮箱日志
                NetdiskStatisticsLog.increaseCount("DTShareEmail");
                for (String person : persons) {
                    Logger.i(TAG, "person=" + person);
                    personList.add(person);
                }
                FileSystemServiceHelper.shareToReceiversByType(
                                        getApplicationContext(), mShareResultReceiver,
                                        filePathList, personList, mPwdString);
            }

            // Closed again by mShareResultReceiver or by onPause.
            showDialog(getString(R.string.send_sharing));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift when the tip
     * appears.
     */
    final void showWrongAddressTips(final boolean show) {
        if (show) {
            mWrongAddressTips.setVisibility(View.VISIBLE);
        } else {
            mWrongAddressTips.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * A pick that returns no data resets the AddressBox state to 0. A result other than RESULT_OK
     * is ignored even when it carries data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            mAddressBox.setState(0);
            return;
        } else {
            if (resultCode == RESULT_OK) {
                // share_kind和requestCode的值是相同的，为0或者1
                share_kind = requestCode;

                String[] data0 = null;
                final Uri uri = data.getData();

                // Two result shapes are handled: a data URI, queried for its first row, or extras
                // that carry data1 and display_name directly.
                if (uri != null) {
                    // 如果选择一个联系人，则提取显示其信息
                    Cursor cursor = managedQuery(uri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        data0 = new String[2];
                        // 短信和邮箱分享，分别取手机号和邮箱地址
                        data0[0] = cursor.getString(cursor.getColumnIndexOrThrow("data1"));

                        // 取key是display_name的对应value
                        data0[1] = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));

                        // The {address, name} array goes to recipientHandler, which handles it on
                        // the main thread.
                        final Message msg = recipientHandler
                                .obtainMessage(LOAD_ONLY_RECIPIENT);
                        msg.obj = data0;
                        msg.sendToTarget();
                    }
                } else {
                    Bundle bundle;
                    bundle = data.getExtras();
                    Set<String> keys = bundle.keySet();
                    Iterator<String> iterator = keys.iterator();
                    String key = "";
                    String receiver = "";
                    String receiver_name = "";
                    data0 = new String[2];
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        if ("data1".equals(key)) {
                            receiver = data.getStringExtra(key);
                            data0[0] = receiver;
                            Logger.d(TAG, "key = " + key + " data = " + data0[0]);

                        }
                        if ("display_name".equals(key)) {
                            receiver_name = data.getStringExtra(key);
                            data0[1] = receiver_name;
                            Logger.d(TAG, "key = " + key + " data = " + data0[1]);
                        }
                    }

                    if (data0[0] != null && data0[1] == null) {
                        data0[1] = data0[0];
                    }
                    if (data0[0] != null && data0[1] != null) {
                        final Message msg = recipientHandler
                                .obtainMessage(LOAD_ONLY_RECIPIENT);
                        msg.obj = data0;
                        msg.sendToTarget();
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Its messages are handled by ContactsPickHandler; it is registered with ActivityStackHelper
     * in onCreate and removed in onDestroy.
     */
    private Handler handler = new ContactsPickHandler(this);

    /**
     * Receives the {address, name} arrays posted from onActivityResult.
     */
    private Handler recipientHandler = new ContactsResultHandler(this);

    final void onButtonSend(View v) {
        onSend(v);
    }

    /**
     * 根据输入框和已添加的地址更新AddressBox的hint
     */
    public void checkAndUpdateRiceRightButtonState() {

        if (mAddressBox.mInput.getText().length() == 0
                && mAddressBox.mButtons.size() != 0) {
        }

        // 输入框和地址按钮都为空时才显示hint
        mAddressBox.setHint((mAddressBox.mInput.getText().length() == 0)
                            && (mAddressBox.mButtons.size() == 0) ? mhint : "");
    }

    /**
     * 显示进度框
     * @param message 进度框显示的字符串
     */
    private void showDialog(String message) {
        // Replaces mProgressDialog with a new LoadingDialog, so dismissDialog only closes the most
        // recent one.
        mProgressDialog = LoadingDialog.show(this, message);
    }

    /**
     * 去掉进度框。
     */
    final void dismissDialog() {
        // Does nothing when no dialog was shown or when it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing() ) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Reusing one Toast makes quick repeated calls update the text instead of queuing several
     * toasts.
     */
    final void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    /**
     * 查询联系人的地址和名称
     */
    private String[] getRecipientInfo(final Context context,
            final Uri recipientUri, final int recipientCount) {

        // Returns {address, name} from the first row of recipientUri. It returns null when the
        // query gives no cursor or no rows, and the cursor is closed in every case.
        String[] recipient = null;

        Cursor cursor = context.getContentResolver().query(recipientUri, null,
                null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    recipient = new String[2];

                    if (recipientCount == LOAD_RECIPIENTS_FIRST) {
                        recipient[0] = cursor.getString(cursor.getColumnIndex("data1"));
                    } else {
                        recipient[0] = cursor.getString(cursor.getColumnIndex("data1"));
                    }
                    recipient[1] = cursor.getString(cursor.getColumnIndex("display_name"));
                }
            } finally {
                cursor.close();
            }
        }
        return recipient;
    }

    /**
     * Same rule as in onSend: stores in mIsCurrentAddressValid whether content is valid for
     * shareKind, with SMS capped at 17 characters.
     */
    final void checkAddress(final int shareKind, final String content) {

        if (AddressBox.isValidAddress(shareKind, content)
                && (shareKind != PICK_BY_MMS || content.length() <= 17)) {
            mAddressBox.mIsCurrentAddressValid = true;
        } else {
            mAddressBox.mIsCurrentAddressValid = false;
        }
    }

    /**
     * The popup is built on first use and reused after that; it is shown anchored to the root
     * layout.
     */
    final void showEditDialog() {
        if(mEditPopupMenu == null) {
            mEditPopupMenu = new PopupMenu(this);
            mEditPopupMenu.addItem(MENU_DELETE_RECIPIENT, getString(R.string.my_netdisk_edit_delete));
            mEditPopupMenu.addItem(MENU_CANCLE_EDIT_RECIPIENT, getString(android.R.string.cancel));
            mEditPopupMenu.setOnItemClickListener(mRecipientPopupMenuHandler);
        }
        mEditPopupMenu.show(findViewById(R.id.linear_parent));
    }

    /**
     * Closes without calling setResult, so the caller gets RESULT_CANCELED.
     */
    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSelectAllBtnClick() {

    }

    /**
     * Invalidates the pick button so it is redrawn.
     */
    public void onLineAdd() {
        mButton.invalidate();
    }

}
