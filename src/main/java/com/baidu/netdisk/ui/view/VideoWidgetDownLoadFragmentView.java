/*
 * Download panel for the video plugin: one button whose label and action follow whether the plugin
 * is missing, outdated or current, plus a progress bar shown while a download runs.
 * reSetDownLoadButton reads the install state and passes it to setDownLoadButtonState, which first
 * restores the idle layout and then applies that state. onClick starts a download only in the
 * install or update state, and it switches to the progress bar first. VideoWidgetPresenter is
 * created in onCreateView with this view as its IVideoWidgetView, and its receivers are released
 * in onDestroyView.
 */
package com.baidu.netdisk.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisk.ui.presenter.VideoWidgetPresenter;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.TextProgressbar;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

/**
 * 视频小插件的下载功能
 */
public class VideoWidgetDownLoadFragmentView extends BaseFragment implements View.OnClickListener,
        IVideoWidgetView {

    private static final String TAG = "VideoWidgetDownLoadFragmentView";

    /**
     * These three states are stored in mDownLoadButtonState and decide what a click does.
     */
    private static final int DOWN_LOAD_STATE_INSTALL = 0;

    private static final int DOWN_LOAD_STATE_UPDATE = 1;

    private static final int DOWN_LOAD_STATE_NEWEST = 2;

    private static final int DOWN_LOAD_PROGRESS_100 = 100;

    private VideoWidgetPresenter mVideoWidgetPresenter;

    private Button mDownLoadButton;

    private TextProgressbar mDownLoadProgressBar;

    private TextView mNewtestTextView;

    private TextView mAlreadyInstall;

    /**
     * Defaults to 0, the install state, until reSetDownLoadButton runs during onResume.
     */
    private int mDownLoadButtonState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mLayoutView = inflater.inflate(R.layout.fragment_video_widget_down_load, null, false);
        initView();
        // Created after initView, so the widgets already exist when the presenter receives this
        // view.
        mVideoWidgetPresenter = new VideoWidgetPresenter(getContext(), this);
        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        mVideoWidgetPresenter.unregisterReceivers();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Re-read on every resume, so the label catches up with an install or update that finished
        // while the page was in the background.
        reSetDownLoadButton();
        super.onResume();
    }

    /**
     * 从插件类中获取状态，如果插件已安装，判断是否为最新。
     */
    @Override
    public void reSetDownLoadButton() {
        // Returns early when detached, since both the plugin check and the resources need a
        // context.
        if (getContext() == null) {
            return;
        }

        boolean isInstalled = OpenFileHelper.getInstance().isPluginReady(getContext());
        // Example: installed but old gives the update state with the "new" text shown; installed
        // and current gives the newest state; not installed gives the install state.
        if (isInstalled) {
            if (DownloadApkHelper.getInstance().isOldVersionInstalled()) {
                setDownLoadButtonState(DOWN_LOAD_STATE_UPDATE);
            } else {
                setDownLoadButtonState(DOWN_LOAD_STATE_NEWEST);
            }
        } else {
            setDownLoadButtonState(DOWN_LOAD_STATE_INSTALL);
        }
        Logger.i(TAG, "isInstalled:" + isInstalled);
    }

    /**
     * 根据进度改变按钮状态
     * 
     * @param step 进度值
     */
    @Override
    public void reSetDownLoadProgress(int step) {
        if (getContext() == null) {
            return;
        }

        // A negative step keeps the current layout and only sets the bar value, while zero or more
        // switches to the progress view. For example, onClick passes 0, which hides the button and
        // shows the bar at 0.
        if (step >= 0) {
            hideDownLoadProgress(false);
        }
        mDownLoadProgressBar.setProgress(step);
    }

    /**
     * 设置按钮状态
     * 
     * @param state 要设置的按钮状态
     */
    private void setDownLoadButtonState(int state) {
        mDownLoadButton.setVisibility(View.VISIBLE);
        mAlreadyInstall.setVisibility(View.GONE);
        mDownLoadButtonState = state;

        Logger.i(TAG, "state::" + state);

        // Every call starts from the idle layout: progress hidden, button shown, clickable and
        // enabled, and the update text hidden. The switch below then changes only what differs for
        // the given state.
        hideDownLoadProgress(true);
        mNewtestTextView.setVisibility(View.GONE);
        mDownLoadButton.setEnabled(true);

        // This label stays in place for any value outside the three states.
        int resId = R.string.video_widget_down_load_install;
        switch (state) {
            case DOWN_LOAD_STATE_INSTALL:
                resId = R.string.video_widget_down_load_install;
                break;
            case DOWN_LOAD_STATE_UPDATE:
                mNewtestTextView.setVisibility(View.VISIBLE);
                resId = R.string.video_widget_down_load_update;
                break;
            case DOWN_LOAD_STATE_NEWEST:
                resId = R.string.video_widget_down_load_newest;
                // In the newest state the button is hidden and replaced by the already-installed
                // text, although its label is still set below.
                mDownLoadButton.setVisibility(View.GONE);
                mAlreadyInstall.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        mDownLoadButton.setText(getResources().getString(resId));
    }

    /**
     * 隐藏，显示下载进度
     * 
     * @param hideOrShow true:隐藏。false:显示
     */
    private void hideDownLoadProgress(boolean hideOrShow) {
        // The button is clickable only while idle, so taps during a download do nothing.
        mDownLoadButton.setClickable(hideOrShow);
        if (hideOrShow) {
            mDownLoadProgressBar.setVisibility(View.GONE);
            mDownLoadButton.setVisibility(View.VISIBLE);
        } else {
            mDownLoadProgressBar.setVisibility(View.VISIBLE);
            mDownLoadButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化按钮，进度控件等
     */
    private void initView() {
        mDownLoadButton = (Button) findViewById(R.id.video_widget_down_load_button);
        mDownLoadButton.setOnClickListener(this);
        mDownLoadProgressBar = (TextProgressbar) findViewById(R.id.video_widget_down_load_progress);
        mDownLoadProgressBar.setText(getResources().getString(R.string.video_widget_progress_installing));
        mDownLoadProgressBar.setTextSize(26f);
        mNewtestTextView = (TextView) findViewById(R.id.video_widget_newset_textview);
        mAlreadyInstall = (TextView) findViewById(R.id.video_widget_download_text);
    }

    @Override
    public void onClick(View v) {
        v.getId();

        // The action depends on the stored state, not on the view that was clicked. In the newest
        // state the button is hidden, so no download starts.
        switch (mDownLoadButtonState) {
        case DOWN_LOAD_STATE_INSTALL:
        case DOWN_LOAD_STATE_UPDATE:
            // The progress view is shown before the download is requested.
            reSetDownLoadProgress(0);
            mVideoWidgetPresenter.downloadPlugin();
            break;
        default:
            break;
        }
    }
}
