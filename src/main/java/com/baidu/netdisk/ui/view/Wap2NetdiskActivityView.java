/*
 * Entry activity for opening a shared file. It logs launch statistics, hands the launching intent
 * to Wap2NetdiskPresenter, and builds its fragments from the data the presenter returns through
 * showData. The two static starters put the uk and file share id into the intent extras. The share
 * starter adds the share id and sekey, and the album starter adds an album id instead. For a
 * logged-in user the intent is handled only while the "is_inputpassword_correct" flag is true, and
 * the flag is then reset to false.
 */
package com.baidu.netdisk.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.VerifyCodedLockActivity;
import com.baidu.netdisk.ui.presenter.Wap2NetdiskData;
import com.baidu.netdisk.ui.presenter.Wap2NetdiskPresenter;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

public class Wap2NetdiskActivityView extends BaseActivity implements IWap2NetdiskView,
        Wap2NetdiskConstant, CommonTitleBar.OnFilePickActivityTitleListener {

    private static final String TAG = "Wap2NetdiskActivityView";

    private CommonTitleBar mTitleManager;

    private Wap2NetdiskPresenter mPresenter;

    public static final String KEY_UK = "KEY_UK";

    public static final String KEY_SHAREID = "KEY_SHAREID";

    public static final String KEY_FILE_SHAREID = "KEY_FILE_SHAREID";

    public static final String KEY_ALBUMID = "KEY_ALBUMID";
    
    public static final String KEY_SEKEY = "KEY_SEKEY";

    public static final String KEY_TYPE = "KEY_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged on every creation, followed by a second event that separates anonymous accounts
        // from the rest.
        NetdiskStatisticsLog.logEvent("Mtj_5_1_0_1");
        if (!AccountUtils.getInstance().isAnonymous()) {
            NetdiskStatisticsLog.logEvent("Mtj_5_1_0_2");
        } else {
            NetdiskStatisticsLog.logEvent("Mtj_5_1_0_3");
        }
        Logger.d(TAG, "taskId = " + getTaskId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wap_2_netdisk_activity;
    }

    @Override
    protected void initView(Context context) {
        closeApplicationExceptVideoPage();
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setTitleListener(this);
        mTitleManager.showTitleWithoutRight();

        mPresenter = new Wap2NetdiskPresenter(this);
        // Marks on VerifyCodedLockActivity that the app was started from this page; this happens
        // on every view setup.
        VerifyCodedLockActivity.setStartAppFromWapPage(true);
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
    public void onResume() {
        super.onResume();
        // A logged-in user waits for the stored flag: when it is true the intent is handled once
        // and the flag goes back to false, so later resumes skip handling until the flag is set
        // again. Without a login the intent is handled on every resume.
        if(AccountUtils.getInstance().isCurrentLogin()) {
            if(SafeConfigFacade.getBooleanOrDefault("is_inputpassword_correct", false)) {
                mPresenter.handleIntent(getIntent());
                resetInputPassWorStatus(false);
            }
        } else {
            mPresenter.handleIntent(getIntent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached and set to null here. The null check skips this step if the
        // presenter was never created.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    @Override
    public void showData(Wap2NetdiskData data) {
        // The info fragment is added for every type. Only types 1 and 2 also fill the bottom
        // container, so any other type shows just the info panel under an unchanged title.
        CopyFileInfoFragmentView fragment
            = CopyFileInfoFragmentView.newInstance(data.paths, data.uk, data.shareId, data.fsId, data.sekey);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.infoContainer, fragment, "CopyFileInfoFragmentView");

        if (data.type == 1) {
            mTitleManager.setCenterTitleRes(R.string.save_to_netdisk);
            transaction.add(R.id.bottomContainer, CopyByUserFragmentView.newInstance(data.paths, data.uk, data.shareId, 0)
                , "CopyByUserFragmentView");
        } else if (data.type == 2) {
            mTitleManager.setCenterTitleRes(R.string.play_video);
            // 哪里来的数据去哪里请求网络, albumId不为null，访问相册接口，albumId为null，访问网盘接口
            if (TextUtils.isEmpty(data.albumId)) {
                transaction.add(R.id.bottomContainer, SimpleDelayedFragmentView.newInstance(data.uk, data.shareId, data.fsId, data.sekey)
                    , "SimpleDelayedFragmentView");
            } else {
                transaction.add(R.id.bottomContainer, SimpleDelayedFragmentView.newInstanceForAlbum(data.uk, data.albumId, data.fsId)
                    , "SimpleDelayedFragmentView");
            }
        }
        // Commits without throwing even if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackClick() {
        // The title-bar back button goes through the same path as the system back key.
        onBackPressed();
    }

    @Override
    public void onSelectAllBtnClick() {
    }

    public static void startWap2NetdiskAcitivity(Context context, String uk, String shareId, String fileShareId
            , String sekey) {
        Intent it = new Intent(context, Wap2NetdiskActivityView.class);
        it.putExtra(KEY_UK, uk);
        it.putExtra(KEY_SHAREID, shareId);
        it.putExtra(KEY_FILE_SHAREID, fileShareId);
        it.putExtra(KEY_SEKEY, sekey);
        // NEW_TASK lets callers start this activity from a non-activity context; the album starter
        // does the same.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    public static void startWap2NetdiskAcitivityForAlbum(Context context, String uk, String albumId, String fileShareId) {
        Intent it = new Intent(context, Wap2NetdiskActivityView.class);
        it.putExtra(KEY_UK, uk);
        it.putExtra(KEY_ALBUMID, albumId);
        it.putExtra(KEY_FILE_SHAREID, fileShareId);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 需要将onActivityResult结果分发到SimpleDelayedFragmentView
        Fragment fg = getSupportFragmentManager().findFragmentByTag("SimpleDelayedFragmentView");
        if (fg != null) {
            fg.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static void resetInputPassWorStatus(boolean isCurrectPassWord) {
        // Writes the flag and then calls reset on the facade. onResume passes false here after it
        // has handled the intent.
        SafeConfigFacade.setBoolean("is_inputpassword_correct", isCurrectPassWord);
        SafeConfigFacade.reset();
    }
}
