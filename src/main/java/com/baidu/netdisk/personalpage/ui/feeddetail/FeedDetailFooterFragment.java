/*
 * Shows the action bar under a feed detail and turns taps into save or download requests. Its
 * arguments come from one of two factories. One is for a plain share and carries the user name.
 * The other is for an album and carries a direct link, file name and size, with the album flag
 * set. onCreateView reads them in parseParams, then uses the owner layout (download and delete)
 * when the account's personal-page uk equals the user key argument, and the visitor layout (save
 * and download) otherwise; onClick sends saves and most downloads to ShareLinkActivity with an
 * action string and the path from setCurrentPath.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.personalpage.ui.FeedDetailActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

public class FeedDetailFooterFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "FeedDetailFooterFragment";
    private static final String ARG_KEY_SHARE_ID = "share_id";
    private static final String ARG_KEY_USER_KEY = "user_key";
    private static final String ARG_KEY_USER_NAME = "user_name";
    private static final String ARG_KEY_DLINK = "dlink";
    private static final String ARG_KEY_FILENAME = "file_name";
    private static final String ARG_KEY_SIZE = "size";
    private static final String ARG_KEY_IS_ZIP = "is_zip";

    /**
     * Only the buttons of the inflated layout are set. mfooterSave stays null in the owner layout,
     * and mfooterDelete stays null in the visitor layout.
     */
    private LinearLayout mfooterSave;
    private LinearLayout mfooterDownLoad;
    private LinearLayout mfooterDelete;
    private String mUserKey;
    private String mUserName;
    private String mShareId;
    /**
     * Path passed on save and download. It is set only by setCurrentPath and is null until that is
     * called.
     */
    private String mSharePath;
    private boolean mIsMyFolder;

    // 以下参数为专辑信息
    private String mDlink;
    private String mFileName;
    private long mSize;
    private boolean mIsZip; // 是否专辑

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Must run before the layout choice, because mIsMyFolder is only known after parsing.
        parseParams();

        if (mIsMyFolder) {
            mLayoutView = inflater.inflate(R.layout.fragment_feed_detail_own_footer, null, false);
            mfooterDownLoad = (LinearLayout)mLayoutView.findViewById(R.id.feed_detail_footer_download);
            mfooterDelete = (LinearLayout)mLayoutView.findViewById(R.id.feed_detail_footer_delete);
            mfooterDownLoad.setOnClickListener(this);
            mfooterDelete.setOnClickListener(this);
        } else {
            mLayoutView = inflater.inflate(R.layout.fragment_feed_detail_footer, null, false);
            mfooterSave = (LinearLayout)mLayoutView.findViewById(R.id.feed_detail_footer_save);
            mfooterDownLoad = (LinearLayout)mLayoutView.findViewById(R.id.feed_detail_footer_download);
            mfooterSave.setOnClickListener(this);
            mfooterDownLoad.setOnClickListener(this);
        }

        return mLayoutView;
    }

    /**
     * Plain share with no album fields, so parseParams reads mIsZip as false, mSize as 0, and the
     * link and file name as null.
     */
    public static FeedDetailFooterFragment newInstance(String shareId, String userKey, String userName) {
        FeedDetailFooterFragment fragment = new FeedDetailFooterFragment();

        Bundle args = new Bundle();
        args.putString(ARG_KEY_SHARE_ID, shareId);
        args.putString(ARG_KEY_USER_KEY, userKey);
        args.putString(ARG_KEY_USER_NAME, userName);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Album share that sets the album flag. No user name is stored, so mUserName is null in any
     * ShareLinkActivity call made from this instance.
     */
    public static FeedDetailFooterFragment newInstance(String shareId, String userKey, String dlink, String fileName, long size) {
        FeedDetailFooterFragment fragment = new FeedDetailFooterFragment();

        Bundle args = new Bundle();
        args.putString(ARG_KEY_SHARE_ID, shareId);
        args.putString(ARG_KEY_USER_KEY, userKey);
        args.putString(ARG_KEY_DLINK, dlink);
        args.putString(ARG_KEY_FILENAME, fileName);
        args.putLong(ARG_KEY_SIZE, size);
        args.putBoolean(ARG_KEY_IS_ZIP, true);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no personal-page uk for the account mIsMyFolder stays false, so the non-owner layout
     * is used; the other fields are still read. A missing user key argument also
     * makes equals false.
     */
    private void parseParams() {
        String userKey = AccountUtils.getInstance().getPersonalPageUk();
        // get returns an Object, and equals is true only when it is a String with the same
        // characters.
        mIsMyFolder = !TextUtils.isEmpty(userKey) && userKey.equals(getArguments().get(ARG_KEY_USER_KEY));
        mShareId = getArguments().getString(ARG_KEY_SHARE_ID);
        mUserKey = getArguments().getString(ARG_KEY_USER_KEY);
        mUserName = getArguments().getString(ARG_KEY_USER_NAME);

        mDlink = getArguments().getString(ARG_KEY_DLINK);
        mFileName = getArguments().getString(ARG_KEY_FILENAME);
        mSize = getArguments().getLong(ARG_KEY_SIZE);
        mIsZip = getArguments().getBoolean(ARG_KEY_IS_ZIP);
    }

    public void setCurrentPath(String path) {
        mSharePath = path;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.feed_detail_footer_save:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "PersonalPage_Share_Detail_Transfer_Click");
                // Album saves pass a null path. Other saves pass mSharePath, which is null if
                // setCurrentPath was never called.
                if (mIsZip) { // 专辑，路径传null
                    ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(), mShareId, mUserKey, mUserName, null, "com.baidu.netdisk.wap.intent.action.SAVE");
                } else {
                    ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(), mShareId, mUserKey, mUserName, mSharePath, "com.baidu.netdisk.wap.intent.action.SAVE");
                }
                break;
            case R.id.feed_detail_footer_download:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "PersonalPage_Share_Detail_Download_Click");
                FragmentActivity activity = getActivity();
                // Inside FeedDetailActivity, ShareLinkActivity opens only when the activity
                // reports it cannot download. When it can, this tap only logs the event.
                if (activity != null && activity instanceof FeedDetailActivity) {
                    if (!((FeedDetailActivity)activity).getCanDownload()) {
                        ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(), mShareId, mUserKey, mUserName, mSharePath, "com.baidu.netdisk.wap.intent.action.DOWNLOAD");
                    }
                } else {
                    // Other hosts: an album is queued directly from its stored link with a null
                    // receiver, so nothing reports back. The toast appears right after queuing,
                    // whatever the outcome.
                    if (mIsZip) { // 专辑
                        TaskManager.getInstance().addDlinkTask(getActivity(), mDlink, mFileName, mSize, mShareId, mUserKey, mSharePath, null);
                        PersonalPageServiceLauncher.getSharelinkCount(getActivity(), null, mUserKey, mShareId);
                        ToastUtils.showAppToast(R.string.personalpage_datail_album_download);
                    } else {
                        ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(), mShareId, mUserKey, mUserName, mSharePath, "com.baidu.netdisk.wap.intent.action.DOWNLOAD");
                    }
                }
                break;
            default:
                break;
        }
    }
}
