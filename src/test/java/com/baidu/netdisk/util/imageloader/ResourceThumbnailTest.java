/*
 * Runs the image loader in two ways: a local file-type icon shown in an ImageView, and a cloud
 * thumbnail fetched over the network for a logged-in user. The icon test polls until the view has
 * a drawable. The cloud test starts a stub server, logs in, adds an offline task so the file is in
 * the user's root, builds the thumbnail URI and reads its bytes.
 */
package com.baidu.netdisk.util.imageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.sapi2.ui.AuthBean;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CloudServer;

/** File type icons and cloud thumbnails through the image loader's parts. */
@RunWith(RobolectricTestRunner.class)
public class ResourceThumbnailTest {

    @Test
    public void typeIconIsShownAsABitmap() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The icon resource id comes from FileHelper, based on the file's name and path.
        ImageLoaderManager.getInstance().displayResourceThumbnail(
                FileHelper.getFileIconResId("report.pdf", false, "/report.pdf", 0), 0,
                ThumbnailSizeType.LIST_THUMBNAIL_SIZE, view, null);
        // Polls up to 300 times at 10 ms intervals, about three seconds, idling the main looper
        // each time so the loaded bitmap gets posted to the view.
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void cloudThumbnailComesWithTheLogin() throws Exception {
        // Port 0 lets the stub server take any free port; baseUrl reports the one it got.
        CloudServer server = CloudServer.start(0);
        try {
            AuthBean account = new AuthBean();
            account.bduid = "1";
            account.bduss = "thumb-user";
            // Applying the auth bean stores the bduss that the thumbnail request sends along as
            // the login.
            AccountUtils.getInstance().applyAuthBean(account);
            // A file in the user's cloud, fetched there by an offline task.
            String plugin = "cyberplayer-core-armv7-neon-1_3.zip";
            RestTaskInfo task = RestTaskInfo.obtainHttpRestTaskInfo();
            task.savePath = "/";
            task.sourceUrl = server.baseUrl() + "/plugin/" + plugin;
            // The task tells the server to fetch the plugin from its own /plugin path into the
            // user's root, so the thumbnail below has a file to refer to.
            new FileSystemApi("thumb-user").addRestTask(task);
            String uri = new ThumbnailUrlBuilder(RuntimeEnvironment.getApplication())
                    .buildThumbnailUri("/" + plugin, false, ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
            try (InputStream in = new NetworkImageDownloader(RuntimeEnvironment.getApplication()).getStream(uri, null)) {
                // The stub returns the stored file's bytes unchanged as its thumbnail, so the
                // stream must match the file under stubs/plugin byte for byte.
                assertArrayEquals(Files.readAllBytes(Paths.get("stubs/plugin", plugin)), in.readAllBytes());
            }
        } finally {
            // Stopped in finally, so a failed request still releases the port.
            server.stop();
        }
    }
}
