/*
 * Screen for adding an offline-download task from a pasted link. Its hooks build the title bar,
 * URL field, quota bar and a SelectUploadPathFragment, request the quota, and wire the listeners;
 * onStart then prefills the field from a valid clipboard URL. The fragment calls back into this
 * activity. Choosing a path opens SelectFolderActivity, and the returned path is shown in the
 * fragment. Pressing done validates the URL and hands it, with the path, to UrlLinkPresenter. The
 * quota result arrives later through a ResultReceiver, which redraws the space bar.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;
import com.baidu.netdisk.io.ErrorCode;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.pickfile.SelectFolderActivity;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.presenter.UrlLinkPresenter;
import com.baidu.netdisk.ui.view.IUploadPathSelectTaker;
import com.baidu.netdisk.ui.view.SelectUploadPathFragment;
import com.baidu.netdisk.ui.widget.ColorfulProgressView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 离线下载-粘贴链接UI界面
 */

public class UrlLinkActivity extends BaseActivity
        implements IUploadPathSelectTaker, CommonTitleBar.OnFilePickActivityTitleListener {

    private static final String TAG = "UrlLinkActivity";

    /**
     * Bottom path picker that owns the done button and the error display, and calls back into this
     * activity once registered as its action taker.
     */
    SelectUploadPathFragment mView;

    EditText mUrlInput;

    Button mClearUrlBtn;

    ViewGroup mErrorTips;

    private ColorfulProgressView mProgressView;

    private CommonTitleBar mTitleManager;

    /**
     * Tags the SelectFolderActivity launch so that onActivityResult accepts only that result.
     */
    private static final int REQUEST_CODE = 10001;

    private static final String EXTRA_CURRENT_PATH = "com.baidu.netdisk.EXTRA_CURRENT_PATH";

    /**
     * Built with this activity in onCreate. addUrlTask receives the validated URL and the chosen
     * target path.
     */
    private UrlLinkPresenter mUrlLinkPresenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUrlLinkPresenter = new UrlLinkPresenter(this);
        NetdiskStatisticsLogForMutilFields.getInstance()
                .logEvent("MYNETDISKACTIVITY_PLUS_CREATE_FOLDER_BUTTON_CLICK");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_url_link;
    }

    @Override
    protected void initView(Context context) {
        // 初始化列表顶部的titlebar
        if (mTitleManager == null) {
            // The title bar is built only once, so repeated initView calls reuse it.
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setCenterTitleRes(R.string.offline_download_url_task_title);

        mTitleManager.showTitleWithoutRight();

        this.mUrlInput = (EditText) findViewById(R.id.url_link);
        this.mClearUrlBtn = (Button) findViewById(R.id.clear_url_link);

        this.mErrorTips = (LinearLayout) findViewById(R.id.error_tips_layout);

        mProgressView = (ColorfulProgressView) findViewById(R.id.colorfull_progress_view);
        // The bar height is 25 dp converted to pixels for this screen's density.
        mProgressView.setHeight(NetDiskUtils.dipToPx(this, 25f));
        mProgressView.setBgColor(this.getResources().getColor(R.color.progress_bg_color));
        //底部选择路径
        mView = SelectUploadPathFragment.newInstance("/我的资源", getString(R.string.save_to_cloud));

        // The fragment starts at /我的资源 with the save-to-cloud label. commitAllowingStateLoss lets
        // the add go through even if the activity state has already been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.url_link_op_area,mView,SelectUploadPathFragment.class
                .getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initParam(Context context) {
        // The quota request is asynchronous, and its answer goes to mGetQuotaResultReceiver.
        FileSystemServiceHelper.getQuota(getApplicationContext(), mGetQuotaResultReceiver);
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        // Needs the mView created in initView. The registration is undone in onDestroy.
        mView.registerActionTaker(this);
        this.mTitleManager.setTitleListener(this);
        this.mClearUrlBtn.setOnClickListener(new UrlClearClickListener(this));
        this.mUrlInput.addTextChangedListener(new UrlTextWatcher(this));

    }

    @Override
    protected void onStart() {
        // Runs each time the screen comes back, so a valid copied URL overwrites whatever was
        // typed. An empty or invalid clipboard leaves the field, tips and buttons as they were.
        super.onStart();
        CharSequence clipBoardContent = NetDiskUtils.getClipboardText(getApplicationContext());

        if (!TextUtils.isEmpty(clipBoardContent) && isUrlValid(clipBoardContent)) {
            mUrlInput.setText(clipBoardContent);
            mErrorTips.setVisibility(View.GONE);
            mView.setDoneBtnEnabled(true);
            mClearUrlBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onSelectAllBtnClick() {
    }

    @Override
    public void onUploadPathSelectDone(String path) {
        // The URL is checked again here because the field may have been edited after the clipboard
        // fill. A failing URL shows the tips and disables done.
        String currentUrl = mUrlInput.getText().toString();
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("TOTAL_FILE_REST",
                "INPUT_FILE_REST");

        if (isUrlValid(currentUrl)) {
            mUrlLinkPresenter.addUrlTask(currentUrl,path);
        } else {

            mErrorTips.setVisibility(View.VISIBLE);
            mView.setDoneBtnEnabled(false);
            mView.showError(null);
        }
    }

    @Override
    public void onUploadPathSelect(String currentPath) {
        Bundle bundle = new Bundle();
        // Style 103 and the current path go to the folder picker, whose SELECT_PATH result comes
        // back in onActivityResult.
        bundle.putInt("STYLE_TYPE", 103);
        bundle.putString("SELECT_PATH", currentPath);
        Intent intent = new Intent(this, SelectFolderActivity.class).putExtras(bundle);

        startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * url合法性。
     * @param url
     * @return 是否支持格式
     */
    private boolean isUrlValid(CharSequence url) {
        String rule = "^(http://|https://|ftp://).+";
        Logger.debug(TAG,"url="+url+" rule ="+rule);
        Pattern p = Pattern.compile(rule,Pattern.CASE_INSENSITIVE);
        return p.matcher(url).matches();
    }

    /**
     * url不支持的格式。
     * @param content
     * @return
     */
    private boolean isUrlUnsupport(final String content) {
        return true;
    }

    final void updateProgressView(long total, long used) {

        ArrayList<Float> pro = new ArrayList<Float>(1);
        // The single segment is the used fraction. Total 100 and used 25 give 0.25 with no
        // overflow and 75 remaining. When used exceeds total, the overflow flag is set and the
        // remaining space passed is negative.
        pro.add((float) used / total);

        boolean exceed = (used > total);

        mProgressView.updateView(pro, exceed, total - used, true);
    }


    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent intent){
        if(REQUEST_CODE == requestCode){
            // Only an OK result carrying data updates the target path, so cancelling the picker
            // keeps the previous path.
            if(RESULT_OK == resultCode && intent != null){
                String currentPath = intent.getStringExtra("SELECT_PATH");
                mView.showCurrentTargetPath(currentPath);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mView.unregisterActionTaker();
    }

    @Override
    public void showError(String errorMsg) {
        // Fragment.getContext() is null once the fragment is detached, so errors are skipped at
        // that point.
        if (mView.getContext() != null) {
            mView.showError(errorMsg);
        }

    }

    @Override
    public void showError(int msgRes) {
        if (mView.getContext() != null) {
            // The numeric code is mapped to an offline-download message resource, and the text
            // goes through the string overload.
            showError(mView.getString(ErrorCode.getOfflineDownloadErrorResId(msgRes)));
        }
    }

    @Override
    public void showSuccess(String fileName) {
        if (mView.getContext() != null) {
            // On success the screen closes and the transfer list opens on its offline tab.
            finish();
            startActivity(TransferListTabActivity.getOfflineTabIntent(getApplicationContext()));
        }
    }

    /**
     * The Handler is created on the main thread along with the activity, so results are delivered
     * there and may touch views. Code 1 carries a Quota parcelable. Code 2 may carry a network
     * error, an error code, or both, and each is handled separately. Any other code is ignored.
     */
    final ResultReceiver mGetQuotaResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                case 1:
                    Quota quota = resultData.getParcelable("com.baidu.netdisk.EXTRA_RESULT");
                    long totalSpace = quota.total;
                    long usedSpace = quota.used;

                    updateProgressView(totalSpace, usedSpace);
                    break;
                case 2:
                    if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                        ToastUtils.showToast(
                                getApplicationContext(), R.string.network_exception_message);
                    }

                    if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");

                        AccountUtils.getInstance().handleCommonError(UrlLinkActivity.this, errorCode);
                    }
                    break;
            }
        }
    };

    public static void startActivity(Activity activity, String path){
        // Static launcher that stores the given path under EXTRA_CURRENT_PATH and starts this
        // screen from the caller.
        Intent intent = new Intent(activity, UrlLinkActivity.class)
            .putExtra(EXTRA_CURRENT_PATH,path);
        activity.startActivity(intent);
    }

}
