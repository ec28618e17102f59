/*
 * Drives the cyberplayer video view of one panel. It picks the starting url and quality mode from
 * the given local and network paths. It starts playback by posting message 10000 to a handler on
 * its own background thread. It answers the view's prepared, info, error, completion and seek
 * callbacks by updating the panel and its position fields. Error and completion set playerStatus
 * back to idle under lock and notify a waiting thread. A quality switch stops playback, keeps the
 * position in seekPosition and restarts from the other url, fetching the original url first when
 * none is known.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.plugin.videoplayer.MediaInfo;
import com.baidu.netdisk.plugin.videoplayer.VideoUrlBuilder;
import com.baidu.netdisk.plugin.videoplayer.ui.VideoPlayerPanelFragment;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频播放控制操作类，与视频视图解耦
 *
 */
public class VideoPlayerPresenter implements BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
        BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, BVideoView.OnPreparedListener, BVideoView.OnSeekCompleteListener {

    // 播放器native库所在目录
    private static final String LIB_DIR = "/data/data/" + GlobalConfig.appPackageName + "/files";

    /**
     * Package-private because PlayerUrlResultReceiver drives the panel's progress and error views
     * through it.
     */
    VideoPlayerPanelFragment panelFragment;

    /**
     * Monitor used when onError and onCompletion set playerStatus to idle; each of them notifies
     * one waiting thread.
     */
    final Object lock = new Object();

    //当前播放url
    String currentUrl;

    // media数据结构
    MediaInfo playInfo;

    /**
     * Its looper backs playerHandler. releasePlayThread quits it.
     */
    private HandlerThread playThread;

    BVideoView videoView;

    //播放结束或出错标记
    private boolean playbackInterrupted = false;

    //记录当前播放位置
    private int playedPosition;

    //用于进入视频 页面时 视频播放的位置
    public int seekPosition = 0;

    /**
     * Copied from seekPosition on seek, quality switch and error, and updated to the current
     * position on every info event.
     */
    public int lastPosition = 0;

    //停止播放时记录的位置
    int stopPosition = 0;

    //播放器的工作状态
    PlayerStatus playerStatus;

    //当前画质模式
    private int qualityMode;

    /**
     * Runs on playThread's looper, so message 10000 is handled off the caller's thread.
     */
    PlayerStartHandler playerHandler;

    //切换画质停止播放时置为false，传给完成回调
    private boolean shouldResume;

    /**
     * @param panelFragment 视频播放面板
     * @param netPaths  视频播放网络url
     * @param localPaths  视频播放本地path
     * @param mediaType  视频来源类型
     */
    public VideoPlayerPresenter(VideoPlayerPanelFragment panelFragment,
            ArrayList<String> netPaths,ArrayList<String> localPaths,int mediaType) {
        // Order matters: videoView must be fetched before initPlayer registers the listeners on
        // it. initPlayer also creates playerHandler, which startPlaying needs. initPlayback then
        // fills playInfo and currentUrl.
        this.playerStatus = PlayerStatus.PLAYER_IDLE;
        this.playInfo = null;
        this.shouldResume = true;
        this.panelFragment = panelFragment;
        videoView = this.panelFragment.getVideoControlView();
        initPlayer();
        initPlayback(netPaths, localPaths, mediaType);
    }

    private void initPlayback(ArrayList<String> netPaths, ArrayList<String> localPaths, int mediaType) {
        playInfo = new MediaInfo();
        // Types 5 and 6 read index 0 of both lists without checks, so both lists need at least one
        // element. The local path becomes the poster url and the network path becomes the current
        // url.
        switch (mediaType) {
            case 5 :
            case 6 :
                playInfo.setPosterUrl(localPaths.get(0));
                playInfo.setThumbnailUrl(netPaths.get(0));
                currentUrl = netPaths.get(0);
                setQualityMode(101);
                break;
            case 7 :
                // Type 7 uses the local path as the poster url and falls back to the network path
                // when the local one is empty.
                playInfo.setPosterUrl(TextUtils.isEmpty(localPaths.get(0)) ? netPaths.get(0) : localPaths.get(0));
                playInfo.setThumbnailUrl(netPaths.get(0));
                currentUrl = netPaths.get(0);
                setQualityMode(101);
                break;
            case 8 :
                // Type 8 plays the local path in original mode. Without a local path, currentUrl
                // and the quality mode are left unset.
                if (localPaths != null && !localPaths.isEmpty() && !TextUtils.isEmpty(localPaths.get(0))) {
                    playInfo.setTitle(localPaths.get(0));
                    playInfo.setEnabled(true);
                    currentUrl = localPaths.get(0);
                    setQualityMode(100);
                    panelFragment.setQualityBtnState(100, false);
                }
                break;
            default:
                //设置播放原画Url，网络链接
                if (netPaths != null && !netPaths.isEmpty() && !TextUtils.isEmpty(netPaths.get(0))) {
                    String udlink = netPaths.get(0);
                    // The raw network path is kept as the media url. switchQuality sends it to
                    // getVideoFileMeta when mode 100 has no poster url yet.
                    playInfo.setMediaUrl(udlink);
                }
                // An existing local file wins: it plays in mode 100 and the quality button is
                // disabled. Otherwise the video plays in mode 101 from a url built from the
                // network path, and the button is enabled.
                if (isLocalFileExists(localPaths)) {
                    playInfo.setTitle(localPaths.get(0));
                    playInfo.setEnabled(true);
                    currentUrl = localPaths.get(0);
                    setQualityMode(100);
                    panelFragment.setQualityBtnState(100, false);
                } else {
                    playInfo.setEnabled(false);
                    if (netPaths != null && !netPaths.isEmpty() && !TextUtils.isEmpty(netPaths.get(0))) {
                        playInfo.setThumbnailUrl(buildPlayUrl(netPaths.get(0)));
                        // The same built url serves as the thumbnail url, which switchQuality
                        // later reads when returning to mode 101.
                        currentUrl = buildPlayUrl(netPaths.get(0));
                    }
                    panelFragment.setQualityBtnState(101, true);
                    setQualityMode(101);
                }
                break;
        }

    }

    /**
     * 判断本地文件是否存在
     *
     * @param localPaths 本地文件路径
     * @return 是否存在
     */
    private boolean isLocalFileExists(ArrayList<String> localPaths) {
        // Only the first path is checked, and only for existence on disk.
        if (localPaths == null || localPaths.size() == 0 || localPaths.get(0) == null
                || !new File(localPaths.get(0)).exists()) {
            return false;
        }
        return true;
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    private void initPlayer() {
        // The keys and native library paths are set on the class before any view setup.
        BVideoView.setAKSK("YOUR_CYBERPLAYER_AK", "YOUR_CYBERPLAYER_SK");
        String libPath = LIB_DIR + "/libcyberplayer-netdisk.so";
        String corePath = LIB_DIR + "/libcyberplayer-core.so";
        BVideoView.setNativeLibsFileName(libPath, corePath);
        videoView.showCacheInfo(false);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPlayingBufferCacheListener(this);
        videoView.setOnSeekCompleteListener(this);
        videoView.setDecodeMode(1);
        initPlayThread();
    }

    public void releasePlayThread() {
        playThread.quit();
    }

    /**
     * After an error or completion the player is stopped, so the position is stored and a new
     * start is queued. When the player is prepared it seeks immediately. Otherwise the position is
     * only remembered. For example, seekTo(30000) while preparing sets seekPosition and
     * lastPosition to 30000 without touching the view.
     */
    public void seekTo(int position) {
        if (playbackInterrupted ) {
            seekPosition = position;
            startPlaying(false);
        } else {
            if (playerStatus == PlayerStatus.PLAYER_PREPARED) {
                videoView.seekTo(position);
                seekPosition = position;
            } else {
                seekPosition = position;
            }
        }
        lastPosition = seekPosition;
    }

    /**
     * 初始化播放线程
     */
    private void initPlayThread() {
        // HandlerThread.getLooper blocks until the thread has created its looper, so the handler
        // is never built on a null looper.
        playThread = new HandlerThread("videoPlay thread", Process.THREAD_PRIORITY_BACKGROUND);
        playThread.start();
        playerHandler = new PlayerStartHandler(playThread.getLooper(), this);

    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * After an interruption the restart checks the network. On a connected non-wifi network the
     * panel gets onStartForbid instead.
     */
    public void resume() {
        if (playbackInterrupted) {
            startPlaying(true);
        } else {
            videoView.resume();
        }
    }

    public void pause() {
        videoView.pause();
    }

    /**
     * 设置画质模式
     *
     * @param mode 画质类型
     */
    private void setQualityMode(int mode) {
        // Only 100 and 101 are accepted; any other value leaves qualityMode unchanged.
        if (mode == 101) {
            qualityMode = 101;
        } else if (mode == 100) {
            qualityMode = 100;
        }
    }

    /**
     * 切换画质
     *
     * @param mode 画质类型
     */
    public void switchQuality(int mode) {
        // Does nothing when the mode is already active. The position is read before stopping, so
        // the restart can begin where the view stopped. Setting shouldResume to false affects only
        // the next onCompletion, which reads it and then resets it. Example: switching from 101 to
        // 100 at 45000 ms with no poster url stores 45000 and requests the file meta for the media
        // url. PlayerUrlResultReceiver then sets the url and calls startPlaying(false).
        if (mode != qualityMode) {
            setQualityMode(mode);
            seekPosition = videoView.getCurrentPosition();
            lastPosition = seekPosition;
            if (playerStatus != PlayerStatus.PLAYER_IDLE) {
                videoView.stopPlayback();
                shouldResume = false;
            }
            String url;
            if (mode == 100) {
                url = playInfo.getPosterUrl();
                panelFragment.updateLoadingText(R.string.video_switch_original_mode);
                NetdiskStatisticsLog.increaseCount("video_click_original_painting");
                if (TextUtils.isEmpty(url)) {
                    panelFragment.showProgressView();
                    panelFragment.setVideoPlayerPanelViewEnable(false);
                    FileSystemServiceHelper.getVideoFileMeta(panelFragment.getContext(), new PlayerUrlResultReceiver(this, panelFragment.getContext(), new Handler()), playInfo.getMediaUrl());
                    // Returns early, so the receiver starts playback later. On this path
                    // playedPosition is not reset.
                    return;
                } else {
                    currentUrl = playInfo.getPosterUrl();
                }
            } else if (mode == 101) {
                panelFragment.updateLoadingText(R.string.video_switch_smooth_mode);
                NetdiskStatisticsLog.increaseCount("video_click_smooth_painting");
                currentUrl = playInfo.getThumbnailUrl();
            }
            startPlaying(false);
            // Reset to zero after the restart is queued, so a completion of the stopped stream
            // skips the login check.
            playedPosition = 0;
        }
    }

    /**
     * Uses the shorter screen side as the width. For example, 1080x1920 gives 1080 in either
     * orientation.
     */
    private String buildPlayUrl(String playUrl) {
        int screenWidth = DisplayUtils.getScreenWidth();
        int screenHeight = DisplayUtils.getScreenHeight();
        int width = screenWidth > screenHeight ? screenHeight : screenWidth;
        return VideoUrlBuilder.build(AccountUtils.getInstance().getBduss(), width, playUrl);

    }

    /**
     * Only http, https and rtsp prefixes count as network urls; null counts as local.
     */
    private boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")|| url.startsWith("rtsp://"));
    }

    /**
     * 开始播放视频，入口
     *
     *@param checkWifiStatus 是否依赖网络状态开始
     */
    public void startPlaying(boolean checkWifiStatus) {
        // Forbids the start only when a connection exists and it is not wifi. With no connection
        // at all, playback is still queued.
        if (checkWifiStatus && !NetWorkStatus.isWifi() && NetWorkStatus.isConnected()) {
            panelFragment.onStartForbid();
            return;
        }
        if (isNetworkUrl(currentUrl)) {
            panelFragment.onLoadingStart();
        }
        // The start runs later on playThread, while the panel calls below run at once on the
        // caller's thread.
        playerHandler.sendEmptyMessage(10000);
        panelFragment.onLoadingStart();
        panelFragment.changePlayButtonState(false);
    }

    /**
     * A player that is not idle is stopped and its position saved. playerStatus itself is not
     * changed here.
     */
    public void stopAndSavePosition() {
        if (playerStatus != PlayerStatus.PLAYER_IDLE) {
            stopPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
        }
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        // Skipped while the fragment is detached, because Fragment.getResources throws when it is
        // not attached.
        if (panelFragment.isAdded()) {
            String info = panelFragment.getResources().getString(R.string.video_loading,
                    Integer.valueOf(percent));
            panelFragment.onLoadingStartWithText(info);
        }
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // 701 shows the loading view and 702 hides it. Every info event, whatever its code, also
        // runs the login check and updates playedPosition and lastPosition. It returns false.
        switch (what) {
            case 701:
                panelFragment.onLoadingStart();
                break;
            case 702:
                panelFragment.onLoadingEnd();
                break;
            default:
                break;
        }
        panelFragment.onJudgeWhetherNeedToLogin(getCurrentPosition(), false);
        playedPosition = getCurrentPosition();
        lastPosition = getCurrentPosition();
        return false;
    }

    @Override
    public boolean onError(int arg0, int arg1) {
        Logger.d("VideoPlayerPresenter", "onError=====================" + arg0 + "===========arg1========"
                + arg1);
        // Positions are reset to 0, so the restart that resume or seekTo triggers begins from the
        // start unless a new seek position is given. The panel gets code 1 when the local file is
        // playable, otherwise 2.
        playbackInterrupted = true;
        seekPosition = 0;
        playedPosition = 0;
        lastPosition = seekPosition;
        synchronized (lock) {
            playerStatus = PlayerStatus.PLAYER_IDLE;
            lock.notify();
        }
        if (playInfo.isEnabled()) {
            panelFragment.onErrorCompletion(1);
        } else {
            panelFragment.onErrorCompletion(2);
        }
        return false;
    }

    @Override
    public void onCompletion() {
        Logger.d("VideoPlayerPresenter", "onCompletion=====================");
        // playbackInterrupted makes the next resume or seekTo queue a fresh start instead of
        // acting on the stopped view.
        playbackInterrupted = true;
        synchronized (lock) {
            playerStatus = PlayerStatus.PLAYER_IDLE;
            lock.notify();
        }
        // Passes the flag a quality switch may have cleared, then restores true. The login check
        // at the end runs only if onInfo recorded progress, meaning playedPosition is greater than
        // 0.
        panelFragment.onCompletion(shouldResume);
        shouldResume = true;
        if (playedPosition > 0) {
            panelFragment.onJudgeWhetherNeedToLogin(getCurrentPosition(), true);
        }
        playedPosition = 0;
    }

    @Override
    public void onPrepared() {
        // Clearing the flag lets resume and seekTo act on the view directly; the prepared status
        // lets seekTo seek immediately.
        playbackInterrupted = false;
        playerStatus = PlayerStatus.PLAYER_PREPARED;
        panelFragment.onPrepared();
    }

    @Override
    public void onSeekComplete() {
        panelFragment.onSeekComplete();
    }
}
