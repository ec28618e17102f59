/*
 * One test that opens the original-picture dialog for a.jpg with no active network and waits for
 * it to finish by itself.
 */
package com.baidu.netdisk.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Original picture: with no cached original and no network the screen looks, then closes. */
@RunWith(RobolectricTestRunner.class)
public class OriginalPictureScreenTest {

    @Test
    public void screenClosesWhenTheOriginalCantBeFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, ImagePreviewActivityOriginalDialog.class).putExtra("filename", "a.jpg")
                .putExtra("remoteurl", "/a.jpg").putExtra("filepath", "/a.jpg").putExtra("md5", "/a.jpg")
                .putExtra("filesize", 10L);
        ImagePreviewActivityOriginalDialog screen = Robolectric.buildActivity(ImagePreviewActivityOriginalDialog.class, intent)
                .setup().get();
        // Polls up to 300 rounds of 10 ms, about 3 s, idling the main looper each round so
        // callbacks posted from background work are delivered. It stops early once the screen is
        // finishing.
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
    }
}
