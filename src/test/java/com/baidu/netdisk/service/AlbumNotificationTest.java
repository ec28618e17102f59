/*
 * Runs two Robolectric checks on the album backup code. The first logs an account in, resets the
 * config store, reports a connected Wi-Fi network and clears NetWorkStatus's cached check time
 * before NetdiskService posts the backup notification. It then fires the notification's first
 * action and idles the main looper so that the action runs before the stored flag and the
 * notification list are checked. The second test feeds rows into MediaTableProvider and reads
 * AlbumCursorLoader's running count from the arg1 of messages sent to a main-looper Handler.
 */
package com.baidu.netdisk.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumCursorLoader;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.sapi2.ui.AuthBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Album backup notification: its "don't show again" button stops it for good, and the service still ends cleanly. */
@RunWith(RobolectricTestRunner.class)
public class AlbumNotificationTest {

    @Test
    public void dontShowAgainIsRemembered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new user, who has chosen no backup yet
        AuthBean account = new AuthBean();
        account.bduid = "5005";
        account.bduss = "bduss-album";
        AccountUtils.getInstance().applyAuthBean(account);
        // Clearing and then re-creating the config store means a "no longer appear" flag written
        // by another test cannot already read true here.
        SafeConfigFacade.clearInstance();
        SafeConfigFacade.ensureInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every ConnectivityManager query in this test now sees an active, connected Wi-Fi
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the app keeps the Wi-Fi answer for a while: ask again
        ReflectionHelpers.setStaticField(NetWorkStatus.class, "wifiCheckedAt", 0L);
        // Only create() runs, so the service never receives a start command; the test calls the
        // notification method directly.
        ServiceController<NetdiskService> controller = Robolectric.buildService(NetdiskService.class).create();
        NetdiskService service = controller.get();
        service.showAlbumBackupNotification(150, false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if nothing was posted, so a missing notification fails the test at this
        // line.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // Sending the first action's PendingIntent only queues its work; the idle on the next line
        // lets it run before the assertions.
        shown.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of false makes a key that was never written count as not remembered.
        assertEquals(true, ConfigFacade.getBooleanOrDefault("KEY_NOTIFICATION_ALBUM_BACKUP_NO_LONGER_APPEAR", false));
        // Pressing the action must also have cancelled the notification, leaving the manager with
        // none.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // a log-out then stops the service
        controller.destroy();
    }

    @Test
    public void screenshotCountFollowsNewPhotos() {
        Robolectric.setupContentProvider(MediaTableProvider.class, MediaStore.AUTHORITY);
        // A one-element array lets the anonymous Handler write a result that the test method can
        // read back.
        final int[] count = new int[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                count[0] = msg.arg1;
            }
        };
        // The handler is the loader's only output seen here: each delivered result arrives as a
        // message whose arg1 the handler copies into count[0].
        AlbumCursorLoader loader = new AlbumCursorLoader(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "_data"}, null, null, null, handler, 3, true);
        for (int i = 1; i <= 2; i++) {
            ContentValues v = new ContentValues();
            v.put("_data", "/sdcard/Pictures/Screenshots/shot" + i + ".png");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // The loader is made to deliver after every insert, and the idle lets its message
            // reach the handler. After the first insert count[0] must be 1, and after the second
            // it must be 2.
            loader.deliverResult();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, count[0]);
        }
        loader.close();
    }
}
