/*
 * Fragment that draws the video player's control panel over a BVideoView and drives playback
 * through a VideoPlayerPresenter. The presenter is built in onCreateView from the server paths,
 * local paths and caller code that newInstance stores as arguments. Presenter callbacks such as
 * onPrepared, onCompletion and onLoadingStart only post numbered messages to mUIHandler.
 * refreshUIProgress reschedules message 1 and updates duration, progress and auto-hide state.
 * Visibility changes and toggles of the quality and volume popups are reported to the
 * IVideoPlayerPanelView listener, which must be set before those paths run. A full wake lock is
 * acquired on resume and on play, and released on pause, on stop and optionally on completion.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.plugin.videoplayer.IVideoPlayerPanelView;
import com.baidu.netdisk.plugin.videoplayer.IVideoPlayerStateChangeListener;
import com.baidu.netdisk.plugin.videoplayer.presenter.VideoPlayerPresenter;
import com.baidu.netdisk.plugin.videoplayer.widget.VerticalSeekBar;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

public class VideoPlayerPanelFragment extends BaseFragment implements View.OnClickListener,
        View.OnKeyListener, IVideoPlayerStateChangeListener {

    /**
     * Delay in milliseconds that each branch of refreshUIProgress uses when it sends message 1
     * again.
     */
    private final static long REFRESH_DIVIDER = 200;
    /**
     * Limit on playing refresh ticks with controls shown; because the test uses a post-increment,
     * the flag flips on the 32nd such tick, about 6.4 s if ticks come every REFRESH_DIVIDER.
     */
    private static final int REFRESH_COUNT = 30;
    /**
     * Position limit, in the units of current_duration, past which a logged-out session from
     * caller code 7 is paused for login.
     */
    private static final int VIDEO_DURATION_UNLOGIN = 300;
    /**
     * Amount that each speedVideoTime call adds to or subtracts from lastPosition.
     */
    public static final int VIDEO_STEP_VALUE = 5;
    private static final String POWER_LOCK = "VideoPlayerActivity";
    private static final String LOADING_KEY = "loading_key";
    private PowerManager.WakeLock mWakeLock = null;
    private RelativeLayout mController;
    private BVideoView mBVideoView;
    private ImageButton playBtn;
    private TextView mCurrPostion;
    TextView mBigCurrpostion;
    private SeekBar videoSeekBar;
    private TextView videoDurationTV;
    private LinearLayout videoRetryBox;
    private RelativeLayout videoRetryBtn;
    private LinearLayout videoLoadingBox;
    private ImageView mPrepareStatus;
    private TextView mProgressHint;
    private Button qulitiyBtn;
    private PopupWindow qualityPopWindow;
    private int qualityPopWindowWidth;
    private int qualityPopWindowHeight;
    private PopupWindow voiceControlBox;
    private int voiceBoxWidth;
    private int voiceBoxHeight;
    private Animation myAnimationRotate;
    private Context context;
    private static final String KEY_SERVER_PATHS = "serverPaths";
    private static final String KEY_LOCAL_PATHS = "localPaths";
    private static final String KEY_CALLED_FROM = "called_from";
    private static final String KEY_RELEASE_WAKELOCK = "releaseWakeLock";
    /**
     * Last progress pushed by setVideoProgress; it starts at 0, so a first setVideoProgress(0)
     * leaves the seek bar untouched.
     */
    private int currPositon;
    ImageButton voiceBtn;
    AudioManager audioManage;
    VerticalSeekBar voiceSeekBar;
    private int mCalledFrom;
    VideoPlayerPresenter videoPlayerPresenter;
    public static final String TAG = "VideoPlayerPanelView";

    /**
     * Counts playing refresh ticks while controls are shown; it is reset when the controls are
     * hidden or when the count runs out.
     */
    private int mBtnCount = 0;
    // the flag indicate if the video control view is shown
    private boolean mIsFullScreenMode = true;
    /**
     * Last value reported to the listener; it starts unequal to mIsFullScreenMode, so the first
     * refreshUIProgress call reports true.
     */
    private boolean mLastFullScreenMode = false;
    private ArrayList<String> serverPath;
    private ArrayList<String> localPath;

    private SeekBar.OnSeekBarChangeListener videoSeekBarChangeListener = new ProgressSeekBarListener(this);
    private VerticalSeekBar.OnSeekBarChangeListener voiceSeekBarChangeListener = new VolumeSeekBarListener(this);
    IVideoPlayerPanelView mVideoPlayerPanelViewListener;
    public void setVideoPlayerPanelViewListener(IVideoPlayerPanelView videoPlayerPanelViewListener) {
        this.mVideoPlayerPanelViewListener = videoPlayerPanelViewListener;
    }

    /**
     * Stores the data as fragment arguments, which onCreate reads back, so the values survive a
     * framework re-creation of the fragment.
     */
    public static VideoPlayerPanelFragment newInstance(ArrayList<String> serverPath, ArrayList<String> localPath, int calledFrom) {
        VideoPlayerPanelFragment fragment = new VideoPlayerPanelFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_SERVER_PATHS, serverPath);
        bundle.putStringArrayList(KEY_LOCAL_PATHS, localPath);
        bundle.putInt(KEY_CALLED_FROM, calledFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The isHeld guard keeps at most one acquire outstanding, so a single release in
     * releaseWakeLock frees the reference-counted lock.
     */
    private void acquireWakeLock() {
        if (null != mWakeLock && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * for alert dialog
     */
    final void showFlowAlertDialog() {
        CommonDialogHelper dialogHelper = new CommonDialogHelper();
        dialogHelper.showResDialog(getActivity(), R.string.alert_title,
                R.string.videoplayer_flow_alert_2g3g,
                R.string.videoplayer_go_on_play,
                R.string.videoplayer_stop_play);
        // The dialog's button choices are handled by PanelDialogListener, which is given this
        // fragment.
        dialogHelper.setListener(new PanelDialogListener(this));
    }

    private void releaseWakeLock() {
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; acquiring it is left to onResume and to the play branch
        // of onClick.
        mWakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, POWER_LOCK);
        // These fields must be set before onCreateView builds the presenter from them; the
        // fragment lifecycle runs onCreate first.
        serverPath = getArguments().getStringArrayList(KEY_SERVER_PATHS);
        localPath = getArguments().getStringArrayList(KEY_LOCAL_PATHS);
        mCalledFrom = getArguments().getInt(KEY_CALLED_FROM);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's playback thread when the fragment is destroyed; the presenter only
        // exists once onCreateView has run.
        videoPlayerPresenter.releasePlayThread();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_player_panel_view, null, false);
        context = getActivity().getApplicationContext();
        // init rotate animation view
        myAnimationRotate = AnimationUtils.loadAnimation(context, R.anim.clockwise_rotate_animation);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the loading spinner turning at constant speed, with no
        // easing at each cycle.
        myAnimationRotate.setInterpolator(lin);
        // mUIHandler is assigned before the presenter is built, because onPrepared and the other
        // callbacks post to it without a null check.
        mUIHandler = new PanelHandler(VideoPlayerPanelFragment.this);
        mController = (RelativeLayout) rootView.findViewById(R.id.controlbar);
        videoSeekBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        videoSeekBar.setOnSeekBarChangeListener(videoSeekBarChangeListener);
        playBtn = (ImageButton) rootView.findViewById(R.id.pause);
        playBtn.setOnClickListener(this);
        // The seek bar and play button start disabled until setVideoPlayerPanelViewEnable(true) is
        // called.
        setVideoPlayerPanelViewEnable(false);
        mCurrPostion = (TextView) rootView.findViewById(R.id.time_current);
        mBigCurrpostion = (TextView) rootView.findViewById(R.id.big_time_current);
        videoDurationTV = (TextView) rootView.findViewById(R.id.time);
        videoRetryBox = (LinearLayout) rootView.findViewById(R.id.retryBox);
        videoRetryBtn = (RelativeLayout) rootView.findViewById(R.id.retryBtn);
        videoRetryBtn.setOnClickListener(this);
        videoLoadingBox = (LinearLayout) rootView.findViewById(R.id.video_loading_box);
        mPrepareStatus = (ImageView) rootView.findViewById(R.id.showprepare);
        mProgressHint = (TextView) rootView.findViewById(R.id.cachehint);
        qulitiyBtn = (Button) rootView.findViewById(R.id.quality_btn);
        qulitiyBtn.setOnClickListener(this);
        voiceBtn = (ImageButton) rootView.findViewById(R.id.voice);
        voiceBtn.setOnClickListener(this);
        mBVideoView = (BVideoView) rootView.findViewById(R.id.video_view);
        // Built from the argument fields read in onCreate; its duration then seeds the seek bar
        // maximum and the duration label.
        videoPlayerPresenter = new VideoPlayerPresenter(this, serverPath, localPath, mCalledFrom);
        videoSeekBar.setMax(videoPlayerPresenter.getDuration());
        setVideoDuration(videoPlayerPresenter.getDuration());
        // The loading box appears at once and stays until hideProgressView.
        showProgressView();
        // For caller code 8, the quality button is fixed to the original-quality label and ignores
        // taps.
        if (mCalledFrom == 8) {
            qulitiyBtn.setText(R.string.origin_quality);
            qulitiyBtn.setClickable(false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the pause icon, the playing look; upDatePlayButtonState later sets it
        // from the presenter's real state.
        changePlayButtonState(false);
        acquireWakeLock();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseWakeLock();
        // Both the wake lock and playback stop whenever the fragment leaves the foreground.
        videoPlayerPresenter.stopAndSavePosition();
    }

    public BVideoView getVideoControlView() {
        return mBVideoView;
    }

    PanelHandler mUIHandler;

    /**
     * On every path message 1 is scheduled again after REFRESH_DIVIDER. While paused, nothing else
     * happens. While playing with controls hidden, only the auto-hide counter is reset. While
     * playing with controls shown, the counter advances, duration, maximum and progress are
     * refreshed, and the current position is stored in lastPosition.
     */
    public void refreshUIProgress() {

        // Comparing with the last reported value sends onControlViewStateChanged once per change;
        // the auto-hide flip made further down is reported on the next tick.
        if (mLastFullScreenMode != mIsFullScreenMode) {
            mVideoPlayerPanelViewListener.onControlViewStateChanged(mIsFullScreenMode);
            mLastFullScreenMode = mIsFullScreenMode;
        }

        if (!videoPlayerPresenter.isPlaying()) {
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessageDelayed(
                        1,
                        REFRESH_DIVIDER);
            }
        } else {
            if (!mIsFullScreenMode) {
                mBtnCount = 0;
                if (mUIHandler != null) {
                    mUIHandler.sendEmptyMessageDelayed(
                            1,
                            REFRESH_DIVIDER);
                }
                return;
            }

            // mBtnCount++ tests the old value, so 0 through 30 pass and the tick that sees 31
            // clears the flag; only the flag changes here, and the control bar is not hidden by
            // this method.
            if (mIsFullScreenMode && mBtnCount++ > REFRESH_COUNT) {
                mBtnCount = 0;
                mIsFullScreenMode = false;
                Logger.i(TAG, "handleMessage set mbIsBtnShow = false");
            }
            // Duration and maximum are re-read on each tick, so a duration that changes after
            // playback starts still reaches the label and the seek bar.
            setVideoDuration(videoPlayerPresenter.getDuration());
            videoSeekBar.setMax(videoPlayerPresenter.getDuration());
            setVideoProgress(videoPlayerPresenter.getCurrentPosition());
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessageDelayed(
                        1,
                        REFRESH_DIVIDER);
            }
            // Recording the position on each playing tick gives speedVideoTime and seekVideo a
            // current base.
            videoPlayerPresenter.lastPosition = videoPlayerPresenter.getCurrentPosition();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.originQuality:
                qulitiyBtn.setText(R.string.origin_quality);
                hideQualityBox();
                // 100 and 101 are the quality codes; setQualityBtnState treats 100 as original and
                // any other value as low.
                videoPlayerPresenter.switchQuality(100);
                break;
            case R.id.lowQuality:
                qulitiyBtn.setText(R.string.low_quality);
                hideQualityBox();
                videoPlayerPresenter.switchQuality(101);
                break;
            case R.id.pause:
                boolean isPlay = videoPlayerPresenter.isPlaying();
                // isPlay is passed as isPause: while playing, the play icon is shown because this
                // press pauses; otherwise the pause icon is shown.
                changePlayButtonState(isPlay);
                if (isPlay) {
                    videoPlayerPresenter.pause();
                    // The wake lock follows the toggle: it is freed on pause and taken again on
                    // resume.
                    releaseWakeLock();
                } else {
                    videoPlayerPresenter.resume();
                    acquireWakeLock();
                }
                break;
            case R.id.voice:
                trigerVoiceSeekBar();
                break;
            case R.id.quality_btn:
                trigerQualityPopWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Trigger the quality box click event.
     * Hide the box if visible. Show the box if not visible.
     */
    private void trigerQualityPopWindow() {
        // Lazy init makes the window exist on first use; the listener hears true before the window
        // shows and false before it is dismissed.
        initQualityPopWindow();
        if (qualityPopWindow.isShowing()) {
            mVideoPlayerPanelViewListener.onQualityBoxClick(false);
            qualityPopWindow.dismiss();
        } else {
            mVideoPlayerPanelViewListener.onQualityBoxClick(true);
            int bottomGap = (int) context.getResources().getDimension(R.dimen.popwindow_bottom_gap);
            // Showing as a drop-down normally places the window below the button; the y offset of
            // minus (button height + window height + gap) puts the window's bottom edge one gap
            // above the button's top.
            qualityPopWindow.showAsDropDown(qulitiyBtn, 0, -qulitiyBtn.getHeight() - qualityPopWindowHeight - bottomGap);
        }
    }

    /**
     * Initialize the quality popup window which shows when click the quality button.
     */
    private void initQualityPopWindow() {
        // Built once and reused; the stored height is also needed by trigerQualityPopWindow for
        // placement.
        if (null == qualityPopWindow) {
            qualityPopWindowWidth = (int) context.getResources().getDimension(R.dimen.quality_box_width);
            qualityPopWindowHeight = (int) context.getResources().getDimension(R.dimen.quality_box_height);
            // Inflate the content view
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup popContentView = (ViewGroup) inflater.inflate(R.layout.quality_popwindow, null);
            qualityPopWindow = new PopupWindow(popContentView, qualityPopWindowWidth,
                    qualityPopWindowHeight);
            qualityPopWindow.setOutsideTouchable(true);
            qualityPopWindow.setFocusable(true);
            qualityPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            // With a background drawable, an outside-touchable and focusable popup is dismissed by
            // touches outside it and by Back.
            qualityPopWindow.setBackgroundDrawable(new BitmapDrawable());
            popContentView.setFocusableInTouchMode(true);
            Button original_quality = (Button) popContentView.findViewById(R.id.originQuality);
            // Both quality buttons route to this fragment's onClick cases originQuality and
            // lowQuality.
            original_quality.setOnClickListener(this);
            Button low_quality = (Button) popContentView.findViewById(R.id.lowQuality);
            low_quality.setOnClickListener(this);
        }
    }

    private void hideQualityBox() {
        if (qualityPopWindow != null && qualityPopWindow.isShowing()) {
            qualityPopWindow.dismiss();
        }
    }

    private void hideVisiblePopWindow() {
        if (null != voiceControlBox && voiceControlBox.isShowing()) {
            voiceControlBox.dismiss();
        }
        hideQualityBox();
    }

    public boolean isQualityBoxVisible() {
        return qualityPopWindow != null ? qualityPopWindow.isShowing() : false;
    }

    /**
     * Trigger the voice seekbar click event.
     * Hide the box if visible. Show the box if not visible.
     */
    private void trigerVoiceSeekBar() {
        initVoiceControlBox();
        if (voiceControlBox.isShowing()) {
            voiceControlBox.dismiss();
            mVideoPlayerPanelViewListener.onVoiceSeekBarClick(false);
        } else {
            mVideoPlayerPanelViewListener.onVoiceSeekBarClick(true);
            // The volume is read again before showing, because hardware keys may have changed it
            // while the box was closed.
            refreshVoiceSeekBarProgressByVolume();
            // The x offset centres the box over the button, e.g. a 40 px button and a 60 px box
            // give (40 - 60) / 2 = -10; the y offset puts the box's bottom edge on the button's
            // top.
            voiceControlBox.showAsDropDown(voiceBtn,
                    (voiceBtn.getWidth() - voiceBoxWidth) / 2, -voiceBtn.getHeight() - voiceBoxHeight);
        }
    }

    public boolean isVoiceSeekBarVisible() {
        return voiceControlBox != null ? voiceControlBox.isShowing() : false;
    }

    /**
     * Initialize the voice control seekbar popup window.
     * The popup window shows above the voice button.
     */
    private void initVoiceControlBox() {
        if (null == voiceControlBox) {
            voiceBoxWidth = (int) context.getResources().getDimension(R.dimen.voice_seekbar_width);
            voiceBoxHeight = (int) context.getResources().getDimension(R.dimen.voice_seekbar_height);
            // Inflate the content view
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup popContentView = (ViewGroup) inflater.inflate(R.layout.voice_control_box, null);
            voiceControlBox = new PopupWindow(popContentView, voiceBoxWidth, voiceBoxHeight);
            voiceControlBox.setOutsideTouchable(true);
            voiceControlBox.setFocusable(true);
            voiceControlBox.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            voiceControlBox.setBackgroundDrawable(new BitmapDrawable());
            popContentView.setFocusableInTouchMode(true);
            voiceSeekBar = (VerticalSeekBar) popContentView.findViewById(R.id.voiceSeekBar);
            audioManage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The seek bar range equals the music stream's volume steps, so each progress value
            // maps to one volume index.
            int maxVolume = audioManage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            voiceSeekBar.setMax(maxVolume);
            // This must follow the audioManage and voiceSeekBar assignments above; before them
            // refreshVoiceSeekBarProgressByVolume does nothing.
            refreshVoiceSeekBarProgressByVolume();
            voiceSeekBar.setOnSeekBarChangeListener(voiceSeekBarChangeListener);
            // Key events that reach the focused popup content go to VolumeKeyListener, not to this
            // fragment's onKey.
            popContentView.setOnKeyListener(new VolumeKeyListener(VideoPlayerPanelFragment.this));
        }
    }

    /**
     * Set the voice seekbar progress to the current volume value.
     * Judge to change the voice icon if the volume value is zero.
     */
    public void refreshVoiceSeekBarProgressByVolume() {
        // Does nothing until initVoiceControlBox has run, since audioManage and voiceSeekBar are
        // set there.
        if (audioManage != null) {
            int currVolume = audioManage.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (voiceSeekBar != null) {
                voiceSeekBar.setProgress(currVolume);
                if (currVolume <= 0) {
                    voiceBtn.setImageResource(R.drawable.btn_mute_selector);
                } else {
                    voiceBtn.setImageResource(R.drawable.btn_voice_selector);
                }
            }
        }
    }

    public void updateCurrentTime(int currentTime) {
        // Both labels get one formatted string; nothing happens before onCreateView has assigned
        // them.
        if (mCurrPostion != null && mBigCurrpostion != null) {
            String str = formatTime(currentTime);
            mCurrPostion.setText(str);
            mBigCurrpostion.setText(str);
        }
    }

    /**
     * Turns seconds into mm:ss, or hh:mm:ss from one hour up; negatives clamp to 0 and give 00:00.
     * E.g. 125 gives 02:05, and 3725 gives hour 1, minute 2, second 5, i.e. 01:02:05. Hours do not
     * wrap, so 360000 gives 100:00:00.
     */
    private String formatTime(int second) {
        if (second < 0) {
            second = 0;
        }

        String str;
        final int hour = second / 3600;
        final int minute = second % 3600 / 60;
        final int sec = second % 60;

        if (hour != 0) {
            str = String.format("%02d:%02d:%02d", hour, minute, sec);
        } else {
            str = String.format("%02d:%02d", minute, sec);
        }
        return str;
    }

    public void setVideoProgress(int progress) {
        // Skips a redundant setProgress, but the cache is updated either way.
        if (currPositon != progress) {
            videoSeekBar.setProgress(progress);
        }

        currPositon = progress;
    }

    public void setVideoDuration(int duration) {
        if (videoSeekBar != null && videoDurationTV != null) {
            videoSeekBar.setMax(duration);
            videoDurationTV.setText(formatTime(duration));
        }
    }

    public void showProgressView() {
        // Checking visibility first stops repeated calls from restarting the rotation animation.
        if (videoLoadingBox.getVisibility() == View.GONE) {
            videoLoadingBox.setVisibility(View.VISIBLE);
            mPrepareStatus.startAnimation(myAnimationRotate);
        }
    }

    public void hideProgressView() {
        if (videoLoadingBox.getVisibility() == View.VISIBLE) {
            videoLoadingBox.setVisibility(View.GONE);
            mPrepareStatus.clearAnimation();
            // When loading ends, the play icon is set again from the presenter's state.
            upDatePlayButtonState();
        }
    }

    public void hideRetryBox() {
        if (videoRetryBox != null && videoRetryBox.getVisibility() == View.VISIBLE) {
            videoRetryBox.setVisibility(View.GONE);
        }
    }

    public void changePlayButtonState(boolean isPause) {
        if (isPause) {
            playBtn.setImageResource(R.drawable.btn_play_selector);
        } else {
            playBtn.setImageResource(R.drawable.btn_pause_selector);
        }
    }

    public void setVideoPlayerPanelViewEnable(boolean enable) {
        videoSeekBar.setEnabled(enable);
        playBtn.setEnabled(enable);
    }

    /**
     * Shows or hides the video control panel.
     */
    public void fullScreenMode(boolean isFullScreenMode) {
        // True means the control bar is visible; refreshUIProgress reports the new value to the
        // listener on its next tick.
        mIsFullScreenMode = isFullScreenMode;
        if (!mIsFullScreenMode) {
            mController.setVisibility(View.GONE);
            // Hiding the controls also closes any open quality or volume popup and hides the large
            // time label.
            hideVisiblePopWindow();
            mBigCurrpostion.setVisibility(View.GONE);
        } else {
            mController.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handle play button status
     */
    public void upDatePlayButtonState() {
        // isPause actually holds isPlaying, so the negation passes true, the play icon, when
        // nothing is playing.
        boolean isPause = videoPlayerPresenter.isPlaying();
        Logger.d(TAG, "upDatePlayButtonState==" + !isPause);
        changePlayButtonState(!isPause);
    }

    public void updateLoadingPersent(String load_persent) {
        mProgressHint.setText(load_persent);
    }

    public void updateLoadingText(int loadStateStr) {
        // 0 is not a valid resource id, so passing it keeps the current hint text.
        if (0 != loadStateStr) {
            mProgressHint.setText(getResources().getString(loadStateStr));
        }
    }

    public void setQualityBtnState(int quality, boolean state) {
        if (qulitiyBtn != null) {
            qulitiyBtn.setEnabled(state);
            if (100 == quality) {
                qulitiyBtn.setText(R.string.origin_quality);
            } else {
                qulitiyBtn.setText(R.string.low_quality);
            }
            // A disabled button also gets the disabled text colour, which keeps its enabled state
            // and colour in step.
            if (state) {
                qulitiyBtn.setTextColor(getResources().getColor(R.color.text_default_color));
            } else {
                qulitiyBtn.setTextColor(getResources().getColor(R.color.video_quality_btn_disable_color));
            }
        }
    }

    public void updateVideoCurrentTime(int time) {
        updateCurrentTime(time);
        showVideoCurrentTime(true);
    }

    public void showVideoCurrentTime(boolean show) {
        if (show) {
            mBigCurrpostion.setVisibility(View.VISIBLE);
        } else {
            mBigCurrpostion.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the panel after playback ends. The listener hears that the controls are shown, and
     * pending message 1 ticks are removed so progress stops updating. The seek bar returns to 0
     * with the play icon, and both presenter positions are zeroed, so seekVideo and speedVideoTime
     * start from the beginning.
     */
    final void playComplete(boolean releaseWakeLock) {
        mVideoPlayerPanelViewListener.onControlViewStateChanged(true);
        if (mUIHandler != null) {
            mUIHandler.removeMessages(
                    1);
        }

        videoSeekBar.setProgress(0);
        changePlayButtonState(true);

        // The wake lock stays held when the caller passes false.
        if (releaseWakeLock) {
            releaseWakeLock();
        }

        videoPlayerPresenter.seekPosition = 0;
        videoPlayerPresenter.lastPosition = 0;
    }

    public void startPlay() {
        videoPlayerPresenter.startPlaying(true);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Both volume keys only resync the seek bar and icon; returning false leaves the event
        // unconsumed, so normal volume handling still runs.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            refreshVoiceSeekBarProgressByVolume();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            refreshVoiceSeekBarProgressByVolume();
        }
        return false;
    }

    @Override
    public void showError(int resId) {
        ToastUtils.showAppToast(resId);
    }

    @Override
    public void showSuccess(int resId) {
        ToastUtils.showAppToast(resId);
    }

    /**
     * The state callbacks from here on do no UI work themselves: each posts a message code to
     * mUIHandler, and the handler defines what each code does; mUIHandler exists only after
     * onCreateView.
     */
    public void onPrepared() {
        mUIHandler.sendEmptyMessage(10);
    }

    public void onCompletion(boolean isPlayComplete) {
        // obtainMessage takes a pooled message bound to this handler; the completion flag travels
        // in its bundle under KEY_RELEASE_WAKELOCK.
        Message message = mUIHandler.obtainMessage();
        message.what = 7;
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_RELEASE_WAKELOCK, isPlayComplete);
        message.setData(bundle);
        mUIHandler.sendMessage(message);
    }

    public void onInfo(int whatInfo, int extra) {
        mUIHandler.sendEmptyMessage(11);
    }

    public void onStartForbid() {
        mUIHandler.sendEmptyMessage(12);
    }

    public void onLoadingStart() {
        mUIHandler.sendEmptyMessage(4);
    }

    public void onLoadingEnd() {
        mUIHandler.sendEmptyMessage(5);
    }

    public void onLoadingStartWithText(String str) {
        // The loading text travels in the message bundle under LOADING_KEY.
        Message msg = new Message();
        msg.what = 13;
        Bundle b = new Bundle();
        b.putString(LOADING_KEY, str);
        msg.setData(b);
        mUIHandler.sendMessage(msg);
    }

    public void onSeekComplete() {
        // Seek completion posts the same code 1 that refreshUIProgress schedules.
        mUIHandler.sendEmptyMessage(1);
    }

    public void onErrorCompletion(int errorCode) {
        Message msg = new Message();
        msg.what = 8;
        // The error code travels in arg1.
        msg.arg1 = errorCode;
        mUIHandler.sendMessage(msg);
    }


    /**
     * Seeks the player to the last recorded position.
     */
    public void seekVideo() {
        videoPlayerPresenter.seekTo(videoPlayerPresenter.lastPosition);
        // The seek bar is moved to the same position, updating the currPositon cache.
        setVideoProgress(videoPlayerPresenter.lastPosition);
    }

    /**
     * the function is to speed the current pos which when video play
     * do speed forward
     * do speed back
     */
    public void speedVideoTime(boolean forward) {
        // A step is taken only when the result stays in range. E.g. with duration 100,
        // lastPosition 96 stays 96 because 101 is not below 100, and a back step from 3 stays 3
        // because -2 is negative. No seek happens here: only seekPosition and the big time label
        // change.
        if (forward) {
            if (videoPlayerPresenter.lastPosition + VIDEO_STEP_VALUE < videoPlayerPresenter.getDuration()) {
                videoPlayerPresenter.lastPosition = videoPlayerPresenter.lastPosition + VIDEO_STEP_VALUE;
            }
        } else {
            if (videoPlayerPresenter.lastPosition - VIDEO_STEP_VALUE >= 0) {
                videoPlayerPresenter.lastPosition = videoPlayerPresenter.lastPosition - VIDEO_STEP_VALUE;
            }
        }
        videoPlayerPresenter.seekPosition = videoPlayerPresenter.lastPosition;
        updateVideoCurrentTime(videoPlayerPresenter.lastPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * video has been play for some time
     * and this time should trigger the pause
     *
     * @param current_duration
     * @param needLogin        current playing path needs login
     */

    public void onJudgeWhetherNeedPauseToLogin(int current_duration, boolean needLogin) {
        // Applies only to logged-out sessions from caller code 7, once the position reaches
        // VIDEO_DURATION_UNLOGIN or the path itself needs login; e.g. 299 with needLogin false
        // keeps playing, while 300 pauses.
        if (!AccountUtils.getInstance().isLoggedIn() && mCalledFrom == 7) {
            if (current_duration >= VIDEO_DURATION_UNLOGIN || needLogin) {
                pauseForLogin();
            }
        }
    }

    public void pauseForLogin() {
        videoPlayerPresenter.pause();
        releaseWakeLock();
        if (null != mUIHandler) {
            // The handler receives code 14 after playback is paused and the wake lock is dropped.
            mUIHandler.sendEmptyMessage(14);
        }

    }

    /**
     * Acts the same as onJudgeWhetherNeedPauseToLogin.
     *
     * @param currentPost
     * @param needLogin
     */
    public void onJudgeWhetherNeedToLogin(int currentPost, boolean needLogin) {
        onJudgeWhetherNeedPauseToLogin(currentPost, needLogin);
    }

    public void stopPlayForDlna() {
        releaseWakeLock();
        // Same wake-lock release and stop as onPause, without the fragment leaving the foreground.
        videoPlayerPresenter.stopAndSavePosition();
    }

}
