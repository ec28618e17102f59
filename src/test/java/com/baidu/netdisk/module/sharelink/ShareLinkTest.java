/*
 * Shares a folder as one user on a local CloudServer, then opens ShareLinkActivity as another user
 * to see the folder listed. The share id is recovered from the link. The activity's started
 * service requests are run by hand on this thread, and the main looper is polled until the list
 * fills. The server is stopped in finally so a failing assert does not leave it running.
 */
package com.baidu.netdisk.module.sharelink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.service.FileSystemService;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.CloudServer;

/** Share link: another user's shared folder is listed for download. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    @Test
    public void sharedFolderIsListed() throws Exception {
        CloudServer server = CloudServer.start(0);
        try {
            FileSystemApi owner = new FileSystemApi("owner-token");
            owner.createDirectory("/movies", 0, 0, new ArrayList<String>(), true);
            String link = owner.share(Arrays.asList("/movies"), 0, new ArrayList<String>(), null).first;
            long uk = server.user("owner-token").uk;
            String shortUrl = link.substring(link.lastIndexOf('/') + 1);
            // The link ends in the owner's uk in base 36 followed by the share id in base 36, so
            // dropping the uk's characters leaves the id. For example, uk 10 is "a", so the
            // segment "ab" gives share id 11.
            String shareId = String.valueOf(Long.parseLong(
                    shortUrl.substring(Long.toString(uk, 36).length()), 36));

            AuthBean viewer = new AuthBean();
            viewer.bduid = "2002";
            viewer.bduss = "viewer-token";
            // The viewer is the logged-in account when the activity starts and sends its requests.
            AccountUtils.getInstance().applyAuthBean(viewer);
            Application app = RuntimeEnvironment.getApplication();
            // The extras carry the share id, the owner's uk, the root path and the owner's name
            // that the activity reads to ask for the listing.
            Intent intent = new Intent(app, ShareLinkActivity.class).putExtra("shareId", shareId)
                    .putExtra("userKey", String.valueOf(uk)).putExtra("share_path", "/")
                    .putExtra("share_userName", "owner");
            ShareLinkActivity activity = Robolectric.buildActivity(ShareLinkActivity.class, intent).setup().get();
            // the service's request, run on this thread (Robolectric delivers results where they are sent)
            Method handle = FileSystemService.class.getDeclaredMethod("handleIntent", Intent.class);
            handle.setAccessible(true);
            FileSystemService service = Robolectric.buildService(FileSystemService.class).create().get();
            Intent request;
            // Drains every service start the activity recorded; only share-list requests are run,
            // and the rest are dropped from the queue.
            while ((request = shadowOf(app).getNextStartedService()) != null) {
                if ("com.baidu.netdisk.ACTION_GET_SHARE_LIST".equals(request.getAction())) {
                    handle.invoke(service, request);
                }
            }
            ListView list = null;
            // Up to 300 rounds of 10 ms, about 3 seconds, reading the list view again each round
            // until it holds a row.
            for (int i = 0; i < 300 && (list == null || list.getCount() == 0); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                list = (ListView) activity.findViewById(R.id.mutil_share_file_list);
            }
            // The first row's title must name the shared folder.
            TextView title = (TextView) list.getAdapter().getView(0, null, list)
                    .findViewById(R.id.item_share_file_list_title);
            assertTrue(title.getText().toString().contains("movies"));
        } finally {
            server.stop();
        }
    }
}
