/*
 * Drives the file-sharing flow for a list of selected files. It shows a share menu (a popup or a
 * list dialog) and turns the chosen share code into one of two actions: launching a contact picker
 * for SMS or mail, or sending a background request for a share link. For link-based shares,
 * handleShareFile records the pending operation in mCurrentOp. sendRequset2GetLink then shows a
 * loading dialog and hands the paths plus mShareResultReceiver to FileSystemServiceHelper.
 * onReceiveResult later reads mCurrentOp to copy the link, open an app chooser, or pass the link
 * to WxShareUtils. The source screen kept in nowShareFrom only decides which statistics counter is
 * bumped.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.plugin.videoplayer.ui.VideoPlayerActivity;
import com.baidu.netdisk.expansion.wxshare.WxShareUtils;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for both share menus: rows of the list dialog and items of the
 * popup both end in onPopupwindowItemClicked, which calls handleShareFile.
 */
public class ShareController implements OnItemClickListener, MyPopupMenu$IPopupwindowItemClickListener {
    /** 用于传递的分享的文件的bundle数据的键值*/
    public static final String BUNDLE_FILE_LIST = "share_file";
    /**
     * Key for a boolean array parallel to the path list stored under BUNDLE_FILE_LIST, one
     * is-directory flag per file.
     */
    public static final String BUNDLE_FILE_ISDIR_LIST = "share_file_is_dir";
    /** 分享来源的固定key-value键值对*/
    public static final String BUNDLE_SHARE_FROM = "bundle_share_from";
    private static final String TAG = "ShareController";
    /**
     * SHARE_* values are menu choice codes consumed by handleShareFile; in the list dialog they
     * reach the click handler as each row view's id, not as the row position.
     */
    public static final int SHARE_BY_MESSAGE = 0;
    public static final int SHARE_BY_MAIL = 1;
    public static final int SHARE_COPY_LINK = 2;
    public static final int SHARE_TO_OTHERS = 3;
    public static final int SHARE_TO_WEIXIN = 4;
    public static final int SHARE_TO_WEIXIN_QUAN = 5;
    /** 下面三个参数用于标识当前分享来源，主要用于不同界面下的统计信息记录*/
    public static final int FROM_HOME = 0;
    public static final int FROM_PIC = 1;
    public static final int FROM_VIDEO = 2;
    private static final String RECEIVE_SRHARE_ACTIVITY =
            "com.baidu.netdisk.ui.ReceiveShareFileActivity";
    /**
     * OP_* codes record which link-based share is waiting for a result; they differ from the
     * SHARE_* codes and are read only by sendRequset2GetLink and onReceiveResult.
     */
    private static final int OP_SHARE_LINK = 4;
    private static final int OP_SHARE_OTHER = 5;
    private static final int OP_SHARE_WEIXIN = 7;

    private static final int OP_SHARE_WEIXIN_QUAN = 8;

    ArrayList<FileWrapper> mShareFilesList;

    /**
     * One flag per entry of mShareFilesList, passed unchanged to the contact picker.
     */
    private boolean[] mIsShareFilesDirArray;
    /**
     * Set just before each link request and read when the result arrives; because it is a single
     * field, a second link share started before the first result comes back changes how that first
     * result is handled.
     */
    int mCurrentOp;
    private View mView;
    private MyPopupMenu mSharePopupWindow;
    private Dialog mShareDialog;
    /**Activity当前的Handler*/
    Handler mHandler;
    private Dialog mProgressDialog;
    /**
     * Prefix for the chooser's share text, assigned only on the SHARE_TO_OTHERS path from the
     * first file name and the file count.
     */
    private String share2OtherText = null;
    int nowShareFrom = 0;
    Activity mActivity;
    /**
     * The Handler is created on the thread that constructs the controller, so results are
     * delivered on that thread's looper; when that is the UI thread, the callback can touch
     * dialogs and toasts directly.
     */
    final ResultReceiver mShareResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Results are ignored unless this activity is still on top and not finishing; in that
            // case the loading dialog is not dismissed here either.
            if (mActivity == BaseActivity.getTopActivity() && !mActivity.isFinishing()) {
                Logger.log(TAG, "context is topactivity");
                dismissDialog();
                switch (resultCode) {
                    // Code 1 means the link was obtained: the owner's handler is notified, source
                    // counters are bumped, and the pending operation decides what happens to the
                    // link.
                    case 1: {
                        if (mHandler != null) {
                            mHandler.sendMessage(
                                mHandler.obtainMessage(1091));
                        }
                        // The text returned under EXTRA_TEXT is the link content used by every
                        // branch below.
                        String fsids = resultData.getString(Intent.EXTRA_TEXT);
                        if (nowShareFrom == FROM_PIC) {
                            NetdiskStatisticsLog.increaseCount("share_from_pic");
                        } else if (nowShareFrom == FROM_VIDEO) {
                            NetdiskStatisticsLog.increaseCount("share_from_video");
                        }
                        if (mCurrentOp == OP_SHARE_LINK) {
                            NetdiskStatisticsLog.increaseCount("share_by_link");
                            for (FileWrapper wp : mShareFilesList) {
                                NetdiskStatisticsLog.logShareFile(wp.getFilePath());
                            }

                            NetDiskUtils.copyToClipboard(fsids,
                                    mActivity.getApplicationContext());
                            //如果分享成功，但是是需要审核的链接
                            if (resultData.getBoolean("com.baidu.netdisk.EXTRA_RESULT")) {
                                ToastUtils.showAppToast(R.string.copy_link_success_under_examine);
                            } else {
                                ToastUtils.showAppToast(R.string.copy_link_success);
                            }
                        } else if (mCurrentOp == OP_SHARE_OTHER) {
                            NetdiskStatisticsLog.increaseCount("share_by_other");
                            for (FileWrapper wp : mShareFilesList) {
                                NetdiskStatisticsLog.logShareFile(wp.getFilePath());
                            }
                            // This intent is only the base handed to the chooser dialog; the list
                            // of target apps comes from getShareAppListInfo.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // Keeps the app's own receive-share activity out of the chooser.
                            String[] exclude = { RECEIVE_SRHARE_ACTIVITY };

                            List<ShareAppInfo> resInfo = getShareAppListInfo(
                                    mActivity.getApplicationContext(), "text/plain",
                                    Intent.ACTION_SEND, exclude, fsids);
                            buildAppChooseDialog(mActivity, R.string.choose_app_dialog_title,
                                resInfo, sendIntent);
                        } else if (mCurrentOp == OP_SHARE_WEIXIN) {
                            Logger.log(TAG, "onReceiveResult : OP_SHARE_WEIXIN7");
                            for (FileWrapper wp : mShareFilesList) {
                                NetdiskStatisticsLog.logShareFile(wp.getFilePath());
                            }
                            NetdiskStatisticsLog.increaseCount("share_to_weixin");
                            // The last argument is false for a chat share; the Moments branch
                            // below passes true.
                            WxShareUtils.getInstance().shareFiles(mShareFilesList, fsids, false);
                        } else if (mCurrentOp == OP_SHARE_WEIXIN_QUAN) {
                            NetdiskStatisticsLog.increaseCount("share_to_weixin_quan");
                            Logger.log(TAG, "onReceiveResult : OP_SHARE_WEIXIN_QUAN8");
                            for (FileWrapper wp : mShareFilesList) {
                                NetdiskStatisticsLog.logShareFile(wp.getFilePath());
                            }
                            WxShareUtils.getInstance().shareFiles(mShareFilesList, fsids, true);
                        }
                        break;
                    }
                    // Code 2 is a failure: only a toast chosen by the pending operation is shown,
                    // and the handler gets no message.
                    case 2: {
                        if (mCurrentOp == OP_SHARE_LINK) {
                            ToastUtils.showAppToast(R.string.copy_link_failed);
                        } else if (mCurrentOp == OP_SHARE_OTHER) {
                            ToastUtils.showAppToast(R.string.send_link_to_other_failed);
                        } else if (mCurrentOp == OP_SHARE_WEIXIN) {
                            ToastUtils.showAppToast(R.string.send_link_to_other_failed);
                        } else if (mCurrentOp == OP_SHARE_WEIXIN_QUAN) {
                            ToastUtils.showAppToast(R.string.send_link_to_other_failed);
                        }
                        break;
                    }
                    // Any other code only gets the loading-dialog dismissal done above.
                    default:
                        break;
                }
            } else {
                Logger.log(TAG, "context is not topactivity, " +
                        BaseActivity.getTopActivity());
            }
        }
    };

    public ShareController(Activity activity, ArrayList<FileWrapper> shareFilesList,
                           boolean[] isShareFilesDirArray, Handler handler, View v) {
        mActivity = activity;
        mShareFilesList = shareFilesList;
        mIsShareFilesDirArray = isShareFilesDirArray;
        mHandler = handler;
        mView = v;
    }

    /**
     * Builds and shows a cancelable dialog listing share targets. Each ShareAppInfo becomes one
     * map holding its icon, label, ActivityInfo and prepared text, and the same map list goes to
     * both the adapter and the click listener, so a row position indexes the same entry in each.
     */
    final Dialog buildAppChooseDialog(Context context, int titleRes,
            List<ShareAppInfo> infoList, Intent intent) {
        Dialog dialog = new Dialog(context, R.style.BaiduNetDiskDialogTheme);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.choose_app_dialog_layout, null);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        TextView title = (TextView) dialog.findViewById(R.id.txt_confirmdialog_title);
        title.setText(titleRes);
        ListView list = (ListView) dialog.findViewById(R.id.list_content);
        list.setVisibility(View.VISIBLE);
        //构造content
        List<HashMap<String, Object>> maplist = new ArrayList<HashMap<String, Object>>();
        int size = infoList.size();
        for (int i = 0; i < size; i++) {
            ShareAppInfo shareAppInfo = infoList.get(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("icon", shareAppInfo.icon);
            map.put("text", shareAppInfo.label);
            map.put("info", shareAppInfo.activityInfo);
            map.put("shareContent", shareAppInfo.content);
            maplist.add(map);
        }

        // 适配器
        ListAdapter mAppAdapter = new CustomListAdapter(context,
                R.layout.icon_text_horizontal_item_layout, maplist, 1);
        list.setAdapter(mAppAdapter);
        list.setOnItemClickListener(new ShareTargetClickListener(this, maplist, intent, context, dialog));
        dialog.show();
        // The dismiss listener is attached after show(), so it is in place for any later
        // dismissal.
        dialog.setOnDismissListener(new ShareDismissListener(this));
        return dialog;
    }

    /**
     * The popup is created once, so type only matters on the first call; later calls reuse the
     * same popup and just reattach the listener. It is shown bottom-centred on mView, offset by 30
     * dp and 60 dp converted to pixels.
     */
    public void showPopupWindow(int type) {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new MyPopupMenu(mActivity.getApplicationContext(),
                    R.layout.image_pager_share_popupwindow, type);
        }
        mSharePopupWindow.setItemClickListener(this);
        mSharePopupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                NetDiskUtils.dipToPx(mActivity.getApplicationContext(), 30.0F),
                NetDiskUtils.dipToPx(mActivity.getApplicationContext(), 60.0F));
    }

    /**
     * The dialog is built once and cached, so its rows reflect whether WeChat was available on the
     * first call only.
     */
    public void showDialog(int type) {
        if (mShareDialog == null) {
            mShareDialog = new MyCustomDialog(mActivity, R.style.BaiduNetDiskDialogTheme);
            mShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_share_layout, null);
            ListView list = (ListView) view.findViewById(android.R.id.list);

            // Rows depend on what is installed, so list position is not the share type. Each
            // PopupMenuItem carries its SHARE_* code as the row id.
            ArrayList<PopupMenuItem> items = new ArrayList<PopupMenuItem>(4);

            // The Moments row needs both WeChat installed and timeline support. For example,
            // installed but unsupported gives five rows: WeChat, SMS, mail, link, other. Without
            // WeChat there are four rows, so positions shift, which is why the code travels in the
            // row id.
            if (WxShareUtils.getInstance().isAppInstalled()) { // 仅当安装了微信，才显示
                items.add(new PopupMenuItem(mActivity.getString(R.string.share_weixin),
                        R.drawable.ic_share_weixin, SHARE_TO_WEIXIN));

                if (WxShareUtils.getInstance().isTimelineSupported()) { // 仅当支持对应版本才显示
                    items.add(new PopupMenuItem(mActivity.getString(R.string.share_weixin_quan),
                        R.drawable.ic_share_quan, SHARE_TO_WEIXIN_QUAN));
                }
            }
            items.add(new PopupMenuItem(mActivity.getString(R.string.share_mms), R.drawable.ic_share_sms,
                    SHARE_BY_MESSAGE));

            items.add(new PopupMenuItem(mActivity.getString(R.string.share_email), R.drawable.ic_share_mail,
                    SHARE_BY_MAIL));
            items.add(new PopupMenuItem(mActivity.getString(R.string.share_link), R.drawable.ic_share_link,
                    SHARE_COPY_LINK));
            items.add(new PopupMenuItem(mActivity.getString(R.string.share_other),
                    R.drawable.ic_share_other, SHARE_TO_OTHERS));
            // Window type 3 makes TypeAdapter show each row's icon, and the adapter sets each row
            // view's id to the item's SHARE_* code.
            TypeAdapter adapter = new TypeAdapter(mActivity.getApplicationContext(), items,
                    R.layout.dialog_share_item_layout, 3);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
            mShareDialog.setContentView(view);
        }
        mShareDialog.show();
    }

    public boolean isShareDialogShowing() {
        if (mShareDialog != null) {
            return mShareDialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Dismisses whichever of the popup and the list dialog is showing; does nothing when neither
     * has been created.
     */
    public void closePopupWindow() {
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }

        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Once the popup exists, its state alone decides the answer; the list dialog is checked only
     * when no popup was ever created.
     */
    public boolean isPopupWindowShowing() {
        if (mSharePopupWindow != null) {
            return mSharePopupWindow.isShowing();
        } else if (mShareDialog != null) {
            return mShareDialog.isShowing();
        }

        return false;
    }

    /**
     * Shows the loading dialog only when the activity is on top and not finishing; otherwise
     * mProgressDialog keeps whatever it held before.
     */
    private void showDialog(String title, String message) {

        if (mActivity == ((BaseActivity) mActivity).getTopActivity() && !mActivity.isFinishing()) {
            mProgressDialog = LoadingDialog.show(mActivity, message);
        } else {
            Logger.log(TAG, "context is not topactivity");
        }
    }

    final void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * light is a SHARE_* code and source a FROM_* value. The path list is built in list order and
     * goes both into the picker bundle and into the link request. A code outside the six cases
     * only records the source.
     */
    public void handleShareFile(int light, int source) {
        nowShareFrom = source;
        // 把要分享的文件列表拿到
        Intent mIntent = new Intent(mActivity.getApplicationContext(),
                ContactsPickActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<String> paths = new ArrayList<String>();
        for (FileWrapper wp : mShareFilesList) {
            paths.add(wp.getFilePath());
        }
        bundle.putStringArrayList(BUNDLE_FILE_LIST, paths);
        bundle.putBooleanArray(BUNDLE_FILE_ISDIR_LIST, mIsShareFilesDirArray);
        // 当前的分享源
        bundle.putInt(BUNDLE_SHARE_FROM, source);
        mIntent.putExtras(bundle);
        // SMS and mail open the contact picker with request code 2 and pick_type 0 or 1; their
        // result goes to the activity's onActivityResult, not to mShareResultReceiver.
        switch (light) {
            case SHARE_BY_MESSAGE: {
                mIntent.putExtra("pick_type", 0);
                mActivity.startActivityForResult(mIntent, 2);
                break;
            }
            case SHARE_BY_MAIL: {
                mIntent.putExtra("pick_type", 1);
                mActivity.startActivityForResult(mIntent, 2);
                break;
            }
            case SHARE_COPY_LINK: {
                mCurrentOp = OP_SHARE_LINK;
                sendRequset2GetLink(paths);
                break;
            }
            case SHARE_TO_OTHERS: {
                mCurrentOp = OP_SHARE_OTHER;
                // Needs at least one file, because the first path names the message. For example,
                // three files starting with "a.jpg" give the multi-item text formatted with
                // "a.jpg" and 3, while one file uses the single-item text.
                String filename = FileHelper.getFileName(paths.get(0));
                int count = mShareFilesList.size();
                if (count > 1) {
                    share2OtherText = mActivity.getResources().getString(
                            R.string.share_other_muti_item_text, filename, count);
                } else if (count == 1) {
                    share2OtherText = mActivity.getResources().getString(
                            R.string.share_other_one_item_text, filename);
                }

                sendRequset2GetLink(paths);
                break;
            }
            case SHARE_TO_WEIXIN: {
                Logger.log(TAG, "handleShareFile SHARE_TO_WEIXIN");
                mCurrentOp = OP_SHARE_WEIXIN;
                sendRequset2GetLink(paths);
                break;
            }
            case SHARE_TO_WEIXIN_QUAN: {
                Logger.log(TAG, "handleShareFile SHARE_TO_WEIXIN_QUAN");
                mCurrentOp = OP_SHARE_WEIXIN_QUAN;
                sendRequset2GetLink(paths);
                break;
            }
        }
    }

    /**
     * mCurrentOp must already be set, since it picks the loading message. The request then runs
     * asynchronously and its result arrives in mShareResultReceiver, which dismisses this dialog.
     */
    private void sendRequset2GetLink(ArrayList<String> paths) {
        switch (mCurrentOp) {
            case OP_SHARE_LINK:
                showDialog("", mActivity.getResources()
                        .getString(R.string.doing_copy_link));

                break;
            case OP_SHARE_OTHER:
            case OP_SHARE_WEIXIN:
            case OP_SHARE_WEIXIN_QUAN:
                showDialog("", mActivity.getResources()
                        .getString(R.string.doing_copy_link_to_other));

                break;
        }

        FileSystemServiceHelper.shareFiles(mActivity.getApplicationContext(),
                mShareResultReceiver, paths);
    }

    /**
     * @param type
     *            分享内容的mimeType
     * @param content
     *            分享的内容
     */
    public List<ShareAppInfo> getShareAppListInfo(Context context, String type, String action,
            String[] exclude, String content) {
        // 分享意图
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        // The activity query always uses this text/plain ACTION_SEND intent built here.
        mIntent.setType("text/plain");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        List<ShareAppInfo> appInfoList = new ArrayList<ShareAppInfo>();
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> list = pm.queryIntentActivities(mIntent, 0);

        // Sorting by display name first means every target not moved to the top keeps alphabetical
        // order.
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
        for (int i = 0, count = list.size(); i != count; i++) {
            ShareAppInfo appInfo = new ShareAppInfo(this);
            final ResolveInfo resolveInfo = list.get(i);
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            String actName = activityInfo.name;
            boolean isExcept = false;
            // An activity is dropped when its class name equals any entry in exclude.
            for (int j = 0, len = exclude.length; j < len; j++) {
                if (actName != null && actName.equals(exclude[j])) {
                    isExcept = true;
                }
            }
            if (!isExcept) {
                // 设置图标
                Drawable appIcon = resolveInfo.loadIcon(pm);
                // Falls back to the owning application's icon when the activity has none.
                if (appIcon == null) {
                    appIcon = activityInfo.applicationInfo.loadIcon(pm);
                }

                String appLabel = resolveInfo.loadLabel(pm).toString();
                appInfo.icon = appIcon;
                appInfo.label = appLabel;
                appInfo.activityInfo = activityInfo;
                // 设置分享内容

                StringBuffer totalContent = new StringBuffer();
                // Content is the share2OtherText prefix followed by the link; Weibo targets also
                // get an extra line appended.
                totalContent.append(share2OtherText);
                totalContent.append(content);
                // Weibo and WeChat entries are inserted at index 0, so promoted targets end up at
                // the top in reverse of their sorted order. For example, sorted [A, WeChat, Weibo]
                // becomes [Weibo, WeChat, A].
                if (actName.contains("com.sina.weibo")) {
                    totalContent.append(context.getResources().getString(R.string.share_weibo_text));
                    appInfo.content = totalContent.toString();
                    appInfoList.add(0, appInfo);
                } else {
                    appInfo.content = totalContent.toString();
                    if (actName.contains("com.tencent.mm")) {
                        // 微信特殊，放第一位
                        appInfoList.add(0, appInfo);
                    } else {
                        appInfoList.add(appInfo);
                    }
                }
            }
        }
        return appInfoList;
    }

    /**
     * The list position goes into the viewId slot and view.getId() into the position slot.
     * handleShareFile therefore receives the row view's id, which TypeAdapter set to the SHARE_*
     * code; both menus are then closed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.log(TAG, "onItemClick!!!!");
        onPopupwindowItemClicked(view, position, view.getId());
        closePopupWindow();
    }

    /**
     * Here position carries the share code. The clicked view's context picks the statistics
     * source: the image pager gives FROM_PIC, the video player gives FROM_VIDEO, and anything else
     * gives FROM_HOME.
     */
    @Override
    public void onPopupwindowItemClicked(View choiceItem, long viewId, int position) {
        if (choiceItem.getContext() instanceof ImagePagerActivity) {
            handleShareFile(position, FROM_PIC);
        } else if (choiceItem.getContext() instanceof VideoPlayerActivity) {
            handleShareFile(position, FROM_VIDEO);
        } else {
            handleShareFile(position, FROM_HOME);
        }
    }
}
