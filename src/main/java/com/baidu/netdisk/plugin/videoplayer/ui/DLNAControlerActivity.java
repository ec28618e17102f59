/*
 * Remote-control screen for a video playing on a DLNA render device. onCreate reads a
 * DlnaFileModel from the intent, fills the name labels and selects the render device by name. It
 * also prepares a screen wake lock and builds a DlnaController when the static service provider is
 * set. Button taps send play, pause, seek and volume commands straight to that provider, and the
 * IDlnaControlerListener callbacks update the play button, the seek bar and the stored volume.
 * Times travel as "HH:MM:SS" strings and are held here as whole seconds, converted by formatTime
 * and caculateTime.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.dlna.IDLNAServiceProvider;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.plugin.videoplayer.DlnaFileModel;
import com.baidu.netdisk.plugin.videoplayer.IDlnaControlerListener;
import com.baidu.netdisk.plugin.videoplayer.presenter.DlnaController;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

/**
 * 类的作用 ：连接成功界面，显示设备名称、视频名称，设置视频连接，播放、暂停、音量、快进快退控制，播放状态实时更新，进度条显示播放进度
 *
 */
@SuppressLint("DefaultLocale")
public class DLNAControlerActivity extends BaseActivity implements View.OnClickListener, IDlnaControlerListener {
    private static final String TAG = "DLNAControlerActivity";

    // 快进,快退每次变化的速度
    private static final int STEP_SPEED_VALUE = 30;
    // 默认时间
    private static final int DEFAULT_VALUE = 0;
    // 步进音量增量
    private static final int STEP_VOLUME_VALUE = 10;
    // 最大音量
    private static final int MAXVOLUME = 100;
    // 电源锁
    private PowerManager.WakeLock mWakeLock = null;
    // 设备名字
    private String mSelectedDeviceName = null;
    // 影片的名字
    private String mFilmName = null;
    // 播放的链接地址
    private String mPlayUrl = null;
    // 返回按钮
    private ImageView mBackButton;
    // 播放,暂停按钮
    private ImageView mPlayButton;
    // 加音量按钮
    private ImageView mVolumeUpButton;
    // 减音量按钮
    private ImageView mVolumeDownButton;
    // 快进播放按钮
    private ImageView mSpeedUpButton;
    // 快退播放按钮
    private ImageView mSpeedDownButton;
    // 显示设备名称
    private TextView mDeviceNameTextView;
    // 显示视频名称
    private TextView mFileNameTextView;
    // 进度条拖动
    private SeekBar mProgressSeekBar;
    // 播放当前时间
    TextView mCurTimeTextView;
    // 播放总时间
    private TextView mTotalTimeTextView;
    // 播放状态，true为播放状态，false为暂停状态
    private boolean isPlaying = false;
    // 当前步进的value
    int mCurDuration;
    // 总的步进的value
    private int mMaxDuration;
    // 当前的音量
    private int mCurrentVolume;
    // 设置进度条是否获得最大值的标示
    private boolean isSeekBarGetMaxValue = false;

    /**
     * Built only when mServiceProvider is non-null during onCreate; otherwise it stays null.
     */
    private DlnaController mPresenter;
    /**
     * Static and public, so it must be assigned before this activity is created for initDevice and
     * initPresenter to use it. While it is null, every click command here does nothing and no
     * controller is built.
     */
    public static IDLNAServiceProvider mServiceProvider = null;

    /**
     * Parcelable read from the "dlna_model" extra. When it is absent, the URL and names stay null
     * and both labels show empty text.
     */
    private DlnaFileModel mDlnaModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_dlna_contorller_layout);
        // Bumps the "use_dlna_success" statistics counter once for each creation of this screen.
        NetdiskStatisticsLog.increaseCount("use_dlna_success");
        // Order matters: parseIntent fills the names that initView displays and initDevice
        // selects, and initPresenter runs last so the controller receives the parsed model.
        parseIntent();
        initView();
        initDevice();
        initWakeLock();
        initPresenter();
    }

    /**
     * Logs the model's fields when present, then creates the controller only if a service provider
     * exists.
     */
    private void initPresenter() {
        if (mDlnaModel != null) {
            Logger.d(TAG, "getVideoName)____" + mDlnaModel.getSecond());
            Logger.d(TAG, "getDeviceId____" + mDlnaModel.getFifth());
            Logger.d(TAG, "getServerPath)____" + mDlnaModel.getFourth());
            Logger.d(TAG, "getDownlinkUrl)____" + mDlnaModel.getThird());
            Logger.d(TAG, "getMimeType(mFilmName)____" + mDlnaModel.getFirst());
        }
        if (mServiceProvider != null) {
            mPresenter = new DlnaController(this, mServiceProvider, mDlnaModel);
            mPresenter.setDeviceName(mPlayUrl);
        }
    }

    private void initWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on. The lock is only created here; onResume acquires it
        // and onPause releases it, so it is held only while the screen is in the foreground.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
    }

    private void parseIntent() {
        mDlnaModel = (DlnaFileModel) getIntent().getParcelableExtra("dlna_model");
        if (null != mDlnaModel) {
            mPlayUrl = mDlnaModel.getThird();
            mSelectedDeviceName = mDlnaModel.getFifth();
            mFilmName = mDlnaModel.getSecond();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mBackButton = (ImageView) findViewById(R.id.dc_back_btn);
        mPlayButton = (ImageView) findViewById(R.id.dlna_controller_player);
        mVolumeUpButton = (ImageView) findViewById(R.id.dlna_volume_up);
        mVolumeDownButton = (ImageView) findViewById(R.id.dlna_volume_down);
        mSpeedUpButton = (ImageView) findViewById(R.id.dlna_media_speed_up);
        mSpeedDownButton = (ImageView) findViewById(R.id.dlna_media_speed_down);
        mDeviceNameTextView = (TextView) findViewById(R.id.dc_render_info);
        mFileNameTextView = (TextView) findViewById(R.id.dlna_play_media_name);
        mProgressSeekBar = (SeekBar) findViewById(R.id.dlna_player_progress);
        mCurTimeTextView = (TextView) findViewById(R.id.dlna_play_media_current_time);
        mTotalTimeTextView = (TextView) findViewById(R.id.dlna_play_media_total_time);

        mBackButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mVolumeUpButton.setOnClickListener(this);
        mVolumeDownButton.setOnClickListener(this);
        mSpeedDownButton.setOnClickListener(this);
        mSpeedUpButton.setOnClickListener(this);
        mProgressSeekBar.setOnSeekBarChangeListener(new DLNASeekBarListener(this));

        mDeviceNameTextView.setText(TextUtils.isEmpty(mSelectedDeviceName) ? "" : mSelectedDeviceName);
        mFileNameTextView.setText(TextUtils.isEmpty(mFilmName) ? "" : mFilmName);
        // The seek bar stays disabled, and updateCurDuration ignores progress, until
        // updateMaxDuration reports a length other than "00:00:00".
        mProgressSeekBar.setEnabled(false);
        isSeekBarGetMaxValue = false;
    }

    /**
     * 初始化device
     */
    private void initDevice() {
        if (mServiceProvider != null) {
            // Picks the render device by the name taken from the model, before any play, seek or
            // volume command can be sent.
            mServiceProvider.selectRenderDevice(mSelectedDeviceName);
        }
    }

    /**
     * 监听返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // 按返回键退出
            exitActivity();
            break;

        default:
            break;
        }
        // After finishing, the key still goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置屏幕常亮
        mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 设置屏幕正常
        mWakeLock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so no further progress is applied once the screen is destroyed.
        isSeekBarGetMaxValue = false;
    }

    /**
     * 把时间格式转换为00:00:00的形式返回成字符串
     */
    @SuppressLint("DefaultLocale")
    final String formatTime(int time) {
        // Example: 3725 seconds gives hour 1, minute 125/60 = 2 and second 5, which formats as
        // "01:02:05", the form seek() receives.
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dc_back_btn: {
            exitActivity();
            break;
        }
        case R.id.dlna_volume_up: {
            increaseVolume();
            break;
        }
        case R.id.dlna_volume_down: {
            decreaseVolume();
            break;
        }
        case R.id.dlna_media_speed_down: {
            speedDownVideo();
            break;
        }
        case R.id.dlna_media_speed_up: {
            speedUpVideo();
            break;
        }
        case R.id.dlna_controller_player: {
            // The button stays disabled until playSuccess, playFail, pauseSuccess, pauseFail or
            // stopPlay re-enables it. This keeps a second tap from sending another command before
            // the device answers.
            if (mServiceProvider != null) {
                mPlayButton.setEnabled(false);
                // isPlaying only changes in those callbacks, so the command chosen follows the
                // last confirmed state, not the previous tap.
                if (isPlaying) {
                    mServiceProvider.pause();
                } else {
                    mServiceProvider.play();
                }
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * 增加音量
     */
    private void increaseVolume() {
        if (mServiceProvider != null) {
            // The volume is clamped to MAXVOLUME, e.g. 95 becomes 100. It steps from the volume the
            // TV last reported through updateVolume.
            int volume = mCurrentVolume + STEP_VOLUME_VALUE < MAXVOLUME ? (mCurrentVolume + STEP_VOLUME_VALUE)
                    : MAXVOLUME;
            mCurrentVolume = volume;
            mServiceProvider.setVolume(volume);
        }
    }

    /**
     * 减少音量
     */
    private void decreaseVolume() {
        if (mServiceProvider != null) {
            // Clamped at 0: for example, both 5 and 10 step down to 0.
            int volume = (mCurrentVolume - STEP_VOLUME_VALUE) > DEFAULT_VALUE ? (mCurrentVolume - STEP_VOLUME_VALUE)
                    : DEFAULT_VALUE;
            mCurrentVolume = volume;
            mServiceProvider.setVolume(volume);
        }
    }

    /**
     * 快进
     */
    private void speedUpVideo() {
        if (mServiceProvider != null) {
            // Clamped to the known length in seconds. For example, at 590 of 600 the step gives
            // 600, sent as "00:10:00".
            int time = mCurDuration + STEP_SPEED_VALUE < mMaxDuration ? (mCurDuration + STEP_SPEED_VALUE)
                    : mMaxDuration;
            mCurDuration = time;
            mServiceProvider.seek(formatTime(time));
        }
    }

    /**
     * 快退
     */
    private void speedDownVideo() {
        if (mServiceProvider != null) {
            // Clamped at 0: for example, 20 seconds seeks to "00:00:00".
            int time = mCurDuration - STEP_SPEED_VALUE > DEFAULT_VALUE ? (mCurDuration - STEP_SPEED_VALUE)
                    : DEFAULT_VALUE;
            mCurDuration = time;
            mServiceProvider.seek(formatTime(time));
        }
    }

    private void exitActivity() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        // This class sets its layout and views in onCreate itself, so the BaseActivity hooks here
        // return 0, return null or do nothing.
        return 0;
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

    public Activity getActivity() {
        return this;
    }

    @Override
    public void setUrlSuccess() {
        // Leaves the play button disabled; only the play, pause and stop callbacks turn it back
        // on.
        mPlayButton.setEnabled(false);
    }

    @Override
    public void setUrlFail() {

    }

    @Override
    public void playSuccess() {
        // Confirmed playing, so the button now shows the pause icon and the next tap pauses.
        isPlaying = true;
        mPlayButton.setImageResource(R.drawable.dlna_pause_btn_selector);
        mPlayButton.setEnabled(true);
    }

    @Override
    public void playFail() {
        // Play was rejected, so the button reverts to the play icon with playback still marked as
        // paused.
        isPlaying = false;
        mPlayButton.setImageResource(R.drawable.dlna_play_btn_selector);
        mPlayButton.setEnabled(true);
    }

    @Override
    public void pauseSuccess() {
        isPlaying = false;
        mPlayButton.setImageResource(R.drawable.dlna_play_btn_selector);
        mPlayButton.setEnabled(true);
    }

    @Override
    public void pauseFail() {
        // Pause was rejected, so playback is still treated as running and the pause icon stays.
        isPlaying = true;
        mPlayButton.setImageResource(R.drawable.dlna_pause_btn_selector);
        mPlayButton.setEnabled(true);
    }

    @Override
    public void stopPlay() {
        // Device stopped, so the button resets to the play icon and the next tap sends play.
        isPlaying = false;
        mPlayButton.setEnabled(true);
        mPlayButton.setImageResource(R.drawable.dlna_play_btn_selector);
    }

    @Override
    public void updateMaxDuration(String maxDuration) {
        mTotalTimeTextView.setText(maxDuration);
        // "00:00:00" means the length is not known yet. The label shows it, but the seek bar stays
        // disabled.
        if (!"00:00:00".equals(maxDuration)) {
            // 设置进度条最大步进值
            mProgressSeekBar.setMax(caculateTime(maxDuration));
            mProgressSeekBar.setEnabled(true);
            mMaxDuration = caculateTime(maxDuration);
            isSeekBarGetMaxValue = true;
        }
    }

    @Override
    public void updateCurDuration(String curDuration) {
        // 当进度条最大值获取成功才设置其他的值
        if (isSeekBarGetMaxValue) {
            // Progress uses the same seconds scale as the maximum set in updateMaxDuration.
            mProgressSeekBar.setProgress(caculateTime(curDuration));
        }
    }

    /**
     * Replaces any locally stepped volume, so the next volume button step starts from the device's
     * reported level.
     */
    @Override
    public void updateVolume(int volume) {
        // The handler passes the TV's volume in tens (a TV at 50 reports 5).
        mCurrentVolume = volume * STEP_VOLUME_VALUE;
    }

    @Override
    public void setMute() {
    }

    @Override
    public void cancleMute() {
    }

    /**
     * Parses "H:MM:SS" with an optional fraction into seconds. The length check runs outside the
     * try, so a null string throws instead of returning 0.
     */
    private int caculateTime(String timeStr) {
        int time = 0;
        // 先截取小数点秒前的部分
        if (timeStr.length() > 8 && timeStr.lastIndexOf(":") < timeStr.length() - 2) {
            // Keeps two characters after the last colon. For example, "01:02:05.000" becomes
            // "01:02:05", which parses to 5 + 2*60 + 1*3600 = 3725.
            timeStr = timeStr.substring(0, timeStr.lastIndexOf(":") + 3);
        }
        try {
            // 截取秒
            String sec = timeStr.substring(timeStr.lastIndexOf(":") + 1);
            // 秒超过两位时只取第一位
            if (sec.length() > 2) {
                sec = sec.substring(0, 1);
            }
            // The total builds up seconds first, then minutes, then hours, so a later parse
            // failure leaves the earlier parts in the result.
            time = Integer.parseInt(sec);

            // 截取分
            timeStr = timeStr.substring(0, timeStr.lastIndexOf(":"));
            time += Integer.parseInt(timeStr.substring(timeStr.lastIndexOf(":") + 1)) * 60;
            // 截取时
            time += Integer.parseInt(timeStr.substring(0, timeStr.lastIndexOf(":"))) * 3600;
        } catch (Exception ex) {
            // The exception is only logged. The method returns whatever was summed before the
            // failing part, or 0 if the seconds themselves fail to parse.
            Logger.e(TAG,ex.getMessage());
        }

        return time;
    }
}
