// Stand-in for the video engine's native player (com.baidu.cyberplayer.core.CyberPlayerCore). It
// decodes nothing: it takes a source, reports it prepared (size and length come from the platform's
// metadata reader for local files, else stay 0), runs a play clock for the position, and reports
// seek, completion at the end of a known length, and stop, on the main thread. Library paths,
// settings, scaling mode, display and the info listener are taken and not kept.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.cyberplayer.utils.Logger;
import com.baidu.cyberplayer.utils.VersionManager;

public class CyberPlayerCore {
    public interface CoreSeekCompleteListener {
        void onCoreSeekComplete(CyberPlayerCore mp);
    }

    public interface CoreBufferingListener {
        void onCoreBufferingUpdate(CyberPlayerCore mp, int percent);
    }

    public interface CoreErrorListener {
        boolean onCoreError(CyberPlayerCore mp, int what, int extra);
    }

    public interface CoreInfoListener {
        boolean onCoreInfo(CyberPlayerCore mp, int what, int extra);
    }

    public interface CoreProgressListener {
        void onCoreProgress(CyberPlayerCore mp, int progress);
    }

    public interface CorePreparedListener {
        void onCorePrepared(CyberPlayerCore mp);
    }

    public interface CoreCompletionListener {
        void onCoreCompletion(CyberPlayerCore mp);
    }

    public interface CoreVideoSizeListener {
        void onCoreVideoSizeChanged(CyberPlayerCore mp, int width, int height);
    }

    public interface CoreCacheListener {
        void onCoreCacheUpdate(CyberPlayerCore mp, int percent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CoreSeekCompleteListener seekListener;
    private CoreBufferingListener bufferingListener;
    private CoreErrorListener errorListener;
    private CoreProgressListener progressListener;
    private CorePreparedListener preparedListener;
    private CoreCompletionListener completionListener;
    private CoreVideoSizeListener sizeListener;
    private CoreCacheListener cacheListener;

    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private double basePosition;
    private long startedAt;
    private VideoMetaData meta = new VideoMetaData(0, 0, 0);

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = meta.getDuration();
            playing = false;
            prepared = false;
            if (completionListener != null) {
                completionListener.onCoreCompletion(CyberPlayerCore.this);
            }
        }
    };

    public CyberPlayerCore(Context context) {
    }

    public static void setLogLevel(int level) {
        Logger.setLogLevel(level);
    }

    public static void setLibPath(String path) {
    }

    public static void setLibDir(String dir) {
    }

    public static void setPlayerConfig(String key, String value) {
    }

    public String getVersion() {
        return VersionManager.getInstance().getCurrentVersion();
    }

    public void setOnSeekCompleteListener(CoreSeekCompleteListener l) {
        seekListener = l;
    }

    public void setOnBufferingUpdateListener(CoreBufferingListener l) {
        bufferingListener = l;
    }

    public void setOnErrorListener(CoreErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(CoreInfoListener l) {
    }

    public void setOnProgressListener(CoreProgressListener l) {
        progressListener = l;
    }

    public void setOnPreparedListener(CorePreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(CoreCompletionListener l) {
        completionListener = l;
    }

    public void setOnVideoSizeChangedListener(CoreVideoSizeListener l) {
        sizeListener = l;
    }

    public void setOnCacheUpdateListener(CoreCacheListener l) {
        cacheListener = l;
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setDisplay(CyberPlayerSurface surface) {
    }

    public void setDataSource(String path) {
        reset();
        dataSource = path;
    }

    /** Reads size and length of a local file; null for other sources or when unreadable. */
    public VideoMetaData nativeGetMetaData(String path) {
        if (path == null || path.contains("://") && !path.startsWith("file://")) {
            return null;
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path.startsWith("file://") ? path.substring(7) : path);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String w = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new VideoMetaData(w == null ? 0 : Integer.parseInt(w), h == null ? 0
                    : Integer.parseInt(h), d == null ? 0 : Long.parseLong(d) / 1000.0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                r.release();
            } catch (Exception e) {
                Logger.log("CyberPlayerCore", "release: " + e);
            }
        }
    }

    public void prepareAsync() {
        final String source = dataSource;
        if (source == null || source.length() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onCoreError(CyberPlayerCore.this, 1, -1004);
                    }
                }
            });
            return;
        }
        VideoMetaData m = nativeGetMetaData(source);
        meta = m == null ? new VideoMetaData(0, 0, 0) : m;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!source.equals(dataSource)) {
                    return;
                }
                prepared = true;
                if (sizeListener != null) {
                    sizeListener.onCoreVideoSizeChanged(CyberPlayerCore.this, meta.getWidth(), meta.getHeight());
                }
                if (cacheListener != null) {
                    cacheListener.onCoreCacheUpdate(CyberPlayerCore.this, 100);
                }
                if (preparedListener != null) {
                    preparedListener.onCorePrepared(CyberPlayerCore.this);
                }
            }
        });
    }

    public void start() {
        if (prepared && !playing) {
            startedAt = SystemClock.elapsedRealtime();
            playing = true;
            scheduleCompletion();
            if (progressListener != null) {
                progressListener.onCoreProgress(this, (int) basePosition);
            }
        }
    }

    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    /** Stopping ends playback and is reported as a completion. */
    public void stop() {
        boolean wasLoaded = prepared || playing;
        basePosition = getCurrentPosition();
        playing = false;
        prepared = false;
        handler.removeCallbacks(completion);
        if (wasLoaded) {
            handler.post(completion);
        }
    }

    public void seekTo(double position) {
        double max = meta.getDuration();
        basePosition = Math.max(0, max > 0 ? Math.min(position, max) : position);
        startedAt = SystemClock.elapsedRealtime();
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekListener != null) {
                    seekListener.onCoreSeekComplete(CyberPlayerCore.this);
                }
                if (bufferingListener != null) {
                    bufferingListener.onCoreBufferingUpdate(CyberPlayerCore.this, 100);
                }
            }
        });
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && meta.getDuration() > 0) {
            long left = (long) ((meta.getDuration() - getCurrentPosition()) * 1000);
            handler.postDelayed(completion, Math.max(0, left));
        }
    }

    public double getCurrentPosition() {
        double pos = basePosition;
        if (playing) {
            pos += (SystemClock.elapsedRealtime() - startedAt) / 1000.0;
        }
        double max = meta.getDuration();
        return max > 0 ? Math.min(pos, max) : pos;
    }

    public double getDuration() {
        return meta.getDuration();
    }

    /** mode 0: the length, else the position (seconds). */
    public double getProgressTime(int mode) {
        return mode == 0 ? getDuration() : getCurrentPosition();
    }

    public int getVideoWidth() {
        return meta.getWidth();
    }

    public int getVideoHeight() {
        return meta.getHeight();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        prepared = false;
        playing = false;
        basePosition = 0;
        meta = new VideoMetaData(0, 0, 0);
    }

    public void release() {
        reset();
    }
}
