/*
 * Drives the video player activity through intents that carry path extras, using Robolectric
 * looper control and shadows for dialogs, toasts and started services. The tests cover licence
 * refusal after the mobile-data prompt, brightness restore from config, and plugin download
 * against a local CloudServer stub. They also cover the copy-link share request, history recording
 * when a web video is saved, a slow drag seek and an rtsp URL. Tests that log in apply an account
 * through AccountUtils and clear it in finally, so it does not carry over to other tests.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.resources.HistoryResourceUri;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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
        // Writes 64 zero bytes into the app's files directory. EXTRA_PATHS carries the server path
        // and LOCAL_PATHS the on-disk file.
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
        // The panel is found by tag, so its video control view can be checked at the end.
        final VideoPlayerPanelFragment panel = (VideoPlayerPanelFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("VideoPlayerPanelView");
        // Idling first lets the mobile-data dialog be shown before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // not on Wi-Fi: the player asks before using mobile data
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The engine's licence check has no key server here, so the prepared video is not started.
        for (int i = 0; i < 50; i++) {
            // About 500 ms of sleeping and looper draining gives the asynchronous licence check
            // time to answer.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!panel.getVideoControlView().isPlaying());
    }

    @Test
    public void brightnessSetByGestureIsRestoredWhenThePlayerOpens() {
        // A stored 30 is expected as window brightness 0.3, which is 30 / 100.
        ConfigFacade.setInt("KEY_SCREEN_BRITNESS", 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.EXTRA_PATHS",
                        new ArrayList<String>(Arrays.asList("/clip.mp4")));
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void pluginIsDownloadedAndInstalled() throws Exception {
        CloudServer server = CloudServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Resets the plugin state so an install left by an earlier test cannot make
            // isPluginReady already true.
            OpenFileHelper.getInstance().resetPluginState();
            assertFalse(OpenFileHelper.getInstance().isPluginReady(app));
            DownloadApkHelper.getInstance().downloadVideoPlugin(app, false, false, null);
            // the app sees the plugin once it is installed
            for (int i = 0; i < 500 && !OpenFileHelper.getInstance().isPluginReady(app); i++) {
                // Polls for up to 500 rounds of 10 ms, about 5 s, then the next assertion decides.
                Thread.sleep(10);
            }
            assertTrue(OpenFileHelper.getInstance().isPluginReady(app));
            // Installing must leave both native library files in the app's files directory.
            assertTrue(new File(app.getFilesDir(), "libcyberplayer-netdisk.so").exists());
            assertTrue(new File(app.getFilesDir(), "libcyberplayer-core.so").exists());
        } finally {
            server.stop();
        }
    }

    /**
     * The bduss "player-user" is the same value later passed to FileSystemProviderHelper and
     * HistoryResourceUri.getBdussUri, so stored rows belong to this account.
     */
    private static Application logIn() {
        AuthBean account = new AuthBean();
        account.bduid = "23";
        account.bduss = "player-user";
        account.passportUname = "viewer";
        AccountUtils.getInstance().applyAuthBean(account);
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void copyLinkAsksForTheVideosLink() throws Exception {
        Application app = logIn();
        try {
            // The full name is needed because java.io.File is already imported.
            com.baidu.netdisk.io.model.filesystem.File video = new com.baidu.netdisk.io.model.filesystem.File();
            video.id = 1;
            video.path = "/v/clip.mp4";
            video.filename = "clip.mp4";
            // Inserts a row for the path the intent names, so the player can find this video in
            // local data.
            new FileSystemProviderHelper("player-user").insertFiles(app,
                    new com.baidu.netdisk.io.model.filesystem.File[] {video});
            VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                    new Intent(app, VideoPlayerActivity.class).putStringArrayListExtra(
                            "com.baidu.netdisk.plugin.videoplayer.EXTRA_PATHS",
                            new ArrayList<String>(Arrays.asList("/v/clip.mp4")))).setup().get();
            // Twenty rounds of 50 ms real sleep plus 100 ms of looper time each, about 1 s and 2 s
            // in all, let both threaded and delayed work finish.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            activity.onSharePannelExpanded(null);
            shadowOf(Looper.getMainLooper()).idle();
            ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
            int row = 0;
            // Scans the menu's child views for id 2, then clicks that row with 2 as the item id.
            while (menu.getChildAt(row).getId() != 2) { // Copy link
                row++;
            }
            menu.performItemClick(menu.getChildAt(row), row, 2);
            Intent request;
            // Skips the other services started along the way until the share request appears.
            do {
                request = shadowOf(app).getNextStartedService();
            } while (!"com.baidu.netdisk.ACTION_SHARE".equals(request.getAction()));
            assertEquals(Arrays.asList("/v/clip.mp4"), request.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH"));
        } finally {
            AccountUtils.getInstance().clearAccountInfo(app);
        }
    }

    @Test
    public void saveOfAWebVideoIsRecordedInTheHistory() throws Exception {
        Application app = logIn();
        try {
            // The from value of 8 is the same one used by the other web-video tests.
            String url = "http://127.0.0.1:9/media/clip.mp4";
            VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                    new Intent(app, VideoPlayerActivity.class)
                            .putExtra("com.baidu.netdisk.plugin.videoplayer.from", 8)
                            .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.LOCAL_PATHS",
                                    new ArrayList<String>(Arrays.asList(url)))).setup().get();
            activity.onSaveButtonClicked(null);
            shadowOf(Looper.getMainLooper()).idle();
            // Reads the resource_url column of this account's history.
            Cursor history = app.getContentResolver().query(HistoryResourceUri.getBdussUri("player-user"),
                    new String[] {"resource_url"}, null, null, null);
            assertTrue(history.moveToFirst());
            assertEquals(url, history.getString(0));
            history.close();
            // The toast must show the download text from the album-detail string resource.
            assertEquals(app.getString(R.string.personalpage_datail_album_download), ShadowToast.getTextOfLatestToast());
        } finally {
            AccountUtils.getInstance().clearAccountInfo(app);
        }
    }

    /** A slow sideways drag that stops before the finger lifts (no fling) still seeks to the time it set. */
    @Test
    public void slowSidewaysDragSeeks() {
        Application app = RuntimeEnvironment.getApplication();
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class)
                        .putExtra("com.baidu.netdisk.plugin.videoplayer.from", 8)
                        .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.LOCAL_PATHS",
                                new ArrayList<String>(Arrays.asList("http://127.0.0.1:9/media/clip.mp4")))).setup().get();
        VideoPlayerPanelFragment panel = (VideoPlayerPanelFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("VideoPlayerPanelView");
        SeekBar bar = (SeekBar) activity.findViewById(R.id.mediacontroller_progress);
        // Sets a 0–100 scale and a 60 start position, so seek steps map directly onto progress.
        bar.setMax(100);
        panel.videoPlayerPresenter.lastPosition = 60;
        View screen = activity.findViewById(R.id.video_player_mian);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x = 400.
        activity.onTouch(screen, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
        for (int i = 1; i <= 5; i++) { // 100 px to the left, 20 px a second: back 5 steps of 5 s
            // Each move is 20 px further left and 1 s later, from x = 380 down to 300.
            activity.onTouch(screen, MotionEvent.obtain(t, t + 1000 * i, MotionEvent.ACTION_MOVE, 400 - 20 * i, 200, 0));
        }
        // The finger lifts at x = 300, the same point as the last move, so the lift adds no
        // movement and no fling.
        activity.onTouch(screen, MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 300, 200, 0));
        // 60 − 5 × 5 = 35: the five 5 s steps are counted back from lastPosition.
        assertEquals(35, bar.getProgress());
    }

    /** A web video streamed over rtsp (which java.net.URL does not know) opens the player. */
    @Test
    public void rtspWebVideoOpensThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class)
                        .putExtra("com.baidu.netdisk.plugin.videoplayer.from", 8)
                        .putStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.LOCAL_PATHS",
                                new ArrayList<String>(Arrays.asList("rtsp://127.0.0.1:9/live/clip.mp4")))).setup().get();
        // The activity staying open shows that the rtsp URL was accepted.
        assertFalse(activity.isFinishing());
    }
}
