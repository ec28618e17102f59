/*
 * Wraps two playback engines, the platform MediaPlayer for hardware decoding (decodeMode 0) and
 * CyberPlayerCore for software decoding (decodeMode 1), behind one set of controls that sends each
 * call to the engine chosen by decodeMode. Both engines are built in the constructor with this
 * object as their listener, and most engine callbacks are passed on to one set of client
 * listeners, which receive this controller rather than the engine. prepare() hands the work to a
 * background HandlerThread. One message there optionally reads metadata, and the next sets the
 * data source, which may be rewritten into a cloud transcoding request, and then calls
 * prepareAsync. A volatile PlayerState, shared by the caller's thread, the event thread and the
 * engine callbacks, decides which calls take effect; decode mode, surface and source are meant to
 * be set while idle, before prepare().
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.baidu.cyberplayer.utils.AuthManager;
import com.baidu.cyberplayer.utils.DeviceInfo;
import com.baidu.cyberplayer.utils.Logger;
import com.baidu.cyberplayer.utils.PlayerStats;
import com.baidu.cyberplayer.utils.VersionManager;

import java.io.IOException;
import java.net.URLEncoder;

class PlayerController implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		CyberPlayerCore.CoreSeekCompleteListener, CyberPlayerCore.CoreBufferingListener,
		CyberPlayerCore.CoreErrorListener, CyberPlayerCore.CoreInfoListener,
		CyberPlayerCore.CoreProgressListener, CyberPlayerCore.CorePreparedListener,
		CyberPlayerCore.CoreCompletionListener, CyberPlayerCore.CoreVideoSizeListener,
		CyberPlayerCore.CoreCacheListener {

	/**
	 * Client-facing callback interfaces. Callbacks from either engine arrive through the same
	 * listener fields below, so a client registers once no matter which decode mode is active.
	 */
	public static interface BufferingUpdateListener {
		/**
		 * Called to report the buffering progress of the media.
		 * 
		 * @param cyberplayer
		 *            the player the update pertains to
		 * @param percent
		 *            the buffering percentage
		 */
		void onBufferingUpdate2(PlayerController cyberplayer, int percent);
	}

	public static interface CompletionListener {
		/**
		 * Called when playback has ended or was stopped.
		 * 
		 * @param cyberplayer
		 *            the player that completed
		 */
		void onCompletion2(PlayerController cyberplayer);
	}

	public static interface ErrorListener {
		/**
		 * Called to indicate an error.
		 * 
		 * @param cyberplayer
		 *            the player the error pertains to
		 * @param what
		 *            the type of error that has occurred
		 * @param extra
		 *            an extra code, specific to the error
		 * @return True if the method handled the error, false if it didn't.
		 */
		boolean onError2(PlayerController cyberplayer, int what, int extra);
	}

	public static interface InfoListener {
		/**
		 * Called to indicate an info or a warning.
		 * 
		 * @param cyberplayer
		 *            the player the info pertains to
		 * @param what
		 *            the type of info or warning
		 * @param extra
		 *            an extra code, specific to the info
		 * @return True if the method handled the info, false if it didn't.
		 */
		boolean onInfo2(PlayerController cyberplayer, int what, int extra);
	}

	public static interface PreparedListener {
		/**
		 * Called when the media is ready for playback.
		 * 
		 * @param cyberplayer
		 *            the player that is ready for playback
		 */
		void onPrepared2(PlayerController cyberplayer);
	}

	public static interface ProgressListener {

		/**
		 * Called to report the progress of a media stream.
		 * 
		 * @param cyberplayer
		 *            the player the update pertains to
		 * @param progress
		 *            current progress
		 */
		void onProgress(PlayerController cyberplayer, int progress);
	}

	public static interface SeekCompleteListener {
		/**
		 * Called to indicate the completion of a seek operation.
		 * 
		 * @param cyberplayer
		 *            the player that issued the seek operation
		 */
		void onSeekComplete2(PlayerController cyberplayer);
	}

	public static interface VideoSizeChangedListener {
		/**
		 * Called to indicate the video size.
		 * 
		 * @param cyberplayer
		 *            the player the update pertains to
		 * @param width
		 *            the width of the video
		 * @param height
		 *            the height of the video
		 */
		void onVideoSizeChanged2(PlayerController cyberplayer, int width, int height);
	}

	/**
	 * Lifecycle: IDLE moves to SNIFFERMETADATA and then PREPARING on the event thread, and to
	 * PLAYING in either engine's prepared callback. Errors, completion, reset, release and a stop
	 * during sniffing return to IDLE.
	 */
	private enum PlayerState {
		PLAYER_IDLE, PLAYER_SNIFFERMETADATA, PLAYER_PREPARING, PLAYER_PLAYING
	}

	private String logTag = "CyberPlayer";
	private CyberPlayerCore playerCore = null;
	private MediaPlayer mediaPlayer = null;
	private Context context = null;
	/**
	 * Only setDecodeMode changes this, and only while the state is IDLE, so the engine cannot
	 * switch under a prepared stream.
	 */
	private int decodeMode = 1; // default sw decode mode
	private String dataSource = null;
	private boolean autoTranscode = false;
	private int resolutionLevel = 1073;

	private int screenWidth = 0;
	private int screenHeight = 0;
	private DeviceInfo.CpuInfo cpuInfo = null;
	/**
	 * Derived from CPU info and screen size in the constructor; getResolutionCode compares it
	 * against bands between 0 and 1.
	 */
	private double deviceAbility = 0.0;

	private VideoMetaData metaData = null;

	/**
	 * Volatile because the caller's thread, the event thread and the engine callbacks all read and
	 * write it.
	 */
	private volatile PlayerState state = PlayerState.PLAYER_IDLE;

	// listeners for both decode modes (0 = hw, 1 = sw)
	private BufferingUpdateListener bufferingListener;
	private CompletionListener completionListener;
	private ErrorListener errorListener;
	private InfoListener infoListener;
	private ProgressListener progressListener;
	private PreparedListener preparedListener;
	private SeekCompleteListener seekCompleteListener;
	private VideoSizeChangedListener videoSizeListener;

	// video scaling mode
	private int scalingMode = 2;

	private HandlerThread eventThread;
	private EventHandler eventHandler;

	/**
	 * What values for EventHandler. The sniff step always queues the preparing step after it, so
	 * the two run in that order on the event thread.
	 */
	private final static int MSG_SNIFF_METADATA = 0;
	private final static int MSG_PLAYRE_PREPARING = 1;

	public PlayerController(Context context) {

		this.context = context;

		// The thread is started before its Looper is read, because getLooper() on a HandlerThread
		// needs the thread to be running.
		eventThread = new HandlerThread("player event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		eventThread.start();
		eventHandler = new EventHandler(eventThread.getLooper());

		// init screen and device info
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		this.cpuInfo = DeviceInfo.getCpuInfo();
		// Screen size and CPU info are read once here, so later changes in display size do not
		// affect the transcoding decision.
		this.deviceAbility = DeviceInfo.getDeviceAbility(cpuInfo, screenWidth, screenHeight);

		Logger.log(logTag, "|cpu type =  " + this.cpuInfo.cpuType + "|");
		Logger.log(logTag, "|cpu count =  " + this.cpuInfo.cpuCount + "|");
		Logger.log(logTag, "|cpu max freq =  " + this.cpuInfo.maxFrequency + "|");
		Logger.log(logTag, "|screen resolution =  " + this.screenWidth + "x" + this.screenHeight + "|");
		Logger.log(logTag, "|device ability =  " + this.deviceAbility + "|");
		// load core player
		if (playerCore == null) {
			// The core engine is created and wired to this controller's Core* listener methods no
			// matter which decode mode is chosen later.
			playerCore = new CyberPlayerCore(this.context);
			// set callback listener
			playerCore.setOnSeekCompleteListener((CyberPlayerCore.CoreSeekCompleteListener) this);
			playerCore.setOnBufferingUpdateListener((CyberPlayerCore.CoreBufferingListener) this);
			playerCore.setOnErrorListener((CyberPlayerCore.CoreErrorListener) this);
			playerCore.setOnInfoListener((CyberPlayerCore.CoreInfoListener) this);
			playerCore.setOnCompletionListener((CyberPlayerCore.CoreCompletionListener) this);
			playerCore.setOnPreparedListener((CyberPlayerCore.CorePreparedListener) this);
			playerCore.setOnVideoSizeChangedListener((CyberPlayerCore.CoreVideoSizeListener) this);
			playerCore.setOnCacheUpdateListener((CyberPlayerCore.CoreCacheListener) this);
			playerCore.setOnProgressListener((CyberPlayerCore.CoreProgressListener) this);
			PlayerStats.setCoreVersion(playerCore.getVersion());

			VersionManager vm = new VersionManager();
			Log.i(logTag, "CorePlayer version[" + playerCore.getVersion()
					+ "], SDK version[" + vm.getCurrentVersion() + "]");
		}

		// load android media player
		if (mediaPlayer == null) {
			// The platform player is also always created; only the one chosen by decodeMode is
			// driven, and both are reset and released together.
			mediaPlayer = new MediaPlayer();

			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
		}

		// auth manager
		AuthManager auth = AuthManager.getInstance(this.context);
		auth.init();

		PlayerStats.setSdkVersion(VersionManager.getInstance().getCurrentVersion());
		state = PlayerState.PLAYER_IDLE;
	}

	/**
	 * One static call sets the level for both this wrapper's Logger and the native core, for all
	 * instances.
	 */
	public static void setLogLevel(int level) {
		Logger.setLogLevel(level);
		CyberPlayerCore.setLogLevel(level);
	}

	/**
	 * Static, so every controller in the process shares the same keys. They go into the
	 * transcoding URL and its signature.
	 */
	private static String accessKey = "";
	private static String secretKey = "";

	/**
	 * Besides storing the keys, forwards them to PlayerStats and AuthManager; call this before
	 * authentication or transcoding takes place.
	 */
	public static void setAccessKeys(String ak, String sk) {
		accessKey = ak;
		secretKey = sk;
		PlayerStats.setAccessKey(accessKey);
		AuthManager.setKeys(accessKey, secretKey);
	}

	public static void setLibPath(String path){
		CyberPlayerCore.setLibPath(path);
	}

	public static void setLibDir(String dir){
		CyberPlayerCore.setLibDir(dir);
	}

	public static void setPlayerConfig(String key, String value) {
		CyberPlayerCore.setPlayerConfig(key, value);
	}

	/**
	 * Any mode other than 1 or 2 is forced to 2; for example, 0 becomes 2. While idle or sniffing,
	 * the value is only stored, and the preparing step applies it before prepareAsync.
	 */
	public void setVideoScalingMode(int mode) {
		if (mode == 1 || mode == 2) {
			this.scalingMode = mode;
		} else {
			this.scalingMode = 2;
		}

		if (state == PlayerState.PLAYER_IDLE
				|| state == PlayerState.PLAYER_SNIFFERMETADATA) {
			// nothing to do
		} else {
			if (decodeMode == 0) {
				// MediaPlayer.setVideoScalingMode exists only from API 16 (Jelly Bean), so on
				// older devices the hardware path keeps its default scaling.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mediaPlayer.setVideoScalingMode(this.scalingMode);
				}
			} else {
				playerCore.setVideoScalingMode(this.scalingMode);
			}
		}
	}

	public void setAutoTranscode(boolean enable) {
		this.autoTranscode = enable;
	}

	public void setResolutionLevel(int level) {
		this.resolutionLevel = level;
	}

	/**
	 * Ignored while preparing or playing. It branches on decodeMode, so set the decode mode first;
	 * a surface given under one mode is not moved to the other engine.
	 */
	public void setDisplaySurface(CyberPlayerSurface surface) {
		if (state == PlayerState.PLAYER_PREPARING
				|| state == PlayerState.PLAYER_PLAYING) {
			// playing status can not change display surface
		} else {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					if (surface == null) {
						mediaPlayer.setDisplay(null);
					} else {
						// In hardware mode the display is cleared and this controller is added as
						// the holder's callback. The holder is attached to MediaPlayer later, in
						// surfaceCreated, once the surface exists.
						mediaPlayer.setDisplay(null);
						SurfaceHolder holder = surface.getHolder();
						holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
						holder.addCallback(this);
					}
				}
			} else {
				if (playerCore != null) {
					playerCore.setDisplay(surface);
				}
			}
		}
	}

	public String getCoreVersion() {
		return (playerCore != null) ? playerCore.getVersion() : null;
	}

	// mode: 0 = hw decode, 1 = sw decode
	public boolean setDecodeMode(int mode) {
		// Returns false, leaving the mode unchanged, when the player is not idle or the mode is
		// not 0 or 1.
		boolean result = false;

		if (state == PlayerState.PLAYER_IDLE) {
			if (mode == 0 || mode == 1) {
				this.decodeMode = mode;
				result = true;
			}
		}

		return result;
	}

	public void setDataSource(String path) throws IllegalArgumentException,
			IllegalStateException, IOException {
		// A null path is ignored and the previous source stays. Nothing here throws the declared
		// exceptions; source errors show up later in the preparing step.
		if (path != null) {
			this.dataSource = path;
		}
	}

	/**
	 * Returns at once. The outcome arrives through the prepared listener, or through the error
	 * listener if setting the hardware source fails.
	 */
	public void prepare() throws IllegalStateException {
		eventHandler.sendEmptyMessage(MSG_SNIFF_METADATA);
	}

	/**
	 * Returns a target output code only when the video is larger than the limit for the device's
	 * ability band; otherwise it returns null, meaning no transcoding. Example: ability 0.3 with a
	 * 640x360 video fails the height test (360 is not above 360) but passes the width test (640 >
	 * 480), giving "1073". An ability of 0 or above 1.0 always gives null.
	 */
	private String getResolutionCode(int width, int height) {
		String code = null;

		if (this.deviceAbility > 0.0 && this.deviceAbility <= 0.2) {
			if (height > 240 || width > 320) {
				code = "1072";
			}
		} else if (this.deviceAbility > 0.2 && this.deviceAbility <= 0.4) {
			if (height > 360 || width > 480) {
				code = "1073";
			}
		} else if (this.deviceAbility > 0.4 && this.deviceAbility <= 0.7) {
			if (height > 480 || width > 640) {
				code = "1074";
			}
		} else if (this.deviceAbility > 0.7 && this.deviceAbility <= 1.0) {
			if (height > 720 || width > 1280) {
				code = "1075";
			}
		}

		return code;
	}

	// check authentication
	private boolean checkAuthentication() {
		boolean result = true;
		AuthManager auth = null;

		if (!dataSource.equals("") && context != null) {
			auth = AuthManager.getInstance(context);

			if (dataSource.startsWith("bdhd://")
					|| dataSource.startsWith("p2p://")) {
				result = auth.isAuthorized("06");
			} else if (dataSource.startsWith("http://")
					|| dataSource.startsWith("https://")) {
				if (dataSource.endsWith(".m3u8")) {
					result = auth.isAuthorized("02");
				} else {
					result = auth.isAuthorized("01");
				}
			} else {
				if (dataSource.endsWith(".rmvb")) {
					result = auth.isAuthorized("03");
				} else {
					result = auth.isAuthorized("01");
				}
			}
		}

		return result;
	}

	/**
	 * Has no effect unless prepare() has reached PREPARING or PLAYING. Only the software path
	 * checks authentication, and it checks on every start, stopping the core and logging when the
	 * check fails.
	 */
	public void start() throws IllegalStateException {
		if (state == PlayerState.PLAYER_PREPARING
				|| state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			} else {
				if (playerCore != null) {
					if (!checkAuthentication()) {
						playerCore.stop();
						Log.e(logTag, "Authentication fails!");
					} else {
						playerCore.start();
					}
				}
			}
		}
	}

	public void stop() throws IllegalStateException {
		if (state == PlayerState.PLAYER_PREPARING
				|| state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					// In hardware mode a stop is also reported through the completion listener
					// right away. The state stays PREPARING or PLAYING, so the controls still pass
					// their state checks.
					mediaPlayer.stop();
					// report the stop as a completion
					if (this.completionListener != null) {
						this.completionListener.onCompletion2(this);
					}
				}
			} else {
				if (playerCore != null) {
					playerCore.stop();
				}
			}
		} else if (state == PlayerState.PLAYER_SNIFFERMETADATA) {
			eventHandler.removeMessages(MSG_SNIFF_METADATA);
			eventHandler.removeMessages(MSG_PLAYRE_PREPARING);
			state = PlayerState.PLAYER_IDLE;
		} else {
			// nothing to do
		}
	}

	public void pause() throws IllegalStateException {
		if (this.state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			} else {
				if (playerCore != null) {
					playerCore.pause();
				}
			}
		}
	}

	/**
	 * Width and height read 0 in any state other than PLAYING, including PREPARING.
	 */
	public int getVideoWidth() {
		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					return mediaPlayer.getVideoWidth();
				}
			} else {
				if (playerCore != null) {
					return playerCore.getVideoWidth();
				}
			}
		}

		return 0;
	}

	public int getVideoHeight() {
		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					return mediaPlayer.getVideoHeight();
				}
			} else {
				if (playerCore != null) {
					return playerCore.getVideoHeight();
				}
			}
		}

		return 0;
	}

	public boolean isPlaying() {
		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					return mediaPlayer.isPlaying();
				}
			} else {
				if (playerCore != null) {
					return playerCore.isPlaying();
				}
			}
		}

		return false;
	}

	/**
	 * Position is in seconds. The hardware player takes whole milliseconds, so 12.5 becomes 12500,
	 * and 1.0009 is truncated to 1000.
	 */
	public void seekTo(double position) throws IllegalStateException {
		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					mediaPlayer.seekTo((int) (position * 1000));
				}
			} else {
				if (playerCore != null) {
					playerCore.seekTo(position);
				}
			}
		}
	}

	public double getCurrentPosition() {
		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					// Milliseconds converted to seconds as a double, so 12500 reads as 12.5,
					// matching the seconds the core returns.
					return mediaPlayer.getCurrentPosition() * 1.0 / 1000;
				}
			} else {
				if (playerCore != null) {
					return playerCore.getCurrentPosition();
				}
			}
		}

		return 0.0;
	}

	public double getDuration() {
		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					return mediaPlayer.getDuration() * 1.0 / 1000;
				}
			} else {
				if (playerCore != null) {
					return playerCore.getDuration();
				}
			}
		}

		return 0.0;
	}

	/**
	 * With mode 0 while playing, this returns the duration from whichever engine is active. In
	 * every other case only the software core answers through getProgressTime(mode); hardware mode
	 * returns 0.0.
	 */
	public double getProgressTime(int mode) {
		if (state == PlayerState.PLAYER_PLAYING && mode == 0) {
			if (decodeMode == 0) {
				if (mediaPlayer != null) {
					return mediaPlayer.getDuration() * 1.0 / 1000;
				}
			} else {
				if (playerCore != null) {
					return playerCore.getDuration();
				}
			}
		} else {
			if (playerCore != null) {
				if (decodeMode != 0)
					return playerCore.getProgressTime(mode);
			}
		}
		return 0.0;
	}

	/**
	 * Releases both engines, drops queued messages and quits the event thread. The fields are set
	 * to null so later null-guarded calls skip the released objects.
	 */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (playerCore != null) {
			playerCore.release();
			playerCore = null;
		}

		if (eventHandler != null) {
			eventHandler.removeMessages(MSG_SNIFF_METADATA);
			eventHandler.removeMessages(MSG_PLAYRE_PREPARING);
			eventHandler = null;
		}

		if (eventThread != null) {
			eventThread.quit();
			eventThread = null;
		}

		this.state = PlayerState.PLAYER_IDLE;
	}

	/**
	 * Pending sniff and prepare messages are dropped only while sniffing; both engines are reset
	 * whichever one was in use.
	 */
	public void reset() {
		if (state == PlayerState.PLAYER_SNIFFERMETADATA) {
			eventHandler.removeMessages(MSG_SNIFF_METADATA);
			eventHandler.removeMessages(MSG_PLAYRE_PREPARING);
		}

		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}

		if (playerCore != null) {
			playerCore.reset();
		}

		state = PlayerState.PLAYER_IDLE;
	}

	public void setOnPreparedListener(PreparedListener listener) {
		this.preparedListener = listener;
	}

	public void setOnCompletionListener(CompletionListener listener) {
		this.completionListener = listener;
	}

	public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
		this.bufferingListener = listener;
	}

	public void setOnProgressListener(ProgressListener listener){
		this.progressListener = listener;
	}


	public void setOnSeekCompleteListener(SeekCompleteListener listener) {
		this.seekCompleteListener = listener;
	}

	public void setOnErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	public void setOnInfoListener(InfoListener listener) {
		this.infoListener = listener;
	}

	public void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
		this.videoSizeListener = listener;
	}

	@Override
	// callback of playerCore(SeekCompleteListener)
	public void onCoreSeekComplete(CyberPlayerCore mp) {
		if (this.seekCompleteListener != null) {
			this.seekCompleteListener.onSeekComplete2(this);
		}
	}

	@Override
	// callback of playerCore(BufferingListener)
	public void onCoreBufferingUpdate(CyberPlayerCore mp, int percent) {
		if (this.bufferingListener != null) {
			this.bufferingListener.onBufferingUpdate2(this, percent);
		}
	}

	@Override
	// callback of playerCore(ErrorListener)
	public boolean onCoreError(CyberPlayerCore mp, int what, int extra) {
		// stop
		state = PlayerState.PLAYER_IDLE;

		if (this.errorListener != null) {
			return this.errorListener.onError2(this, what, extra);
		}

		return false;
	}

	@Override
	// callback of playerCore(PreparedListener)
	public void onCorePrepared(CyberPlayerCore mp) {
		// The state is set to PLAYING before notifying, so start(), getDuration() and similar
		// calls made from onPrepared2 pass their state checks.
		state = PlayerState.PLAYER_PLAYING;

		if (this.preparedListener != null) {
			this.preparedListener.onPrepared2(this);
		}
	}

	@Override
	// callback of playerCore(CacheListener)
	public void onCoreCacheUpdate(CyberPlayerCore mp, int percent) {
		// nothing to do
	}

	@Override
	// callback of playerCore(CompletionListener)
	public void onCoreCompletion(CyberPlayerCore mp) {
		// stop
		state = PlayerState.PLAYER_IDLE;

		if (this.completionListener != null) {
			this.completionListener.onCompletion2(this);
		}
	}

	@Override
	// callback of playerCore(VideoSizeChangedListener)
	public void onCoreVideoSizeChanged(CyberPlayerCore mp, int width, int height) {
		if (this.videoSizeListener != null) {
			this.videoSizeListener.onVideoSizeChanged2(this, width, height);
		}
	}

	@Override
	// callback of playerCore(InfoListener)
	public boolean onCoreInfo(CyberPlayerCore mp, int what, int extra) {
		if (this.infoListener != null) {
			return this.infoListener.onInfo2(this, what, extra);
		}

		return false;
	}

	@Override
	// callback of mediaPlayer(VideoSizedChangeListener)
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (this.videoSizeListener != null) {
			this.videoSizeListener.onVideoSizeChanged2(this, width, height);
		}
	}

	@Override
	// callback of mediaPlayer(InfoListener)
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (this.infoListener != null) {
			return this.infoListener.onInfo2(this, what, extra);
		}

		return false;
	}

	@Override
	// callback of mediaPlayer(SeekCompleteListener)
	public void onSeekComplete(MediaPlayer mp) {
		if (this.seekCompleteListener != null) {
			this.seekCompleteListener.onSeekComplete2(this);
		}
	}

	@Override
	// callback of mediaPlayer(BufferingListener)
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (this.bufferingListener != null) {
			this.bufferingListener.onBufferingUpdate2(this, percent);
		}
	}

	@Override
	public void onCoreProgress(CyberPlayerCore mp, int progress){
		if (this.progressListener != null) {
			this.progressListener.onProgress(this,progress);
		}
	}

	@Override
	// callback of mediaPlayer(ErrorListener)
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// stop
		state = PlayerState.PLAYER_IDLE;

		if (this.errorListener != null) {
			return this.errorListener.onError2(this, what, extra);
		}

		return false;
	}

	@Override
	// callback of mediaPlayer(PreparedListener)
	public void onPrepared(MediaPlayer mp) {
		state = PlayerState.PLAYER_PLAYING;

		if (this.preparedListener != null) {
			this.preparedListener.onPrepared2(this);
		}
	}

	@Override
	// callback of mediaPlayer(CompletionListener)
	public void onCompletion(MediaPlayer mp) {
		// stop
		state = PlayerState.PLAYER_IDLE;

		if (this.completionListener != null) {
			this.completionListener.onCompletion2(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// nothing to do
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Binds the newly created surface to the hardware player; this is where a surface given to
		// setDisplaySurface in hardware mode takes effect.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// nothing to do
	}

	/**
	 * Joins the key name and secret key, URL-encodes the result and passes it to DeviceInfo.md5.
	 * The result goes in the sign parameter of the transcoding URL.
	 */
	private static String buildSignature(String keyName, String secretKey) {
		String signature = keyName + secretKey;
		return DeviceInfo.md5(URLEncoder.encode(signature));
	}

	/**
	 * Runs on eventThread, so the metadata read and source setup in prepare() happen off the
	 * caller's thread.
	 */
	class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SNIFF_METADATA: {
				// Entering SNIFFERMETADATA first lets stop() or reset() cancel the next step. The
				// old metaData is cleared so a failed or skipped read is logged as "fail" rather
				// than reusing earlier data.
				state = PlayerState.PLAYER_SNIFFERMETADATA;

				metaData = null;
				// Metadata is read only when auto transcoding is on, because only the transcoding
				// decision below uses it.
				if (autoTranscode && playerCore != null) {
					metaData = playerCore.nativeGetMetaData(dataSource);
				}

				// send message to player_preparing
				this.sendEmptyMessage(1);
			}
				break;
			case 1: {
				String resolution= null;
				// Skips the step when stop() or reset() moved the state away from SNIFFERMETADATA
				// after this message was queued.
				if (state != PlayerState.PLAYER_SNIFFERMETADATA) {
					break;
				}
				state = PlayerState.PLAYER_PREPARING;

				Logger.log(logTag, "current decode mode = "
						+ ((decodeMode == 0) ? "hw decode"
								: "sw decode"));
				Logger.log(logTag, "get metadata "
						+ ((metaData == null) ? "fail" : "success"));
				if (decodeMode == 0) {
					if (mediaPlayer != null) {
						try {
							mediaPlayer.setDataSource(dataSource);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							// A bad source is reported through onError, which sets IDLE and
							// notifies the client; the return skips prepareAsync on a player that
							// has no source.
							onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
							return;
						} catch (SecurityException e) {
							e.printStackTrace();
							onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
							return;
						} catch (IOException e) {
							e.printStackTrace();
							onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
							return;
						}
					}
				} else {
					if (playerCore != null) {
						Logger.log(logTag,"auto video cloud transcoding mode = "
								+ autoTranscode);
						// Transcoding applies only in software mode, with auto transcoding on,
						// readable metadata and an http or https source. A local file is never
						// rewritten.
						if (autoTranscode && metaData != null) {
							if (dataSource.startsWith("http://")
									|| dataSource.startsWith("https://")) {
								resolution = getResolutionCode(metaData.getWidth(), metaData.getHeight());

								if (resolution != null) {
									// Builds the transcoding request from the original source:
									// src_media_id is DeviceInfo.md5 of that source, the signature
									// covers "id_code_source" plus the secret key, and the
									// original is URL-encoded into src. The dataSource field
									// itself is replaced, so a later prepare() without a new
									// setDataSource starts from the rewritten address.
									String playerKeyName = DeviceInfo.md5(dataSource);

									String playerSignature = buildSignature(playerKeyName + "_" +
											resolution + "_" + dataSource, secretKey);

									dataSource = "http://cybertran.baidu.com/video?" + "ak="
											+ accessKey + "&" + "sign=" + playerSignature
											+ "&" + "src_media_id=" + playerKeyName + "&"
											+ "output_format=" + resolution
											+ "&src="	+ URLEncoder.encode(dataSource);

								}
								Logger.log(logTag,"video resolution = "
										+ metaData.getWidth() + "x" + metaData.getHeight()
										+ ((resolution == null) ? ", noneed transcoding"
										: ", need transcoding"));
							} else {
								// nothing to do
							}
						} else {
							// nothing to do
						}

						if (playerCore != null) {
							playerCore.setDataSource(dataSource);
						}
					}
				}

				// Scaling mode is applied here, right before prepareAsync, because changes made
				// while idle or sniffing were only stored.
				if (decodeMode == 0) {
					if (mediaPlayer != null) {
						// set scaling mode of video
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							mediaPlayer.setVideoScalingMode(scalingMode);
						}

						// start to request
						mediaPlayer.prepareAsync();
					}
				} else {
						if (playerCore != null) {
							playerCore.setVideoScalingMode(scalingMode);
							playerCore.prepareAsync();

					}
				}
			}
				break;

				default:	{
				} break;
			}
		}
	}
}
