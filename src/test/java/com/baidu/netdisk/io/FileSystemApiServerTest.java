/*
 * Runs folder creation, listing, move, delete and quota through FileSystemApi against a
 * CloudServer started for each test, with user-a logged in. list returns the count that
 * getDirectoryFileList reports for a folder, asking for its first 100 entries sorted by name.
 */
package com.baidu.netdisk.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.io.parser.filesystem.GetDirectoryFileListParser;
import com.baidu.sapi2.ui.AuthBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CloudServer;

/** The file API family, driven through FileSystemApi against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileSystemApiServerTest {
    private CloudServer server;
    private ContentResolver resolver;
    private FileSystemApi api;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start(0);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        api = new FileSystemApi("user-a");
        AuthBean account = new AuthBean();
        account.bduid = "1";
        account.bduss = "user-a";
        AccountUtils.getInstance().applyAuthBean(account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int list(String dir) throws Exception {
        return api.getDirectoryFileList(resolver, dir, 0, 100, "name", false, true,
                new GetDirectoryFileListParser(resolver, "user-a", true));
    }

    @Test
    public void createdFolderIsListedThenMovedAndDeleted() throws Exception {
        // Creating one folder returns a list of size one.
        assertEquals(1, api.createDirectory("/photos", 0, 0, new ArrayList<String>(), false).size());
        api.createDirectory("/docs", 0, 0, new ArrayList<String>(), false);
        assertEquals(2, list("/"));

        // Moving /photos into /docs under the name "photos" leaves one folder at the root and one
        // inside /docs, with no failed entries.
        List<InfoResponse> failed = api.move(Arrays.asList("/photos"), Arrays.asList("photos"), "/docs");
        assertTrue(failed.isEmpty());
        assertEquals(1, list("/"));
        assertEquals(1, list("/docs"));

        // Deleting the parent returns only its own path and removes the moved folder with it,
        // leaving the root empty and no space used.
        assertEquals(Arrays.asList("/docs"), api.delete(Arrays.asList("/docs")));
        assertEquals(0, list("/"));
        assertEquals(0, api.getQuota().used);
    }

    @Test
    public void listOfMissingFolderIsRefused() throws Exception {
        try {
            list("/nowhere");
            throw new AssertionError("no error");
        } catch (RemoteException e) {
            // Listing a folder that was never created fails with the server's not-exist code
            // rather than returning an empty count.
            assertEquals(NetdiskErrorCode.FILE_OR_DIR_NOT_EXIST, e.getErrorCode());
        }
    }

    @Test
    public void otherUsersDontSeeTheFolder() throws Exception {
        api.createDirectory("/mine", 0, 0, new ArrayList<String>(), false);
        // Switching tokens gives user-b's view, which must not include user-a's folder.
        api = new FileSystemApi("user-b");
        assertEquals(0, list("/"));
    }
}
