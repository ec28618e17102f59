/*
 * Detail screen for one app in the strengthen list, identified by an integer app id passed as an
 * intent extra. On each resume it reads the id, starts a cursor loader on that app's row and asks
 * FileSystemServiceHelper for the detail. The loaded row fills the picture, icon, title, size and
 * description. It also decides whether the action button offers removal of the installed app or
 * opens its download link. Loader cursors are kept in mCursor and closed when replaced or when the
 * loader resets.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.AppUri;
import com.baidu.netdisk.provider.FileSystemContract$StrengthenAppQuery;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.netdisk.util.BrowserLauncher;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StrengthenAppDetails extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        OnFilePickActivityTitleListener{

    private final static String TAG = "StrengthenAppDetails";

    /**
     * startAppDetails sets this extra and getAppid reads it, with -1 meaning missing.
     */
    public static final String EXTRA_STRENGTHEN_APP_ID = "com.baidu.netdisk.EXTRA_STRENGTHEN_APP_ID";

    private static final int LOAD_SINGLE_LOADER_ID = 0;

    private ImageView mStrengthenAppPic;

    private ImageView mStrengthenAppIcon;

    private ImageView mStrengthenAppTagOfRecommend;

    private TextView mStrengthenAppTitle;

    private TextView mStrengthenAppSize;

    private TextView mStrengthenAppInstalled;

    private TextView mStrengthenAppContent;

    private Button mStrengthenOPButton;

    /**
     * Stays -1 until getAppid reads the extra; the loader URI and the service request are built
     * from this value.
     */
    private int mAppId = -1;

    private String mDownloadUrl;

    private Cursor mCursor;

    private CommonTitleBar mTitleManager;

    /**
     * Set in refreshView from whether the row's package is installed on the device; it drives both
     * the button label and what opStrengthenApp does.
     */
    private boolean mIsInstalled = false;

    /**
     * Package name from the loaded row; opStrengthenApp does nothing while it is null or empty.
     */
    String mPackageName;

    /**
     * The result is only passed to super; the screen's content comes from the loader's cursor.
     */
    private ResultReceiver mGetAppDetailResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
        }
    };

    private void getAppid() {
        Intent requestIntent = getIntent();
        mAppId = requestIntent.getIntExtra(EXTRA_STRENGTHEN_APP_ID, -1);
        // finish() does not end this method, so initData runs next in either case.
        if(mAppId == -1){
            finish();
        }
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reattaches to the existing loader and
        // asks the service for the detail again.
        getAppid();
        initTitle();
    }

    private void initTitle() {
        // Created once and reused on later resumes; its center text is set from the app name in
        // refreshView.
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }

        mTitleManager.setTitleListener(this);
        mTitleManager.showTitleWithoutRight();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_strengthen_details;
    }

    @Override
    protected void initView(Context context) {
        mStrengthenAppPic = (ImageView) findViewById(R.id.strengthen_app_details_pic);
        mStrengthenAppIcon = (ImageView) findViewById(R.id.strengthen_app_details_icon);
        mStrengthenAppTagOfRecommend = (ImageView) findViewById(R.id.strengthen_app_details_tag_isrecommend);
        mStrengthenAppTitle = (TextView) findViewById(R.id.strengthen_app_details_title);
        mStrengthenAppSize = (TextView) findViewById(R.id.strengthen_app_details_size);
        mStrengthenAppInstalled = (TextView) findViewById(R.id.strengthen_app_details_installed);
        mStrengthenAppContent = (TextView) findViewById(R.id.strengthen_app_details_content);
        mStrengthenOPButton = (Button) findViewById(R.id.strengthen_app_details_op);
    }

    @Override
    protected void initParam(Context context) {
    }

    /**
     * Column indexes follow the order of FileSystemContract$StrengthenAppQuery.strengthenAppProjection, and
     * reordering that projection changes every read below. The parameter shadows the field of the
     * same name.
     */
    private void refreshView(Cursor mCursor) {
        if (mCursor == null || mCursor.isClosed()) {
            return;
        }
        // A zero in column 11 hides the recommend tag; any other value shows it.
        if(mCursor.getInt(11) == 0){
            mStrengthenAppTagOfRecommend.setVisibility(View.GONE);
        }else{
            mStrengthenAppTagOfRecommend.setVisibility(View.VISIBLE);
        }

        String packageName = mCursor.getString(10);
        // Installed apps show the icon from the device; otherwise ImageLoader loads the icon from
        // the value in column 6.
        mIsInstalled = BrowserLauncher.isPackageInstalled(packageName);
        if(mIsInstalled){
            mStrengthenAppInstalled.setVisibility(View.VISIBLE);
            mStrengthenAppIcon.setImageDrawable(BrowserLauncher.getAppIcon(NetDiskApplication.appContext, packageName));
        }else{
            mStrengthenAppInstalled.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(mCursor.getString(6), mStrengthenAppIcon);
        }

        // initButton reads mIsInstalled, so it must run after that field is set above.
        initButton();
        ImageLoader.getInstance().displayImage(mCursor.getString(7), mStrengthenAppPic);
        String appName = mCursor.getString(2);
        mStrengthenAppTitle.setText(appName);
        mTitleManager.setCenterTitleText(appName);
        mStrengthenAppSize.setText(getResources().
                getString(R.string.strengthen_info_app_size, mCursor.getFloat(8)));
        mStrengthenAppContent.setText(mCursor.getString(4));

        // Saved for opStrengthenApp: the package name gates both actions and goes into the
        // download log, and column 5 is the link opened for download.
        mPackageName = mCursor.getString(10);
        mDownloadUrl = mCursor.getString(5);
    }

    private void initButton(){
        if(mIsInstalled){
            mStrengthenOPButton.setText(R.string.remove);
        }else{
            mStrengthenOPButton.setText(R.string.imagepager_bt_download);
        }
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }

    private void initData() {
        // initLoader reuses an existing loader with this id and redelivers its data rather than
        // creating a new one.
        getSupportLoaderManager().initLoader(LOAD_SINGLE_LOADER_ID, null, this);
        FileSystemServiceHelper.getStrengthenAppDetail(getApplicationContext() , mGetAppDetailResultReceiver, mAppId);
    }

    public void opStrengthenApp(View v) {
        if(mIsInstalled){
            // Before the first row is loaded the package name is null, so a click does nothing.
            if(mPackageName != null && !"".equalsIgnoreCase(mPackageName)){
                CommonDialogHelper mCommonDialogHelper = new CommonDialogHelper();
                mCommonDialogHelper.showResDialog(StrengthenAppDetails.this,
                        R.string.strengthen_list_dialog_uninstall_title,
                        R.string.strengthen_list_dialog_uninstall_info,
                        R.string.remove,
                        R.string.cancel);
                // The remove action itself is handled by AppDetailsRemoveListener, which receives
                // this activity.
                mCommonDialogHelper.setListener(new AppDetailsRemoveListener(this));
            }
        }else{
            if(mPackageName != null && !"".equalsIgnoreCase(mPackageName)){
                // Without a connection only a toast is shown; with one, the download link opens in
                // a browser and a download event is logged with the package name.
                if (NetWorkStatus.isConnected()) {
                    BrowserLauncher.openInBrowser(this,mDownloadUrl);
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("strengthen_app_download",mPackageName);
                } else {
                    ToastUtils.showToast(getContext(),R.string.network_exception_message);
                }
            }
        }
    }

    public static void startAppDetails(int appId){
        Intent intent = new Intent(NetDiskApplication.appContext, StrengthenAppDetails.class);
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_STRENGTHEN_APP_ID, appId);
        NetDiskApplication.appContext.startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The URI combines the value from getBduss with mAppId, so the query targets this app's
        // row only; no selection or sort is passed.
        Uri uri = AppUri.getStrengthenAppUri(AccountUtils.getInstance().getBduss(), mAppId);
        return new CursorLoader(getApplicationContext() , uri, FileSystemContract$StrengthenAppQuery.strengthenAppProjection,
                null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty result leaves the screen unchanged and keeps the previous cursor.
        if (cursor != null && cursor.getCount() > 0) {
            Logger.debug(TAG, "onLoadFinished :" + cursor.getCount());
            cursor.moveToFirst();
            refreshView(cursor);
            // The old cursor is closed only when a different one replaces it, so a redelivered
            // cursor is not closed while still in use.
            if(mCursor != null && mCursor != cursor){
                mCursor.close();
            }
            mCursor = cursor;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // mCursor is closed but not cleared; refreshView checks isClosed before reading any
        // column.
        if(mCursor != null){
            mCursor.close();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the loader here ties its lifetime to this activity instance.
        getSupportLoaderManager().destroyLoader(LOAD_SINGLE_LOADER_ID);
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSelectAllBtnClick() {

    }
}
