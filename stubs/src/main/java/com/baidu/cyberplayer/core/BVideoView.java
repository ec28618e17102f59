// Stand-in for the video engine's player view (com.baidu.cyberplayer.core.BVideoView). It takes a
// path and drives the app's PlayerController (software mode runs the CyberPlayerCore
// stand-in, which decodes nothing), and reports prepared, position, seek and completion to the
// listeners the app registers.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;
import java.io.IOException;

public class BVideoView extends CyberPlayerSurface implements PlayerController.PreparedListener,
        PlayerController.CompletionListener, PlayerController.ErrorListener,
        PlayerController.InfoListener, PlayerController.SeekCompleteListener,
        PlayerController.BufferingUpdateListener {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    private PlayerController controller;
    private int decodeMode = 1;
    private boolean prepared;
    private boolean preparing;
    private int pendingSeek = -1;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPlayingBufferCacheListener bufferListener;
    private OnSeekCompleteListener seekListener;

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setAKSK(String ak, String sk) {
        PlayerController.setAccessKeys(ak, sk);
    }

    public static void setNativeLibsFileName(String libPath, String corePath) {
        PlayerController.setLibDir(new File(libPath).getParent());
        PlayerController.setLibPath(corePath);
    }

    private PlayerController controller() {
        if (controller == null) {
            controller = new PlayerController(getContext());
            controller.setDecodeMode(decodeMode);
            controller.setOnPreparedListener(this);
            controller.setOnCompletionListener(this);
            controller.setOnErrorListener(this);
            controller.setOnInfoListener(this);
            controller.setOnSeekCompleteListener(this);
            controller.setOnBufferingUpdateListener(this);
        }
        return controller;
    }

    public void showCacheInfo(boolean show) {
    }

    public void setDecodeMode(int mode) {
        decodeMode = mode;
        if (controller != null) {
            controller.setDecodeMode(mode);
        }
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
        bufferListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }

    public void setVideoPath(String path) {
        PlayerController c = controller();
        c.reset();
        prepared = false;
        preparing = false;
        pendingSeek = -1;
        try {
            c.setDataSource(path);
        } catch (IOException e) {
            onError2(c, 1, -1004);
        }
    }

    /** Prepares the source first; playback starts once it is prepared. */
    public void start() {
        PlayerController c = controller();
        if (prepared) {
            c.start();
        } else if (!preparing) {
            preparing = true;
            c.setDisplaySurface(this);
            c.prepare();
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (controller != null) {
            controller.pause();
        }
    }

    /** Stops playback, which is reported as a completion. */
    public void stopPlayback() {
        if (controller != null) {
            controller.stop();
        }
        prepared = false;
        preparing = false;
    }

    public void seekTo(int seconds) {
        if (prepared) {
            controller.seekTo(seconds);
        } else {
            pendingSeek = seconds;
        }
    }

    public boolean isPlaying() {
        return controller != null && controller.isPlaying();
    }

    public int getCurrentPosition() {
        return controller == null ? 0 : (int) controller.getCurrentPosition();
    }

    public int getDuration() {
        return controller == null ? 0 : (int) controller.getDuration();
    }

    @Override
    public void onPrepared2(PlayerController p) {
        prepared = true;
        preparing = false;
        p.start();
        if (pendingSeek >= 0) {
            p.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    @Override
    public void onCompletion2(PlayerController p) {
        prepared = false;
        preparing = false;
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    @Override
    public boolean onError2(PlayerController p, int what, int extra) {
        prepared = false;
        preparing = false;
        return errorListener != null && errorListener.onError(what, extra);
    }

    @Override
    public boolean onInfo2(PlayerController p, int what, int extra) {
        return infoListener != null && infoListener.onInfo(what, extra);
    }

    @Override
    public void onSeekComplete2(PlayerController p) {
        if (seekListener != null) {
            seekListener.onSeekComplete();
        }
    }

    @Override
    public void onBufferingUpdate2(PlayerController p, int percent) {
        if (bufferListener != null) {
            bufferListener.onPlayingBufferCache(percent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }
}
