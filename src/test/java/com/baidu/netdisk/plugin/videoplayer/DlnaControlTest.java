package com.baidu.netdisk.plugin.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.cyberplayer.dlna.DLNAProviderFactory;
import com.baidu.cyberplayer.dlna.IDLNAServiceProvider;
import com.baidu.cyberplayer.utils.AuthManager;
import com.baidu.cyberplayer.utils.DLNAControlPoint;
import com.baidu.cyberplayer.utils.UpnpDevice;
import com.baidu.netdisk.plugin.videoplayer.presenter.DlnaController;
import com.baidu.netdisk.plugin.videoplayer.ui.DLNAControlerActivity;
import com.baidu.xcloud.netdisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** DLNA control: the controller would cast the chosen video to a renderer through DLNAPlayerImpl. */
@RunWith(RobolectricTestRunner.class)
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

    private static DlnaFileModel model(UpnpDevice tv) {
        DlnaFileModel model = new DlnaFileModel();
        model.setFirst("video/mp4");
        model.setSecond("Movie");
        model.setThird("http://127.0.0.1/v.mp4");
        model.setFourth("http://127.0.0.1/v.m3u8");
        model.setFifth(tv.getFriendlyName());
        return model;
    }

    /** As the player does before its device list: a listener, then DLNA on. */
    private IDLNAServiceProvider enable(DlnaFileModel model) {
        IDLNAServiceProvider provider = DLNAProviderFactory.getProviderInstance(RuntimeEnvironment.getApplication());
        new DlnaController(view, provider, model);
        provider.initialize("YOUR_CYBERPLAYER_AK", "YOUR_CYBERPLAYER_SK");
        provider.enableDLNA();
        return provider;
    }

    /** The engine's licence check has no key server here: enabling DLNA is refused and nothing is cast. */
    @Test
    public void castIsRefusedWithoutTheEngineLicence() throws Exception {
        final UpnpDevice tv = new UpnpDevice("uuid:tv", "Living room TV", UpnpDevice.MEDIA_RENDERER,
                "http-get:*:video/mp4:*");
        DLNAControlPoint.addNetworkDevice(tv);
        IDLNAServiceProvider provider = enable(model(tv));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, String> renders = provider.getRenderMap();
        assertTrue(renders == null || !renders.containsValue(tv.getFriendlyName()));
        assertFalse(events.contains("play"));
        assertFalse("PLAYING".equals(tv.getTransportState()));
    }

    /** Behind the licence (granted here as a key server would): the TV screen's volume up steps from the TV's 50. */
    @Test
    public void volumeUpStepsFromTheVolumeTheTvReports() throws Exception {
        ReflectionHelpers.setStaticField(AuthManager.class, "instance", new AuthManager() {
            @Override public boolean hasPermission(String feature) { return true; }
        });
        UpnpDevice tv = new UpnpDevice("uuid:tv-2", "Kitchen TV", UpnpDevice.MEDIA_RENDERER, "http-get:*:video/mp4:*");
        DLNAControlPoint.addNetworkDevice(tv);
        DlnaFileModel model = model(tv);
        IDLNAServiceProvider provider = enable(model);
        try {
            for (int i = 0; i < 100 && (provider.getRenderMap() == null
                    || !provider.getRenderMap().containsValue(tv.getFriendlyName())); i++) {
                Thread.sleep(10);
            }
            DLNAControlerActivity.mServiceProvider = provider;
            DLNAControlerActivity screen = Robolectric.buildActivity(DLNAControlerActivity.class,
                    new Intent().putExtra("dlna_model", model)).setup().get();
            // the screen's own selection may be answered before its controller listens: select again
            provider.selectRenderDevice(tv.getFriendlyName());
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            screen.findViewById(R.id.dlna_volume_up).performClick();
            for (int i = 0; i < 100 && (Integer) ReflectionHelpers.getField(tv, "volume") == 50; i++) {
                Thread.sleep(10);
            }
            assertEquals(60, (int) (Integer) ReflectionHelpers.getField(tv, "volume"));
        } finally {
            provider.disableDLNA();
            DLNAControlerActivity.mServiceProvider = null;
            ReflectionHelpers.setStaticField(AuthManager.class, "instance", null);
        }
    }
}
