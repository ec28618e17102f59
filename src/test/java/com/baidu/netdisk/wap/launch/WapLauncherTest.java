/*
 * Checks that a download-action intent carrying a share URI is recognised as coming from a web
 * page, and that handling it on a host activity starts the share link screen. The URI's query
 * parameters are traced into the started intent's extras: shareid becomes "shareId", uk becomes
 * "userKey", the decoded path becomes "share_path", the intent action becomes the mode, and
 * privateKey keeps its escapes.
 */
package com.baidu.netdisk.wap.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisk.module.sharelink.ShareLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wap launcher: a download link from a web page opens the share link screen for that share. */
@RunWith(RobolectricTestRunner.class)
public class WapLauncherTest {

    @Test
    public void downloadLinkOpensShare() {
        // A plain activity is built and set up only so the launcher has a host to start activities
        // from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent link = new Intent(IACTIONS.ACTION_DOWNLOAD,
                Uri.parse("bdnetdisk://share?uk=42&shareid=7&path=%2Fmovies&username=tom&privateKey=a%2Fb"));
        assertTrue(WapLauncher.getInstance().isLaunchFromWap(link));
        WapLauncher.getInstance().handleIntent(host, link);

        // getNextStartedActivity gives the intent the launcher started from the host, taken off
        // the shadow's queue.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareLinkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("shareId"));
        assertEquals("42", started.getStringExtra("userKey"));
        // The path parameter arrives decoded, so "%2Fmovies" becomes "/movies".
        assertEquals("/movies", started.getStringExtra("share_path"));
        assertEquals(IACTIONS.ACTION_DOWNLOAD, started.getStringExtra(ShareLinkActivity.KEY_MODE));
        // Unlike the path, the private key is expected still escaped: "a%2Fb" comes through as
        // "a%2Fb", not "a/b".
        assertEquals("a%2Fb", started.getStringExtra(ShareLinkActivity.KEY_PRIVATEKEY));
    }
}
