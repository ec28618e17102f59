/*
 * Exercises the DLNA controller and the TV control screen against the device SDK's provider
 * interface. Two tests use the real provider from DLNAProviderFactory. The others replace
 * IDLNAServiceProvider with a java.lang.reflect.Proxy that records calls and keeps the listeners
 * the code registers. The proxy answers chosen calls by invoking those listeners at once, on the
 * calling thread, as a TV would. Outcomes are read from the events the fake view logs and from the
 * recorded call names. Tests that set the static DLNAControlerActivity.mServiceProvider reset it
 * to null in finally, so the fake does not reach other tests.
 */
package com.baidu.netdisk.plugin.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.cyberplayer.dlna.DLNAActionListener;
import com.baidu.cyberplayer.dlna.DLNADeviceEventListener;
import com.baidu.cyberplayer.dlna.DLNAEventType;
import com.baidu.cyberplayer.dlna.DLNAProviderFactory;
import com.baidu.cyberplayer.dlna.IDLNAServiceProvider;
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

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** DLNA control: the controller would cast the chosen video to a renderer through DLNAPlayerImpl. */
@RunWith(RobolectricTestRunner.class)
public class DlnaControlTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with an empty log.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Fake view: play, pause, stop and URL outcomes are logged under short names, while volume,
     * mute and duration updates are ignored.
     */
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

    /**
     * Builds the cast model: mime type, title, the mp4 URL, the m3u8 URL and the renderer's
     * friendly name, in that order.
     */
    private static DlnaFileModel model(UpnpDevice tv) {
        DlnaFileModel model = new DlnaFileModel();
        model.setFirst("video/mp4");
        model.setSecond("Movie");
        model.setThird("http://127.0.0.1/v.mp4");
        model.setFourth("http://127.0.0.1/v.m3u8");
        model.setFifth(tv.getFriendlyName());
        return model;
    }

    /** The engine's licence check has no key server here: enabling DLNA is refused and nothing is cast. */
    @Test
    public void castIsRefusedWithoutTheEngineLicence() throws Exception {
        // Registers the renderer with the control point, so the real provider could discover it.
        final UpnpDevice tv = new UpnpDevice("uuid:tv", "Living room TV", UpnpDevice.MEDIA_RENDERER,
                "http-get:*:video/mp4:*");
        DLNAControlPoint.addNetworkDevice(tv);
        IDLNAServiceProvider provider = DLNAProviderFactory.getProviderInstance(RuntimeEnvironment.getApplication());
        // The controller is not kept; the test only observes what reaches the view and the device.
        new DlnaController(view, provider, model(tv));
        provider.initialize("YOUR_CYBERPLAYER_AK", "YOUR_CYBERPLAYER_SK");
        provider.enableDLNA();
        // About 500 ms of sleeping and looper draining, which lets the asynchronous licence check
        // answer.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, String> renders = provider.getRenderMap();
        // Either no render map at all or one without this TV counts as refused.
        assertTrue(renders == null || !renders.containsValue(tv.getFriendlyName()));
        assertFalse(events.contains("play"));
        assertFalse("PLAYING".equals(tv.getTransportState()));
    }

    /** Browsing file items with no server path chosen is refused once (-6) and not run as well. */
    @Test
    public void fileItemBrowseWithoutAPathIsOnlyRefused() throws Exception {
        // The list is synchronized because the test sleeps instead of idling the looper, so the
        // callback is expected on another thread.
        final List<Object> codes = Collections.synchronizedList(new ArrayList<Object>());
        IDLNAServiceProvider provider = DLNAProviderFactory.getProviderInstance(RuntimeEnvironment.getApplication());
        // The listener proxy records only the third argument of onBrowseFileItems, the result
        // code. Every method, the recording one included, returns null.
        provider.addActionCallBack((DLNAActionListener) Proxy.newProxyInstance(DLNAActionListener.class.getClassLoader(),
                new Class<?>[] {DLNAActionListener.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onBrowseFileItems")) codes.add(args[2]);
                        return null;
                    }
                }));
        // The empty last argument is the missing server path.
        provider.browserFileItems("0", "*", 0, 10, "");
        Thread.sleep(300);
        // List equality requires exactly one -6, so it fails both when no callback arrives and
        // when a second one arrives.
        assertEquals(Arrays.<Object>asList(-6), codes);
    }

    /** The TV control screen keeps the volume the TV reports (50) and volume up steps from it. */
    @Test
    public void volumeUpStepsFromTheVolumeTheTvReports() throws Exception {
        // A one-element array serves as a mutable holder, since the anonymous handler can only
        // capture final locals.
        final DLNAActionListener[] callback = new DLNAActionListener[1];
        final List<Integer> volumes = new ArrayList<Integer>();
        // A TV at 50 behind the device SDK's interface, answering as the SDK does through the action callback.
        DLNAControlerActivity.mServiceProvider = (IDLNAServiceProvider) Proxy.newProxyInstance(
                IDLNAServiceProvider.class.getClassLoader(), new Class<?>[] {IDLNAServiceProvider.class},
                new InvocationHandler() {
                    // Boolean methods return TRUE and getRenderState returns "STOPPED"; every
                    // other method returns null.
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("addActionCallBack")) {
                            callback[0] = (DLNAActionListener) args[0];
                        } else if (method.getName().equals("getVolume")) {
                            // Answers synchronously through the listener stored by
                            // addActionCallBack, so getVolume must be called only after that
                            // registration.
                            callback[0].onGetVolume(true, 50, 0, "");
                        } else if (method.getName().equals("setVolume")) {
                            volumes.add((Integer) args[0]);
                        }
                        return method.getReturnType() == boolean.class ? Boolean.TRUE
                                : method.getName().equals("getRenderState") ? "STOPPED" : null;
                    }
                });
        try {
            DLNAControlerActivity screen = Robolectric.buildActivity(DLNAControlerActivity.class,
                    new Intent().putExtra("dlna_model", model(new UpnpDevice("uuid:tv-2", "Kitchen TV",
                            UpnpDevice.MEDIA_RENDERER, "http-get:*:video/mp4:*")))).setup().get();
            // Reports the renderer as selected. Idling then runs whatever the screen posted in
            // response, before the button is clicked.
            callback[0].onSelectRenderDevice(true, 0, "");
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.dlna_volume_up).performClick();
            // The TV reported 50 and one click sent 60, so one step is 10 from the reported value,
            // and setVolume was called exactly once.
            assertEquals(Arrays.asList(60), volumes);
        } finally {
            DLNAControlerActivity.mServiceProvider = null;
        }
    }

    /**
     * Both fields are filled when the code under test registers with the tv() proxy. Tests call
     * them only after building the controller or screen, which does that registration.
     */
    private DLNAActionListener tvCallback;
    private DLNADeviceEventListener tvEvents;
    /**
     * Holds the name of every method called on the fake, in order, registrations included.
     */
    private final List<String> tvCalls = new ArrayList<String>();

    /** A TV behind the device SDK's interface, answering as the SDK does; it may refuse the media (714). */
    private IDLNAServiceProvider tv(final boolean refusesMedia) {
        return (IDLNAServiceProvider) Proxy.newProxyInstance(IDLNAServiceProvider.class.getClassLoader(),
                new Class<?>[] {IDLNAServiceProvider.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        tvCalls.add(method.getName());
                        if (method.getName().equals("addActionCallBack")) {
                            tvCallback = (DLNAActionListener) args[0];
                        } else if (method.getName().equals("addEventListener")) {
                            tvEvents = (DLNADeviceEventListener) args[0];
                        } else if (method.getName().equals("setMediaMetaData")) {
                            // The success flag is the inverse of refusesMedia, with code 714 on
                            // refusal and 0 otherwise.
                            tvCallback.onSetMediaMetaData(!refusesMedia, refusesMedia ? 714 : 0, "");
                        } else if (method.getName().equals("play")) {
                            // Play is always accepted and reported at once.
                            tvCallback.onPlay(true, 0, "");
                        }
                        return method.getReturnType() == boolean.class ? Boolean.TRUE
                                : method.getName().equals("getRenderState") ? "STOPPED" : null;
                    }
                });
    }

    /** A TV that refuses the video and its m3u8 stream: the m3u8 is tried once, then the failure is shown. */
    @Test
    public void tvRefusingBothStreamsShowsTheFailure() {
        // The constructor must register the action callback, or tvCallback is still null on the
        // next line.
        new DlnaController(view, tv(true), model(new UpnpDevice("uuid:tv-3", "Hall TV", UpnpDevice.MEDIA_RENDERER,
                "http-get:*:video/mp4:*")));
        tvCallback.onSelectRenderDevice(true, 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two setMediaMetaData calls means one for the mp4 URL and one m3u8 retry, with no
        // third attempt.
        assertEquals(2, Collections.frequency(tvCalls, "setMediaMetaData"));
        assertTrue(events.contains("urlFail"));
    }

    /** Once the TV has stopped the video, the play button plays it again. */
    @Test
    public void playButtonPlaysAgainAfterTheTvStopped() {
        DLNAControlerActivity.mServiceProvider = tv(false);
        try {
            DLNAControlerActivity screen = Robolectric.buildActivity(DLNAControlerActivity.class,
                    new Intent().putExtra("dlna_model", model(new UpnpDevice("uuid:tv-4", "Study TV",
                            UpnpDevice.MEDIA_RENDERER, "http-get:*:video/mp4:*")))).setup().get();
            tvCallback.onSelectRenderDevice(true, 0, "");
            shadowOf(Looper.getMainLooper()).idle();
            // Delivers a STOPPED render state through the stored event listener, then idles so the
            // screen handles it.
            tvEvents.onEventReceived(DLNAEventType.RENDER_STATE_UPDATE, "STOPPED");
            shadowOf(Looper.getMainLooper()).idle();
            // Clears the log so only calls caused by the click are counted.
            tvCalls.clear();
            screen.findViewById(R.id.dlna_controller_player).performClick();
            // The click must cause exactly one call, play, with no new media setup before it.
            assertEquals(Arrays.asList("play"), tvCalls);
        } finally {
            DLNAControlerActivity.mServiceProvider = null;
        }
    }
}
