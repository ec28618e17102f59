/*
 * Screen that shows the files behind a share link, or one shared album file, and lets the user
 * save them to their own storage or download them to the phone. onCreate calls getData to read the
 * share id, user key, path and one of four modes from the intent, then sets up the title bar. It
 * then calls initData, which starts an asynchronous request whose receiver calls initFragment. The
 * first non-null list builds a content fragment (multi-file list or single-file view) plus a save
 * or download fragment in one transaction. Later lists, such as after a folder click, only refresh
 * the list fragment. Selection changes from the list flow through this activity to the operation
 * fragment, and the static start methods build the intents that getData reads.
 */
package com.baidu.netdisk.module.sharelink;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.view.CopyByUserFragmentView;
import com.baidu.netdisk.ui.view.CopyByUserFragmentView.OnSaveResultListener;
import com.baidu.netdisk.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享活动Activity
 */
public class ShareLinkActivity extends BaseActivity implements MutilShareFileFragment$ListItemClickListener,
MutilShareFileFragment$OnArticleSelectedListener, CopyByUserFragmentView.OnSaveResultListener, Wap2NetdiskConstant, CommonTitleBar.OnFilePickActivityTitleListener {
    private static final String TAG = "ShareLinkActivity";

    /**
     * Package-private so the result receivers can hide it once a list arrives.
     */
    LinearLayout mEmptyView;
    private Button mRefreshButton;
    private TextView mInfoText;

    /**
     * Non-null only after initFragment has built a multi-file list; back handling, select-all and
     * chosen-item queries all check it first.
     */
    MutilShareFileFragment mMutilShareFileFragment;
    private DownloadOPFragment mDownloadOPFragment;
    private SingleShareFileFragment mSingleShareFileFragment;
    private CopyByUserFragmentView mCopyByUserFragment;

    /**
     * After getData this holds the album id whenever one was given.
     */
    private String mShareId;
    private String mUserKey;
    private String mUserName;
    private String mSharePath;
    /**
     * Only masked presence is logged, and it is passed to the share-list request and the save
     * fragment.
     */
    private String mPrivateKey;
    private String mAlbumId;
    private File mFile;

    // 保存到网盘（个人）0
    // 下载到手机（个人）1
    // 保存到网盘（相册）2
    // 下载到手机（相册）3
    private int mCurrentMode = MODE_SAVE;
    static final int MODE_SAVE = 0;
    static final int MODE_DOWN = 1;
    static final int MODE_SAVE_ALBUM = 2;
    static final int MODE_DOWN_ALBUM = 3;

    public static final String KEY_MODE = "shareMode";
    public static final String KEY_PRIVATEKEY = "privateKey";

    /**
     * Stays -1 when the intent has no "open_from" extra. Value 0 sends back presses and saves to
     * the main screen; the album and personal starters set 1, which makes a successful save simply
     * finish.
     */
    private int mFromWhere = -1;

    /**
     * Shared with the result receivers, which cancel it when a response is delivered.
     */
    Dialog mLoadingDialog;

    private CommonTitleBar mTitleManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_link;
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
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // getData fills the mode and share fields that the title text and the first request below
        // depend on.
        getData();

        if (null == mTitleManager) {
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setTitleListener(this);
        // Kept off until initFragment knows the content is a multi-file list that select-all can
        // act on.
        mTitleManager.setRightButtonEnabled(false);

        //设置标题
        if (mCurrentMode == MODE_DOWN || mCurrentMode == MODE_DOWN_ALBUM) {
            mTitleManager.setCenterTitleRes(R.string.share_download_to_phone);
        } else {
            mTitleManager.setCenterTitleRes(R.string.save_to_netdisk);
        }
        //设置右边按钮文字
        mTitleManager.setRightLabelByState(false,R.string.select_all,R.string.sharelink_deselect_all);
        //右边按钮关闭
        mTitleManager.setRightButtonVisible(false);


        mEmptyView = (LinearLayout) findViewById(R.id.share_empty);
        mRefreshButton = (Button) findViewById(R.id.share_list_refresh);
        mInfoText = (TextView) findViewById(R.id.share_error_info);

        // In album mode the path is ignored and the request is keyed by album id and file id
        // instead.
        initData(mSharePath);

    }

    @Override
    public void onBackClick() {
        onBackPressed();

    }

    @Override
    public void onSelectAllBtnClick() {
        // The select-all button is only enabled once the list fragment exists, but a null list
        // fragment is still tolerated here.
        if (null != mMutilShareFileFragment) {
            mMutilShareFileFragment.setSelectedAll();
        }

    }

    @Override
    public void onSelectedAllChange(boolean selectedAll) {
        // Receives the negation of the fragment's all-selected state, so the label flips each time
        // the state changes.
        mTitleManager.setRightLabelByState(!selectedAll,R.string.select_all,R.string.sharelink_deselect_all);
    }

    /**
     * 没有文件显示
     */
    @Override
    public void showError(int errorCode) {
        // The error code is not consulted: every non-network failure shows the expired-file text
        // with no refresh button.
        mEmptyView.setVisibility(View.VISIBLE);
        mRefreshButton.setVisibility(View.GONE);
        mInfoText.setText(R.string.sharelink_error_file_expired);
        // 文件获取失败，隐藏右侧按钮
        mTitleManager.setRightButtonVisible(false);
    }

    /**
     * 网络不可用显示
     */
    public void showNetError() {
        mEmptyView.setVisibility(View.VISIBLE);
        // Only the network error offers a refresh, since retrying can help there.
        mRefreshButton.setVisibility(View.VISIBLE);
        mInfoText.setText(R.string.sharelink_error_network);
        // 文件获取失败，隐藏右侧按钮
        mTitleManager.setRightButtonVisible(false);
    }

    /**
     * Re-reads the intent and restarts from the original share path, not from the folder currently
     * shown in the list.
     */
    public void refresh(View view) {
        getData();
        initData(mSharePath);
    }

    @Override
    public void onBackPressed() {
        // While a list fragment exists, back is handed to it with the origin value and
        // super.onBackPressed is not called here.
        if (mMutilShareFileFragment != null) {
            mMutilShareFileFragment.backToParent(mFromWhere);
        } else {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }
            // Opened from origin 0: the main screen is brought up with SINGLE_TOP so an existing
            // instance on top is reused, and then this screen closes.
            if (mFromWhere == 0) {
                //返回首页
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * MutilShareFileFragment里的文件被选中。
     */
    @Override
    public void onSelectedChange(int count) {
        // Save modes forward the selection count to the save fragment, download modes to the download fragment.
        if (((mCurrentMode == MODE_SAVE || mCurrentMode == MODE_SAVE_ALBUM) && mCopyByUserFragment != null && mCopyByUserFragment.isAdded())) {
            mCopyByUserFragment.changeSelected(count);
        }else if ((mCurrentMode == MODE_DOWN || mCurrentMode == MODE_DOWN_ALBUM) && mDownloadOPFragment != null && mDownloadOPFragment.isAdded()) {
            mDownloadOPFragment.changeSelected(count);
        }
    }

    /**
     * 拷贝文件成功之后，返回目录
     */
    @Override
    public void onSaveSuccess() {
        // Origin 1 returns to the opening screen by finishing; any other origin goes to the main
        // screen first.
        if (mFromWhere == 1) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand to the save fragment, found by the tag it was added under
        // in initFragment; when no such fragment exists, nothing else receives them.
        Fragment curFragment = getSupportFragmentManager().findFragmentByTag("CopyByUserFragmentView");
        if (curFragment != null) {
            curFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        // Without an intent or extras there is nothing to show, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        mShareId = bundle.getString("shareId");
        mUserKey = bundle.getString("userKey");
        mUserName = bundle.getString("share_userName");
        mSharePath = bundle.getString("share_path");
        mPrivateKey = bundle.getString(KEY_PRIVATEKEY);
        mAlbumId = bundle.getString("ALBUM_ID");
        // Only the album starters and the file starter put a File here; for other starts it stays
        // null.
        mFile = (File) intent.getExtras().getParcelable("files");
        // Defaults to -1 when the extra is absent.
        mFromWhere = intent.getIntExtra("open_from",-1);
        // An album id takes the place of the share id, so album starts pass the share-id check
        // below without a "shareId" extra.
        if (!TextUtils.isEmpty(mAlbumId)) {
            //设置shareid
            mShareId = mAlbumId;
        }
        String action = bundle.getString(KEY_MODE);

        Logger.debug(TAG, "shareid:" + mShareId);
        Logger.debug(TAG, "mUserKey:" + mUserKey);
        Logger.debug(TAG, "mUserName:" + mUserName);
        Logger.debug(TAG, "mSharePath:" + mSharePath);
        Logger.debug(TAG, "mPrivateKey:" + (TextUtils.isEmpty(mPrivateKey) ? "" : "******"));
        Logger.debug(TAG, "action:" + action);

        // Actions are matched case-insensitively. For example, the DOWNLOAD action with an album
        // id gives MODE_DOWN_ALBUM (3). An unmatched or missing action leaves the mode at its
        // initial MODE_SAVE.
        if ("com.baidu.netdisk.wap.intent.action.SAVE".equalsIgnoreCase(action)) {
            if (TextUtils.isEmpty(mAlbumId)) {
                mCurrentMode = MODE_SAVE;
            } else {
                mCurrentMode = MODE_SAVE_ALBUM;
            }
        } else if ("com.baidu.netdisk.wap.intent.action.DOWNLOAD".equalsIgnoreCase(action)) {
            if (TextUtils.isEmpty(mAlbumId)) {
                mCurrentMode = MODE_DOWN;
            } else {
                mCurrentMode = MODE_DOWN_ALBUM;
            }
        }
        // Both an id (share or album) and a user key are required; otherwise the screen closes.
        if (TextUtils.isEmpty(mShareId) || TextUtils.isEmpty(mUserKey)) {
            finish();
        }

        if (mFromWhere == 0) {
            NetdiskStatisticsLog.logEvent("mtj_w_13");
        }
    }

    void initData(String path) {
        // The dialog is only shown when a network is connected, but the request below is sent
        // either way.
        if (NetWorkStatus.isConnected()) {
            mLoadingDialog = LoadingDialog.show(this);
        }
        if (!TextUtils.isEmpty(mAlbumId)) {
            // In album mode the request needs the File passed by the starter; without it no
            // request is sent and no receiver fires.
            if (mFile != null) {
                String fsId = String.valueOf(mFile.id);
                PersonalPageServiceLauncher.getAlbumFileByFsid(this, new ShareLinkActivity$AlbumResultReceiver(this,
                        new Handler()), mAlbumId, mUserKey, fsId);
            }
        } else {
            // The root path is sent as an empty string, so "/" becomes "" while any other path, or
            // null, passes through unchanged.
            if (path != null && "/".equalsIgnoreCase(path)) {
                path = "";
            }
            // Each call makes a fresh receiver with a Handler bound to the calling thread, so its
            // results are delivered on that thread.
            FileSystemServiceHelper.getShareList(this,new ShareLinkActivity$ShareListResultReceiver(this,new Handler()),
                    path ,mUserKey,mShareId,mPrivateKey);
        }

    }

    final void initFragment(ArrayList<File> list) {
        // A null list, such as a success bundle without a result list, leaves the screen
        // unchanged.
        if (list == null) {
            return;
        }
        // After the first build only the list data is replaced, so folder navigation through
        // onDirItemClick keeps the existing fragments.
        if (mMutilShareFileFragment != null) {
            mMutilShareFileFragment.changeDate(list);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            boolean singleFileFlag = false;
            // A one-element list is either a folder, shown as a browsable list, or a single file,
            // shown in the single-file view. A null element is treated like an empty result.
            if (list.size() == 1) {
                if (list.get(0) == null) {
                    ToastUtils.showAppToast(R.string.personal_page_feed_not_exist);
                    finish();
                    return;
                }
                if (list.get(0).isDir == 1) {
                    // Times are shown only in MODE_DOWN; album download and both save modes leave
                    // them off.
                    MutilShareFileFragment$Options options = new OptionsBuilder().setShowTime(mCurrentMode == MODE_DOWN)
                            .build();
                    mMutilShareFileFragment = MutilShareFileFragment.newInstance(mUserName, list, options);
                    mMutilShareFileFragment.setListItemClickListener(this);
                    mMutilShareFileFragment.setSelectedListener(this);
                    //显示右侧全选
                    mTitleManager.setRightButtonEnabled(true);
                    mTitleManager.setRightButtonVisible(true);
                    transaction.add(R.id.share_link_info_area, mMutilShareFileFragment, "MutilShareFileFragment");
                } else {
                    mSingleShareFileFragment = SingleShareFileFragment.newInstance(mUserName, list.get(0),
                            MODE_SAVE_ALBUM == mCurrentMode ? true : false);
                    //禁用右侧全选
                    mTitleManager.setRightButtonEnabled(false);
                    transaction.add(R.id.share_link_info_area, mSingleShareFileFragment, "SingleShareFileFragment");
                    singleFileFlag = true;
                }
            } else if (list.size() == 0) {
                ToastUtils.showAppToast(R.string.personal_page_feed_not_exist);
                finish();
                return;
            } else {
                MutilShareFileFragment$Options options = new OptionsBuilder().setShowTime(mCurrentMode == MODE_DOWN)
                        .build();
                mMutilShareFileFragment = MutilShareFileFragment.newInstance(mUserName, list, options);
                mMutilShareFileFragment.setListItemClickListener(this);
                mMutilShareFileFragment.setSelectedListener(this);
                //显示右侧全选
                mTitleManager.setRightButtonVisible(true);
                mTitleManager.setRightButtonEnabled(true);
                transaction.add(R.id.share_link_info_area, mMutilShareFileFragment, "MutilShareFileFragment");
            }

            // Stays null for list views, where the chosen items come from the list fragment. In
            // download modes the single-file list is also left empty.
            ArrayList<String> fsIdArr = null;
            if (singleFileFlag) {
                fsIdArr = new ArrayList<String>();
                // A personal save uses the path part derived from path and filename, while an
                // album save uses the file id as a string.
                if (mCurrentMode == MODE_SAVE) {
                    fsIdArr.add(FileHelper.getPathAfterColon(list.get(0).path, list.get(0).filename));
                } else if (mCurrentMode == MODE_SAVE_ALBUM) {
                    fsIdArr.add(String.valueOf(list.get(0).id));
                }
            }
            // The outer check limits this block to the two save modes, so the switch sets the save
            // fragment before the listener call below.
            if (mCurrentMode == MODE_SAVE || mCurrentMode == MODE_SAVE_ALBUM) {
                switch (mCurrentMode) {
                    case MODE_SAVE:
                        mCopyByUserFragment = CopyByUserFragmentView.newInstance(fsIdArr, mUserKey,
                                mShareId, mFromWhere, mPrivateKey);
                        break;
                    case MODE_SAVE_ALBUM:
                        // Album saves also pass the starter's File id and the listed file's name.
                        mCopyByUserFragment = CopyByUserFragmentView.newInstance(fsIdArr, mUserKey,
                                mShareId, mFile.id, list.get(0).filename, mFromWhere);
                        break;
                    default:
                        break;
                }
                mCopyByUserFragment.setOnSaveResultListener(this);
                transaction.add(R.id.share_link_op_area, mCopyByUserFragment, "CopyByUserFragmentView");
            } else {
                mDownloadOPFragment = DownloadOPFragment.newInstance(mShareId, mUserKey,mFromWhere);
                transaction.add(R.id.share_link_op_area, mDownloadOPFragment, "DownloadOPFragment");
            }

            // Runs from an asynchronous callback that may come after the activity has saved its
            // state; plain commit would throw in that case.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onListItemClick(File file, int position) {
    }

    @Override
    public void onDirItemClick(String path) {
        // Requests the subfolder's list; its receiver then refreshes the existing list fragment
        // through initFragment.
        initData(path);
    }

    /**
     * Minimal starter: no private key and no origin, so mFromWhere stays -1.
     */
    public static void startShareLinkActivity(Activity activity, String shareId,
                                              String userKey, String userName, String path, String mode) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        intent.putExtra("shareId", shareId);
        intent.putExtra("userKey", userKey);
        intent.putExtra("share_userName", userName);
        intent.putExtra("share_path", path);
        intent.putExtra(KEY_MODE, mode);
        activity.startActivity(intent);
    }

    /**
     * Same as the starter above, plus the private key that initData passes to the share-list
     * request.
     */
    public static void startShareLinkActivity(Activity activity, String shareId,
                                              String userKey, String userName, String path, String mode, String privateKey) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        intent.putExtra("shareId", shareId);
        intent.putExtra("userKey", userKey);
        intent.putExtra("share_userName", userName);
        intent.putExtra("share_path", path);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_PRIVATEKEY, privateKey);
        activity.startActivity(intent);
    }
    /**
     * Album starter with the save action fixed, so getData picks MODE_SAVE_ALBUM; origin 1 makes
     * back and save simply finish.
     */
    public static void startShareLinkActivityForAlbum(Activity activity, String albumId,
                                                      String userKey, String userName, File file) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        Bundle bundle =  new Bundle();
        bundle.putParcelable("files", file);
        intent.putExtras(bundle);
        intent.putExtra("ALBUM_ID", albumId);
        intent.putExtra("userKey", userKey);
        intent.putExtra("share_userName", userName);
        intent.putExtra("open_from",1);
        intent.putExtra(KEY_MODE, "com.baidu.netdisk.wap.intent.action.SAVE");
        activity.startActivity(intent);
    }
    /**
     * Album starter where the caller picks the action, e.g. the DOWNLOAD action selects
     * MODE_DOWN_ALBUM.
     */
    public static void startShareLinkActivityForAlbum(Activity activity, String albumId,
                                                      String userKey, String userName, File file, String mode) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        Bundle bundle =  new Bundle();
        bundle.putParcelable("files", file);
        intent.putExtras(bundle);
        intent.putExtra("ALBUM_ID", albumId);
        intent.putExtra("userKey", userKey);
        intent.putExtra("share_userName", userName);
        intent.putExtra("open_from",1);
        intent.putExtra(KEY_MODE, mode);
        activity.startActivity(intent);
    }
    /**
     * Same extras as the first starter, plus origin 1.
     */
    public static void startShareLinkActivityFromPersonal(Activity activity, String shareId,
                                                          String userKey, String userName, String path, String mode) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        intent.putExtra("shareId", shareId);
        intent.putExtra("userKey", userKey);
        intent.putExtra("share_userName", userName);
        intent.putExtra("share_path", path);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra("open_from",1);
        activity.startActivity(intent);
    }
    /**
     * Puts the values in the bundle with no path, so mSharePath is null and the request is sent
     * with a null path; the save action selects MODE_SAVE.
     */
    public static void startShareLinkActivity(Activity activity, String shareId,
                                              String userKey, String userName, File file) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        Bundle bundle =  new Bundle();
        bundle.putParcelable("files", file);
        bundle.putString("shareId", shareId);
        bundle.putString("userKey", userKey);
        bundle.putString("share_userName", userName);
        bundle.putString(KEY_MODE, "com.baidu.netdisk.wap.intent.action.SAVE");
        intent.putExtra("open_from",1);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The list fragment takes precedence over the single-file fragment; null is returned before
     * initFragment has built either one.
     */
    public List<File> getChooseItem() {
        if (mMutilShareFileFragment != null) {
            return mMutilShareFileFragment.getChooseItem();
        }
        if (mSingleShareFileFragment != null) {
            return mSingleShareFileFragment.getChooseItem();
        }
        return null;
    }

    /**
     * Same precedence as getChooseItem, but returns the chosen paths.
     */
    public ArrayList<String> getChoosePath(){
        if(mMutilShareFileFragment != null){
            return mMutilShareFileFragment.getChooseItemPath();
        }
        if(mSingleShareFileFragment != null){
            return mSingleShareFileFragment.getChoosePath();
        }
        return null;
    }

}
