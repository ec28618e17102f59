/*
 * Checks that each Uri builder and its matching parser round-trip their arguments, with no
 * database behind them. The plain Application in @Config stops Robolectric from using the app's
 * own application class, so none of the app's startup runs. Each assertion feeds a builder's
 * result straight into the parser for the same kind of Uri.
 */
package com.baidu.netdisk.provider;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The provider reads back from its Uris what the builders put in them (paths with slashes and
 * spaces, ids, uks), the way the file list, unzip, refresh and feed queries route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProviderUrisTest {

    @Test
    public void filePathsSurviveTheirUris() {
        // The path contains spaces and inner slashes, so getServerPath returns it unchanged only
        // if the builder's encoding and the parser's decoding agree.
        String path = "/my docs/a b.txt";
        assertEquals(path, FileUriBuilder.getServerPath(FileUriBuilder.getServerPathFilesUri(path, "bd")));
        // A directory built without a trailing slash reads back with one: "/my docs" gives "/my
        // docs/". The unzip and refresh Uris below do the same.
        assertEquals("/my docs/", FileUriBuilder.getParentPath(FileUriBuilder.buildDirectoryUri("/my docs", "bd")));
        assertEquals(3, FileUriBuilder.getCategory(FileUriBuilder.getCategoryFilesUri(3, "bd")));
        assertEquals("bd", FileSystemContract.getBduss(FileUriBuilder.buildFileUri("bd")));
        // File ids go in and come back out as Strings ("42"), while the category, hot-user
        // category and app id below round-trip as ints.
        assertEquals("42", FileUriBuilder.getFileId(FileUriBuilder.buildFidUri("42")));
    }

    @Test
    public void unzipAndRefreshDirectoriesSurviveTheirUris() {
        assertEquals("/zip/a.zip/", ChildFileUri.getPath(ChildFileUri.getUnzipFilesUri("/zip/a.zip", "bd")));
        assertEquals("/dir/", RefreshUriParser.getPath(RefreshUriParser.buildRefreshItemUri("/dir", "bd")));
    }

    @Test
    public void feedAndUserKeysSurviveTheirUris() {
        assertEquals("f1", FeedFileUriParser.getFeedId(FeedFileUriParser.buildDynamicFeedUri("bd", "f1")));
        assertEquals("uk9", ContentRoot.getShareIdFromUri(ContentRoot.getShareListUri("bd", "uk9")));
        assertEquals("f2", ContentRoot.getFeedIdFromUri(ContentRoot.getFeedIdDynamicUri("bd", "f2")));
        assertEquals("uk3", FansUri.getUk(FansUri.getUserFansUri("bd", "uk3")));
        assertEquals("uk4", DatabaseColumns.getUk(DatabaseColumns.getUserFollowerUri("bd", "uk4")));
        assertEquals(5, HotUserUri.getCategory(HotUserUri.getCategoryUri("bd", 5)));
        assertEquals(7, AppUri.getAppId(AppUri.getStrengthenAppUri("bd", 7)));
        // The strengthen-app Uri has an int overload keyed by app id and a String overload keyed
        // by package name, and each has its own parser.
        Uri byName = AppUri.getStrengthenAppUri("bd", "com.example.app");
        assertEquals("com.example.app", AppUri.getPackageName(byName));
    }
}
