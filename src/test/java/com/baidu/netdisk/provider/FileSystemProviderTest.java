/*
 * Robolectric tests that write rows through the provider helpers and read them back through the
 * ContentResolver. setUp logs in a fake account with the BDUSS token. The same token is passed to
 * every helper and URI builder, so each test writes and reads under one key. The file tests insert
 * server-style File objects and then query them by exact path and by parent directory, or rename a
 * folder through a batch operation. The other tests store offline task rows and look them up by
 * status, and write a sharer's user info through one URI and read it through another.
 */
package com.baidu.netdisk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.sapi2.ui.AuthBean;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Round trips through the ContentResolver as the app makes them: the cloud file list written
 * from a server listing and read back by path and by directory, and offline task rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSystemProviderTest {

    /**
     * Token given to the account in setUp and to every helper and URI below, so that writes and
     * reads name the same user.
     */
    private static final String BDUSS = "bduss-test";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AuthBean account = new AuthBean();
        account.passportUname = "tester";
        account.bduid = "1001";
        account.bduss = BDUSS;
        // The account is installed before any test body runs, ahead of the helper and provider
        // calls that follow.
        AccountUtils.getInstance().applyAuthBean(account);
    }

    /**
     * Builds a minimal listing entry whose filename is the text after the last slash. For example,
     * "/docs/a.txt" has its last slash at index 5, which gives "a.txt", and "/docs/sub" gives
     * "sub". A path with no slash gives lastIndexOf -1, so the whole path is used.
     */
    private static File file(long id, String path, int isDir, long size) {
        File file = new File();
        file.id = id;
        file.path = path;
        file.filename = path.substring(path.lastIndexOf('/') + 1);
        file.isDir = isDir;
        file.size = size;
        return file;
    }

    @Test
    public void listedFilesAreFoundByPathAndByDirectory() {
        FileSystemProviderHelper helper = new FileSystemProviderHelper(BDUSS);
        // Two entries sit in /docs/ (a file and a folder) and one sits elsewhere, so the directory
        // query has a row it must leave out.
        assertTrue(helper.insertFiles(context, new File[] {file(11, "/docs/a.txt", 0, 5),
                file(12, "/docs/sub", 1, 0), file(13, "/other/b.txt", 0, 7)}));
        ContentResolver resolver = context.getContentResolver();

        Cursor byPath = resolver.query(FileUriBuilder.getServerPathFilesUri("/docs/a.txt", BDUSS),
                FileSystemContract$Query.fileQueryProjection, null, null, null);
        assertEquals(1, byPath.getCount());
        byPath.moveToFirst();
        assertEquals("a.txt", byPath.getString(byPath.getColumnIndex("file_name")));
        // The parent path is expected with a trailing slash, the same form that the directory
        // query below is given.
        assertEquals("/docs/", byPath.getString(byPath.getColumnIndex("parent_path")));
        assertEquals(5, byPath.getLong(byPath.getColumnIndex("file_size")));
        byPath.close();

        Cursor children = resolver.query(FileUriBuilder.getDirectoryFilesUri("/docs/", BDUSS),
                FileSystemContract$Query.fileQueryProjection, null, null, FileUriBuilder.sortByName);
        // Only a.txt and sub are children of /docs/; /other/b.txt must not appear.
        assertEquals(2, children.getCount());
        children.moveToFirst();
        // The folder is expected first even though "a.txt" comes before "sub" alphabetically, so
        // this checks that the name sort puts folders ahead of files.
        assertEquals(1, children.getInt(children.getColumnIndex("isdir")));
        children.close();
    }

    @Test
    public void renamedFolderKeepsItsFileNames() throws Exception {
        FileSystemProviderHelper helper = new FileSystemProviderHelper(BDUSS);
        // The file's name repeats its folder's name. The lookup below only finds a row if the
        // rename rewrote the path prefix and left "photos.jpg" unchanged.
        assertTrue(helper.insertFiles(context, new File[] {file(21, "/photos", 1, 0),
                file(22, "/photos/photos.jpg", 0, 5)}));
        ArrayList<ContentProviderOperation> rename = new ArrayList<ContentProviderOperation>();
        rename.add(helper.buildUpdateNameOperation("/photos", "/pics", "pics"));
        // The single update operation runs as a batch against the contract's authority, as the app
        // applies it.
        context.getContentResolver().applyBatch(FileSystemContract.authority, rename);

        // The child is looked up at the path it should have after its parent was renamed.
        Cursor moved = context.getContentResolver().query(FileUriBuilder.getServerPathFilesUri("/pics/photos.jpg", BDUSS),
                FileSystemContract$Query.fileQueryProjection, null, null, null);
        assertEquals(1, moved.getCount());
        moved.close();
    }

    @Test
    public void offlineTasksAreKeptByStatus() {
        ResourcesProviderHelper helper = new ResourcesProviderHelper(BDUSS);
        ResourceModel done = new ResourceModel();
        done.taskId = "t1";
        done.serverUrl = "/save/movie.mp4";
        done.status = OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue();
        ResourceModel running = new ResourceModel();
        running.taskId = "t2";
        // The running task has no serverUrl, yet it is still expected to be stored and found.
        running.status = OfflineResourceEnum.DOWNLOADING.getValue();
        ArrayList<ResourceModel> models = new ArrayList<ResourceModel>();
        Collections.addAll(models, done, running);
        assertTrue(helper.insertOfflineResources(context, models));

        // Each status returns exactly one task id; the lists are compared with equals, so an extra
        // or missing id fails.
        assertEquals(Collections.singletonList("t2"),
                helper.getTaskIdsByStatus(context, OfflineResourceEnum.DOWNLOADING));
        assertEquals(Collections.singletonList("t1"),
                helper.getTaskIdsByStatus(context, OfflineResourceEnum.DOWNLOAD_COMPLETE));
    }

    @Test
    public void sharerWrittenThroughTheShareListUserInfoUriIsFoundByUk() {
        ContentValues sharer = new ContentValues();
        // uk is stored as the string "77", the same value used in the write path and in the
        // lookup.
        sharer.put("uk", "77");
        sharer.put("username", "sharer");
        // The write goes through the feed content URI with the bduss query parameter and the path
        // sharelist/77/userinfo. The read uses FollowerUri, so this checks that both URIs reach
        // the same user row.
        context.getContentResolver().insert(FeedFileUriParser.contentUri.buildUpon()
                .appendQueryParameter("bduss", BDUSS).appendPath("sharelist").appendPath("77")
                .appendPath("userinfo").build(), sharer);

        Cursor user = context.getContentResolver().query(FollowerUri.getUserInfoUri(BDUSS, "77"),
                new String[] {"username"}, null, null, null);
        assertEquals(1, user.getCount());
        user.close();
    }
}
