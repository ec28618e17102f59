/*
 * Fragment listing the plugin entries: settings, album backup, SMS backup, video and offline
 * download. It reflects their state for a PluginsBoxPresenter. The presenter is created and
 * registers its callbacks in onCreate and unregisters them in onDestroy. It calls the
 * IPluginsBoxView methods to turn the running flag on the album and SMS items on or off. On every
 * resume, the active state of three items is read again and the presenter is asked to check for
 * running jobs.
 */
package com.baidu.netdisk.module.toolbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.PluginsItemView;
import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

public class PluginsBoxFragment extends BaseFragment implements IPluginsBoxView {

    private static final String TAG = "PluginsBoxFragment";

    private PluginsItemView mSettings;

    private PluginsItemView mAlbumBack;

    private PluginsItemView mSMSBack;

    private PluginsItemView mVideoSetting;

    private PluginsItemView mOfflineDownload;

    private PluginsBoxPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PluginsBoxPresenter(this);
        // Registration pairs with unregisterCallbacks in onDestroy, covering the whole fragment
        // lifetime.
        mPresenter.registerCallbacks();
    }

    @Override
    public void onDestroy() {
        mPresenter.unregisterCallbacks();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_toolbox_plugins, null, false);
        mSettings = (PluginsItemView) mLayoutView.findViewById(R.id.plugins_settings);
        mSettings.setActivity(getActivity());
        mAlbumBack = (PluginsItemView) mLayoutView.findViewById(R.id.plugins_album_back);
        mAlbumBack.setActivity(getActivity());
        mSMSBack = (PluginsItemView) mLayoutView.findViewById(R.id.plugins_sms_back);
        mSMSBack.setActivity(getActivity());
        mVideoSetting = (PluginsItemView) mLayoutView.findViewById(R.id.plugins_video);
        mVideoSetting.setActivity(getActivity());
        mOfflineDownload = (PluginsItemView) mLayoutView.findViewById(R.id.plugins_offline_download);
        mOfflineDownload.setActivity(getActivity());
        return mLayoutView;
    }

    @Override
    public void onResume() {
        // Active states are set before the running checks, so any running flag those checks raise
        // is applied on top of them.
        setPluginsStatus();
        mPresenter.checkAlbumBackupRunning();
        mPresenter.registerVideoReceiver(this);
        mPresenter.checkSmsRunning();


        super.onResume();
    }

    /** 设置插件的状态 */
    private void setPluginsStatus() {
        // Active reflects, in turn, whether auto backup is enabled, whether PIM is available and
        // whether the video plugin is installed.
        mAlbumBack.setActive(mPresenter.isAutoBackupEnabled());
        mSMSBack.setActive(mPresenter.isPimAvailable());
        mVideoSetting.setActive(mPresenter.isVideoPluginInstalled());
    }

    /** 设置视频不是新功能 */
    public void setVideoIsNotNew() {
        // Marks the video entry active, the same state an installed video plugin gives it.
        mVideoSetting.setActive(true);
    }

    /**
     * PIM progress is not shown on this screen; both PIM callbacks do nothing.
     */
    @Override
    public void setPimIsRunning() {

    }

    @Override
    public void setPimRunningEnd() {

    }

    @Override
    public void setSMSIsRunning() {
        setRunning(mSMSBack);
    }

    @Override
    public void setSMSRunningEnd() {
        setRunningEnd(mSMSBack);
    }

    @Override
    public void setAlbumBackIsRunning() {
        setRunning(mAlbumBack);
    }

    /**
     * Not part of IPluginsBoxView, so a caller needs the concrete fragment type to report an album
     * backup error.
     */
    public void setAlbumBackRunningError() {
        setRunningError(mAlbumBack);
    }

    @Override
    public void setAlbumBackRunningEnd() {
        setRunningEnd(mAlbumBack);
    }

    private void setRunning(PluginsItemView view) {
        view.setIsRunning(true);
    }

    private void setRunningEnd(PluginsItemView view) {
        view.setIsRunning(false);
    }

    private void setRunningError(PluginsItemView view) {
        view.setRunningError();
    }

    public static PluginsBoxFragment newInstance() {
        return new PluginsBoxFragment();
    }

    @Override
    public void setBdussInvalid() {
        Logger.debug(TAG, "message_bduss_invalid");
        // Delegates to ActivityStackHelper with this fragment's context; whether an alert appears
        // is decided there.
        ActivityStackHelper.showAlertIfBackground(getContext());
    }
}
