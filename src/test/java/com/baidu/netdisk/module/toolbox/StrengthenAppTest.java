/*
 * Covers the toolbox app screens, which read apps from the content provider under the logged-in
 * account's bduss. Rows are either inserted straight into the provider or fetched from a local
 * CloudServer, with host running FileSystemService requests by hand. await polls the main looper
 * until a condition holds. One test moves a recommended app to the installed list through the
 * package-added receiver. Others check the details screen's installed marker and its refresh when
 * the row changes.
 */
package com.baidu.netdisk.module.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.AppUri;
import com.baidu.netdisk.service.FileSystemService;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import stubs.server.CloudServer;

/** Toolbox: the server's apps for a file type and their details; a recommended app moves to the installed list once installed. */
@RunWith(RobolectricTestRunner.class)
public class StrengthenAppTest {

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds of a 10 ms sleep plus a main-looper idle, about 3 seconds in all; the
        // final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static int count(ListView list) {
        // Counts adapter rows rather than visible children, so rows off screen count too.
        return list.getAdapter().getCount();
    }

    @Test
    public void installedAppMovesToInstalledList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AuthBean account = new AuthBean();
        account.passportUname = "tester";
        account.bduid = "1001";
        account.bduss = "bduss-toolbox";
        AccountUtils.getInstance().applyAuthBean(account);
        // A type 2 row, recommended and not installed, for the package the broadcast below names.
        ContentValues v = new ContentValues();
        v.put("app_id", 3);
        v.put("app_title", "Doc Reader");
        v.put("app_desc", "Opens documents");
        v.put("app_content", "");
        v.put("download_url", "http://127.0.0.1/reader.apk");
        v.put("icon_url", "");
        v.put("original_url", "");
        v.put("size", 1.5f);
        v.put("type", 2);
        v.put("package_name", "com.example.reader");
        v.put("is_recommend", 1);
        v.put("is_new", 0);
        v.put("is_install", 0);
        // The URI takes the bduss of the account applied above.
        app.getContentResolver().insert(AppUri.getStrengthenAppUri("bduss-toolbox"), v);

        // Type 2 matches the inserted row's type, so that app is the one the list shows.
        StrengthenAppList activity = Robolectric.buildActivity(StrengthenAppList.class,
                new Intent(app, StrengthenAppList.class).putExtra(StrengthenAppList.EXTRA_STRENGTHEN_APP_TYPE, 2))
                .setup().get();
        final ListView installed = (ListView) activity.findViewById(R.id.strengthen_installed_list);
        final ListView recommended = (ListView) activity.findViewById(R.id.strengthen_recommend_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count(recommended) == 1;
            }
        });
        // The app is not installed yet, so only the recommended list holds it.
        assertEquals(0, count(installed));

        // The receiver gets the package-added broadcast as Android would send it, with the package
        // name in the data URI, which must match package_name.
        new AppInfoBroadcatReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader")));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count(installed) == 1 && count(recommended) == 0;
            }
        });
    }

    @Test
    public void unknownAppIsNotShownAsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // No row with id 404 is inserted, so the installed marker must stay hidden.
        StrengthenAppDetails details = Robolectric.buildActivity(StrengthenAppDetails.class, new Intent(app, StrengthenAppDetails.class)
                .putExtra(StrengthenAppDetails.EXTRA_STRENGTHEN_APP_ID, 404)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.findViewById(R.id.strengthen_app_details_installed).isShown());
    }

    @Test
    public void detailsFollowTheRowAfterReturning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AuthBean account = new AuthBean();
        account.bduid = "1003";
        account.bduss = "bduss-details";
        AccountUtils.getInstance().applyAuthBean(account);
        ContentValues v = new ContentValues();
        v.put("app_id", 7);
        v.put("app_title", "Doc Reader");
        v.put("app_desc", "Opens documents");
        v.put("app_content", "");
        v.put("download_url", "http://127.0.0.1/reader.apk");
        v.put("icon_url", "");
        v.put("original_url", "");
        v.put("size", 1.5f);
        v.put("type", 2);
        v.put("package_name", "com.example.reader");
        v.put("is_recommend", 1);
        v.put("is_new", 0);
        v.put("is_install", 0);
        app.getContentResolver().insert(AppUri.getStrengthenAppUri("bduss-details"), v);
        // The ActivityController is kept so the test can pause and resume the same screen.
        ActivityController<StrengthenAppDetails> screen = Robolectric.buildActivity(StrengthenAppDetails.class,
                new Intent(app, StrengthenAppDetails.class).putExtra(StrengthenAppDetails.EXTRA_STRENGTHEN_APP_ID, 7)).setup();
        final TextView title = (TextView) screen.get().findViewById(R.id.strengthen_app_details_title);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Doc Reader".equals(title.getText().toString());
            }
        });
        // the user leaves the screen and comes back, then the app's details change
        screen.pause().resume();
        // Lets the resume's queued work run before the row changes.
        shadowOf(Looper.getMainLooper()).idle();
        v.put("app_title", "Doc Reader Pro");
        // The row is inserted again with the same app_id, and the test expects the details screen
        // to pick up the new title.
        app.getContentResolver().insert(AppUri.getStrengthenAppUri("bduss-details"), v);
        // Android passes the list's change on to observers of its items; Robolectric does not
        app.getContentResolver().notifyChange(AppUri.getStrengthenAppUri("bduss-details", 7), null);
        // The title must follow the change within await's time.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Doc Reader Pro".equals(title.getText().toString());
            }
        });
    }

    /** Runs the service requests that the app started. */
    private static void host(Application app) throws Exception {
        // handleIntent is not public, so reflection opens it.
        Method handle = FileSystemService.class.getDeclaredMethod("handleIntent", Intent.class);
        handle.setAccessible(true);
        FileSystemService service = Robolectric.buildService(FileSystemService.class).create().get();
        // Drains every recorded service start; only those addressed to FileSystemService run, and
        // the others are dropped from the queue.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (FileSystemService.class.getName().equals(i.getComponent().getClassName())) {
                handle.invoke(service, i);
            }
        }
    }

    @Test
    public void serverAppsFillTheDetailsAndTheList() throws Exception {
        CloudServer server = CloudServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            AuthBean account = new AuthBean();
            account.bduid = "1002";
            account.bduss = "bduss-apps";
            AccountUtils.getInstance().applyAuthBean(account);
            // Opening details for id 2 starts a service request for that app, which host then runs
            // against the server to fill the provider.
            Robolectric.buildActivity(StrengthenAppDetails.class, new Intent(app, StrengthenAppDetails.class)
                    .putExtra(StrengthenAppDetails.EXTRA_STRENGTHEN_APP_ID, 2)).setup();
            host(app);
            // The details row for id 2 must now exist with a non-empty title.
            Cursor detail = app.getContentResolver().query(AppUri.getStrengthenAppUri("bduss-apps", 2), null, null, null, null);
            assertTrue(detail.moveToFirst());
            assertTrue(detail.getString(detail.getColumnIndex("app_title")).length() > 0);

            StrengthenAppList list = Robolectric.buildActivity(StrengthenAppList.class,
                    new Intent(app, StrengthenAppList.class).putExtra(StrengthenAppList.EXTRA_STRENGTHEN_APP_TYPE, 2))
                    .setup().get();
            // The list screen's own requests run the same way before the test waits for rows.
            host(app);
            final ListView recommended = (ListView) list.findViewById(R.id.strengthen_recommend_list);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return count(recommended) > 0;
                }
            });
        } finally {
            // Stopped in finally so a failed assert does not leave the server running.
            server.stop();
        }
    }
}
