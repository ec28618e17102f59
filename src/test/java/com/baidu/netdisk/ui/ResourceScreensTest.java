/*
 * Two tests on the resource list. One checks which categories the category list asks a service to
 * refresh. The other replays the recorded service intents into FileSystemService against a local
 * CloudServer stub, then reads the video rows from the content provider. Robolectric only records
 * started services and never runs them, so both tests drain the recorded intents and inspect them.
 */
package com.baidu.netdisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.model.resources.ResourceCategoryEnum;
import com.baidu.netdisk.provider.resources.CategoryResourceUri;
import com.baidu.netdisk.service.FileSystemService;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import stubs.server.CloudServer;

/**
 * The resource lists: what the category list asks for, and what the server's catalogue fills it with.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceScreensTest {

    @After
    public void logOut() {
        // Clears the AccountUtils account so the next test does not start signed in.
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void otherCategoryAsksForBooksImagesAndMusic() {
        AccountUtils.getInstance().setAnonymousUser();
        ResourceListActivity activity = Robolectric.buildActivity(ResourceListActivity.class).setup().get();
        ListView categories = (ListView) activity.findViewById(R.id.resource_category_list);
        // The category list holds two rows; the click below picks the second, at position 1, with
        // its own item id.
        assertEquals(2, categories.getAdapter().getCount());
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains the intents recorded during start so only those caused by the click remain.
        while (app.getNextStartedService() != null) {
            // drop what the screen asked for on start
        }
        categories.performItemClick(null, 1, categories.getAdapter().getItemId(1));
        Set<Integer> asked = new HashSet<Integer>();
        // Collects the category extra of every update-category intent into a set, so duplicates
        // and order do not matter and only the set of categories is compared.
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            if ("com.baidu.netdisk.ACTION_UPDATE_CATEGORY_RESOURCE_LIST".equals(i.getAction())) {
                asked.add(i.getIntExtra("com.baidu.netdisk.EXTRA_RESOURCE_CATEGORY", -1));
            }
        }
        Set<Integer> expected = new HashSet<Integer>();
        expected.add(ResourceCategoryEnum.BOOK.getValue());
        expected.add(ResourceCategoryEnum.IMAGE.getValue());
        expected.add(ResourceCategoryEnum.MUSIC.getValue());
        assertEquals(expected, asked);
    }

    @Test
    public void videoListReadsTheServersVideoResources() throws Exception {
        // The stub server is stopped in finally so a failing assert does not leave it running.
        CloudServer server = CloudServer.start(0);
        try {
            AuthBean account = new AuthBean();
            account.bduid = "1";
            // The token also keys the provider URI queried below, so the two strings must match.
            account.bduss = "token-resources";
            AccountUtils.getInstance().applyAuthBean(account);
            ResourceListActivity activity = Robolectric.buildActivity(ResourceListActivity.class).setup().get();
            // handleIntent is reached by reflection and called on the test thread, so each
            // intent's work finishes before the next is handled.
            Method handle = FileSystemService.class.getDeclaredMethod("handleIntent", Intent.class);
            handle.setAccessible(true);
            FileSystemService service = Robolectric.buildService(FileSystemService.class).create().get();
            ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
                // Only intents addressed to FileSystemService are replayed; others are left alone.
                if (FileSystemService.class.getName().equals(i.getComponent().getClassName())) {
                    handle.invoke(service, i);
                }
            }
            // The app's own seed has one video site; the server's catalogue (stubs/catalogue.json) replaces the rows
            // that the video list reads.
            Cursor rows = activity.getContentResolver().query(
                    CategoryResourceUri.getPathCategoryUri(ResourceCategoryEnum.VIDEO.getValue(), "token-resources"), null, null, null, null);
            Set<String> titles = new HashSet<String>();
            while (rows.moveToNext()) {
                // The assert message is the whole title set, so a failure shows what was read.
                titles.add(rows.getString(rows.getColumnIndex("title")));
            }
            assertTrue(titles.toString(), titles.contains("Open films"));
        } finally {
            server.stop();
        }
    }
}
