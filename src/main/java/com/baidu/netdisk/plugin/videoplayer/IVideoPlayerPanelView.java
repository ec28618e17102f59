/*
 * Contract for the video player's control panel view, through which callers show or hide DLNA
 * loading and guidance, report control, quality and volume menu states, and show playback error
 * prompts. getActivity gives callers the hosting Activity, and the interface extends IView.
 */
package com.baidu.netdisk.plugin.videoplayer;

import android.app.Activity;

import com.baidu.netdisk.ui.view.IView;

public interface IVideoPlayerPanelView extends IView {

    /**
     * Dlna Enable 按钮可用
     */
    public void dlnaRenderlistEnable();

    /**
     * 获取Activity
     */
    public Activity getActivity();

    /**
     * 播放状态改变，控制View状态发生改变
     */
    public void onControlViewStateChanged(boolean isShowContollerView);

    /**
     * 显示Dlna加载提示
     */
    public void showDlnaEnableLoading();

    /**
     * 画质菜单显示状态
     */
    public void onQualityBoxClick(final boolean enabled);

    /**
     * 音量菜单显示状态
     */
    public void onVoiceSeekBarClick(final boolean enabled);

    /**
     * 隐藏Dlna加载提示
     */
    public void showDlnaEnableDismissLoading();

    /**
     * 显示投屏操作指引
     */
    public void showDlnaOperationPrompt();

    /**
     * 未登录下播放或继续播放错误提示
     */
    public void onPauseWithUnLogin();

    /**
     * 错误后提示
     */
    public void onErrorComplete();
}
