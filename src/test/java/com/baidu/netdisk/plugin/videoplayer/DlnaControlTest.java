package com.baidu.netdisk.plugin.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.cyberplayer.dlna.DLNAProviderFactory;
import com.baidu.cyberplayer.dlna.IDLNAServiceProvider;
import com.baidu.cyberplayer.utils.DLNAControlPoint;
import com.baidu.cyberplayer.utils.UpnpDevice;
import com.baidu.netdisk.plugin.videoplayer.presenter.DlnaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** DLNA control: the controller casts the chosen video to a renderer through DLNAPlayerImpl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DlnaControlTest {

    private final List<String> events = new ArrayList<String>();

    private final IDlnaControlerListener view = new IDlnaControlerListener() {
        public void playSuccess() { events.add("play"); }
        public void playFail() { events.add("playFail"); }
        public void pauseSuccess() { events.add("pause"); }
        public void pauseFail() { events.add("pauseFail"); }
        public void stopPlay() { events.add("stop"); }
        public void updateVolume(int v) { }
        public void cancleMute() { }
        public void setMute() { }
        public void setUrlSuccess() { events.add("url"); }
        public void setUrlFail() { events.add("urlFail"); }
        public void updateCurDuration(String d) { }
        public void updateMaxDuration(String d) { }
    };

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private IDLNAServiceProvider castTo(final UpnpDevice tv, String mime, String url, String m3u8)
            throws Exception {
        DLNAControlPoint.addNetworkDevice(tv);
        final IDLNAServiceProvider provider = DLNAProviderFactory.getProviderInstance(RuntimeEnvironment.getApplication());
        DlnaFileModel model = new DlnaFileModel();
        model.setFirst(mime);
        model.setSecond("Movie");
        model.setThird(url);
        model.setFourth(m3u8);
        model.setFifth(tv.getFriendlyName());
        new DlnaController(view, provider, model);
        provider.initialize("ak", "sk");
        provider.enableDLNA();
        await(new Callable<Boolean>() {
            public Boolean call() {
                Map<String, String> renders = provider.getRenderMap();
                return renders != null && renders.containsValue(tv.getFriendlyName());
            }
        });
        provider.selectRenderDevice(tv.getFriendlyName());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("play") || events.contains("urlFail");
            }
        });
        return provider;
    }

    @Test
    public void castsVideoToRenderer() throws Exception {
        UpnpDevice tv = new UpnpDevice("uuid:tv", "Living room TV", UpnpDevice.MEDIA_RENDERER,
                "http-get:*:video/mp4:*");
        IDLNAServiceProvider provider = castTo(tv, "video/mp4", "http://127.0.0.1/v.mp4", "http://127.0.0.1/v.m3u8");
        assertEquals("PLAYING", tv.getTransportState());
        assertEquals("http://127.0.0.1/v.mp4", tv.getMediaUri());
        assertTrue(events.contains("url"));

        provider.pause();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("pause");
            }
        });
        assertEquals("PAUSED_PLAYBACK", tv.getTransportState());
    }

    /** A renderer that refuses the file's type (714) gets the m3u8 stream instead. */
    @Test
    public void unsupportedTypeFallsBackToM3u8() throws Exception {
        UpnpDevice box = new UpnpDevice("uuid:box", "TV box", UpnpDevice.MEDIA_RENDERER,
                "http-get:*:application/vnd.apple.mpegurl:*");
        castTo(box, "video/x-matroska", "http://127.0.0.1/v.mkv", "http://127.0.0.1/v.m3u8");
        assertEquals("http://127.0.0.1/v.m3u8", box.getMediaUri());
        assertEquals("PLAYING", box.getTransportState());
    }
}
