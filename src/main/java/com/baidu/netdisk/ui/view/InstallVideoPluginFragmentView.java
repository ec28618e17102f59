/*
 * A screen that downloads and installs the video player plugin, acting as the view for
 * InstallVideoPluginPresenter. onCreate builds the presenter from the fragment arguments.
 * onCreateView registers the presenter's receivers, which onDestroyView unregisters, and records
 * whether the plugin is already installed. On Wi-Fi it starts installing at once; otherwise it
 * shows a welcome panel with an install or update button. The presenter then reports progress,
 * install start, success and failure through the IInstallVideoPluginView callbacks, which switch
 * between the welcome and downloading panels. mIsInstalled picks the update or install wording
 * throughout.
 */
package com.baidu.netdisk.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.ui.presenter.InstallVideoPluginPresenter;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 下载并安装视频播放插件的界面
 */
public class InstallVideoPluginFragmentView extends BaseFragment implements IInstallVideoPluginView,
        View.OnClickListener {

    private static final String TAG = "InstallVideoPluginFragmentView";

    private static final String EXTRA_TYPE = "operateType";

    /**
     * These keys are written by the second newInstance and read back in onCreate to build the
     * presenter.
     */
    private static final String KEY_UERKEY = "uk";

    private static final String KEY_SHARE_ID = "sid";

    private static final String KEY_SERECT_ID = "sekey";

    private static final String KEY_FILE_SHARE_ID = "fsid";

    /**
     * The server-path and exists keys are written only by the first newInstance.
     */
    private static final String KEY_SERVER_PATHS = "serverPaths";

    private static final String KEY_TITLE = "title";

    private static final String KEY_DLINK = "dlink";

    private static final String KEY_PATH = "path";

    private static final String KEY_IS_EXIST = "isExist";

    private static final String KET_SIZE = "size";

    private InstallVideoPluginPresenter mInstallVideoPlayerPresenter;

    private LinearLayout mWelcomeView;
    private LinearLayout mDownloadingView;
    private Button mInstallButton;
    private TextView mInfoView;
    private TextView mProgressView;
    private RotateImageView mLoadingView;
    /**
     * Read once in onCreateView and not refreshed after a successful install. It therefore keeps
     * the wording chosen when the view was created.
     */
    private boolean mIsInstalled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_plugin, null, false);
        mWelcomeView = (LinearLayout)view.findViewById(R.id.ll_welcome);
        mDownloadingView = (LinearLayout)view.findViewById(R.id.loading_box);
        mInstallButton = (Button)view.findViewById(R.id.btn_install);
        mInstallButton.setOnClickListener(this);
        mInfoView = (TextView)view.findViewById(R.id.tv_info);
        mProgressView = (TextView)view.findViewById(R.id.loading_text);
        mLoadingView = (RotateImageView)view.findViewById(R.id.loading_icon);

        // Requires the presenter made in onCreate, so the fragment must have been given arguments.
        // This registration is paired with unregisterReceivers in onDestroyView.
        mInstallVideoPlayerPresenter.registerReceivers();
        mIsInstalled = DownloadApkHelper.getInstance()
                .isPluginInstalled(getActivity().getApplicationContext());
        initView();
        return view;
    }

    private void initView() {
        if (NetWorkStatus.isWifi()) {
            // 如果是wifi连接直接安装
            install();
        } else {
            // 如果不是wifi连接界面提示，让用户手动安装
            if (mIsInstalled){
                mInstallButton.setText(R.string.button_update);
                mInfoView.setText(R.string.info_update);
            } else {
                mInstallButton.setText(R.string.button_install);
                mInfoView.setText(R.string.info_install);
            }
            // Without Wi-Fi the welcome panel stays up until the user presses the button, which
            // calls install through onClick.
            mWelcomeView.setVisibility(View.VISIBLE);
            mDownloadingView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        mInstallVideoPlayerPresenter.unregisterReceivers();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the serverPaths overload, none of the keys read here are present. The presenter
        // then gets null strings and a size of 0.
        Bundle b = getArguments();
        if (null != b) {
            String uk = b.getString(KEY_UERKEY);
            String sid = b.getString(KEY_SHARE_ID);
            String fsid = b.getString(KEY_FILE_SHARE_ID);
            String sekey = b.getString(KEY_SERECT_ID);
            String title = b.getString(KEY_TITLE);
            String dlink = b.getString(KEY_DLINK);
            String path = b.getString(KEY_PATH);
            long size = b.getLong(KET_SIZE);
            mInstallVideoPlayerPresenter = new InstallVideoPluginPresenter(this, uk, sid, fsid, sekey, title, dlink, path, size);
        }
    }

    /**
     * 执行安装视频播放插件
     */
    private void install() {
        // The downloading panel is shown before the presenter starts, so progress callbacks update
        // a visible view.
        initDownloadingView();
        mInstallVideoPlayerPresenter.showPluginInstaller();
    }

    /**
     * 初始化正在下载View界面
     */
    private void initDownloadingView() {
        mWelcomeView.setVisibility(View.GONE);
        mDownloadingView.setVisibility(View.VISIBLE);
        mLoadingView.startRotate();
        if (mIsInstalled){
            // The progress text starts at 0. Later values are formatted into the same string by
            // onUpdateDownloadProgress.
            mProgressView.setText(getString(R.string.update_downloading, 0));
        } else {
            mProgressView.setText(getString(R.string.install_downloading, 0));
        }
    }

    /**
     * Stores the type, server paths and exists flag. onCreate reads none of these.
     */
    public static InstallVideoPluginFragmentView newInstance(int type, ArrayList<String> serverPaths, boolean isExist) {
        InstallVideoPluginFragmentView fragment = new InstallVideoPluginFragmentView();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putStringArrayList(KEY_SERVER_PATHS, serverPaths);
        bundle.putBoolean(KEY_IS_EXIST, isExist);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static InstallVideoPluginFragmentView newInstance(int type, String uk, String sid, String fsid, String sekey,
                                                      String title, String dlink, String path, long size) {
        InstallVideoPluginFragmentView fragment = new InstallVideoPluginFragmentView();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(KEY_UERKEY, uk);
        bundle.putString(KEY_SHARE_ID, sid);
        bundle.putString(KEY_SERECT_ID, sekey);
        bundle.putString(KEY_FILE_SHARE_ID, fsid);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_DLINK, dlink);
        bundle.putString(KEY_PATH, path);
        bundle.putLong(KET_SIZE, size);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onUpdateDownloadProgress(int progress) {
        if (mIsInstalled){
            // A progress of 45, for example, is formatted into update_downloading or
            // install_downloading in place of the initial 0.
            mProgressView.setText(getString(R.string.update_downloading, progress));
        } else {
            mProgressView.setText(getString(R.string.install_downloading, progress));
        }

    }

    @Override
    public void onStartInstall() {
        mProgressView.setText(R.string.video_plugin_installing_tip);
    }

    @Override
    public void onInstallSuccess() {
        mLoadingView.stopRotate();
        mDownloadingView.setVisibility(View.GONE);
        mWelcomeView.setVisibility(View.VISIBLE);
        // The button is hidden after success, so the user has nothing left to start.
        mInstallButton.setVisibility(View.GONE);
        if (mIsInstalled){
            mInfoView.setText(R.string.update_success);
        } else {
            mInfoView.setText(R.string.install_success);
        }
        Logger.debug(TAG, "onInstallSuccess");
    }

    @Override
    public void onInstallFailed(int reason) {
        mLoadingView.stopRotate();
        mDownloadingView.setVisibility(View.GONE);
        mWelcomeView.setVisibility(View.VISIBLE);
        // This default applies to any reason other than 300, 301 or 302. For example, reason 301
        // with mIsInstalled true selects video_plugin_get_failed_no_space_update.
        int failedNotification = R.string.video_plugin_install_failed_notification;
        switch (reason){
            case 300:
                failedNotification = mIsInstalled
                        ? R.string.video_plugin_get_failed_network_update
                        : R.string.video_plugin_get_failed_network_install;
                break;
            case 301:
                failedNotification = mIsInstalled
                        ? R.string.video_plugin_get_failed_no_space_update
                        : R.string.video_plugin_get_failed_no_space_install;
                break;
            case 302:
                failedNotification = mIsInstalled
                        ? R.string.video_plugin_get_failed_no_sdcard_update
                        : R.string.video_plugin_get_failed_no_sdcard_install;
                break;
        }
        mInfoView.setText(failedNotification);
        // Relabeled to retry. A click runs install again through onClick.
        mInstallButton.setText(R.string.retry);
        mInstallButton.setVisibility(View.VISIBLE);
        Logger.debug(TAG, "onInstallFailed");
    }

    @Override
    public void onClick(View v) {
        // Only mInstallButton registers this listener, so every click, including retry, restarts
        // the download and install.
        install();
    }
}
