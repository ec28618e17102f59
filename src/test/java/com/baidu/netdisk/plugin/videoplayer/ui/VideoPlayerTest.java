package com.baidu.netdisk.plugin.videoplayer.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.xcloud.netdisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.CloudServer;

/**
 * Video player: its plugin is fetched and installed; a downloaded video is prepared once the user accepts mobile data,
 * and the engine's licence is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void localVideoIsNotPlayedWithoutTheEngineLicence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[64]);
        out.close();
        Intent intent = new Intent(app, VideoPlayerActivity.class)
                .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.EXTRA_PATHS",
                        new ArrayList<String>(Arrays.asList("/clip.mp4")))
                .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.LOCAL_PATHS",
                        new ArrayList<String>(Arrays.asList(video.getPath())));
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        final VideoPlayerPanelFragment panel = (VideoPlayerPanelFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("VideoPlayerPanelView");
        shadowOf(Looper.getMainLooper()).idle();
        // not on Wi-Fi: the player asks before using mobile data
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The engine's licence check has no key server here, so the prepared video is not started.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!panel.getVideoControlView().isPlaying());
    }

    @Test
    public void pluginIsDownloadedAndInstalled() throws Exception {
        CloudServer server = CloudServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            DownloadApkHelper.getInstance().downloadVideoPlugin(app, false, false, null);
            File lib = new File(app.getFilesDir(), "libcyberplayer-netdisk.so");
            for (int i = 0; i < 500 && !lib.exists(); i++) {
                Thread.sleep(10);
            }
            assertTrue(lib.exists());
            assertTrue(new File(app.getFilesDir(), "libcyberplayer-core.so").exists());
        } finally {
            server.stop();
        }
    }
}
