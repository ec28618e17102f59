/*
 * Drives five entry screens under Robolectric and checks what each one does with the intent or
 * click it receives. Each test builds its activity with Robolectric.buildActivity, optionally with
 * a start intent, then reads the result from the screen's own views, the latest toast, or the next
 * intent the activity started. The BT test clears the stored account first, because that shared
 * state decides where the screen sends the user.
 */
package com.baidu.netdisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Receiving shared files, the URL link and BT screens, and the quota task guide.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndTaskScreensTest {

    @Test
    public void sharedFileFromTheAppsOwnDataIsRefused() throws Exception {
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.txt");
        // The file is created empty so the shared URI names an existing file inside the app's own
        // files folder.
        new FileOutputStream(own).close();
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own));
        // Only create() runs, so both the finish and the toast must already happen in onCreate.
        ReceiveShareFileActivity activity = Robolectric.buildActivity(ReceiveShareFileActivity.class, send).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.upload_file_illegal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlLinkRejectsALinkThatIsNotHttpOrFtp() {
        UrlLinkActivity activity = Robolectric.buildActivity(UrlLinkActivity.class).setup().get();
        EditText url = (EditText) activity.findViewById(R.id.url_link);
        url.setText("www.example.com/a.zip");
        // The link has no http or ftp scheme, so choosing an upload path must show the error tip
        // instead of going on.
        activity.onUploadPathSelectDone("/");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_tips_layout).getVisibility());
        // Editing the link hides the tip again.
        url.setText("http://example.com/a.zip");
        assertEquals(View.GONE, activity.findViewById(R.id.error_tips_layout).getVisibility());
    }

    @Test
    public void urlLinkTakesAnHttpsLink() {
        UrlLinkActivity activity = Robolectric.buildActivity(UrlLinkActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.url_link)).setText("https://example.com/a.zip");
        // An https link counts as accepted here; the tip stays hidden after a path is chosen.
        activity.onUploadPathSelectDone("/");
        assertEquals(View.GONE, activity.findViewById(R.id.error_tips_layout).getVisibility());
    }

    @Test
    public void torrentOpenedWithoutLoginGoesThroughTheSplash() {
        // With no account stored, the torrent screen cannot handle the file itself and must hand
        // it on.
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
        Uri torrent = Uri.parse("file:///sdcard/a.torrent");
        BTDownloadDialogActivity activity = Robolectric.buildActivity(BTDownloadDialogActivity.class,
                new Intent(Intent.ACTION_VIEW, torrent)).create().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Navigate.class.getName(), next.getComponent().getClassName());
        assertEquals(torrent, next.getData());
        // The default false makes the assertion fail if the flag is missing.
        assertTrue(next.getBooleanExtra("com.baidu.netdisk.EXTRA_IS_FROM_BT_DOWNLOAD", false));
    }

    @Test
    public void quotaGuideOpensTheQuotaTasksInSettings() {
        QuotaTaskGuideActivity activity = Robolectric.buildActivity(QuotaTaskGuideActivity.class).setup().get();
        // The click handler is called directly with no view, so no layout lookup is involved.
        activity.onClick(null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("show_query_quota_task_activity", false));
    }
}
