/*
 * Robolectric tests that build the file list, the search screen, the about screen and the
 * open-file dialog in a simulated Android runtime, then check what each one shows or hands off.
 * Each test builds a fresh activity with setup (create, start, resume), acts on views found by
 * resource id, and reads the activity or service intents the shadows recorded instead of running
 * them. Account state lives in the AccountUtils singleton and outlives a single test, so tests
 * that sign in anonymously rely on the @After hook to clear it.
 */
package com.baidu.netdisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.pickfile.FileBrowser;
import com.baidu.netdisk.pickfile.FilePickActivity;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The cloud file list and the search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {

    @After
    public void logOut() {
        // Clears the account held by the AccountUtils singleton; without this a later test in the
        // same run would start its screens already signed in.
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fileListOffersUploadSourcesAndOpensThePicker() {
        // Storage is reported as mounted before the activity is built, so the upload flow sees
        // usable storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        activity.onRightButtonClicked();
        // getLatestDialog returns the most recently shown dialog, so nothing else may open a
        // dialog between the click and this read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView sources = (GridView) dialog.findViewById(R.id.upload_gridview);
        // A -1 default means a missing extra also fails the check.
        assertEquals(6, sources.getAdapter().getCount());
        // The fifth source picks any file.
        sources.performItemClick(null, 4, 4);
        // getNextStartedActivity pops the oldest recorded intent, so this is the first activity
        // started after setup. It must be the picker with the all-files filter, passed as the
        // enum's ordinal.
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePickActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(FileBrowser.FilterType.EAllFiles.ordinal(), pick.getIntExtra("com.baidu.netdisk.FITER_TYPE", -1));
    }

    @Test
    public void picturesCategoryShowsAGridOfSeveralColumns() {
        MyNetdiskActivity files = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        GridView grid = (GridView) files.findViewById(R.id.image_gridview);
        // A GridView settles its column count only when measured: width is the decor view's width
        // taken exactly, height unspecified, so getNumColumns reflects the layout and not the
        // unmeasured default.
        grid.measure(View.MeasureSpec.makeMeasureSpec(files.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(grid.getNumColumns() > 1);
    }

    @Test
    public void moreShareTextCountsTheFilesAndSpacesTheLink() {
        // The share controller is built under an anonymous account so the screen and the share
        // code have a signed-in user.
        AccountUtils.getInstance().setAnonymousUser();
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        ArrayList<FileWrapper> files = new ArrayList<FileWrapper>();
        for (String name : new String[] {"notes.txt", "b.txt"}) {
            // Two entries; the first name, notes.txt, is the one the share text quotes.
            files.add(new FileWrapper(name, false, 1, null, "/" + name, null, "0", false));
        }
        ShareController share = new ShareController(activity, files, new boolean[2], null, null);
        share.handleShareFile(ShareController.SHARE_TO_OTHERS, 0);
        ComponentName texter = new ComponentName("com.example.texter", "com.example.texter.Send");
        // A fake app that accepts ACTION_SEND with text/plain gives the app list an entry at index
        // 0; without it get(0) would throw.
        Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(texter);
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(texter,
                IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        // Worked example: two files with the first named notes.txt give "Shared 2 files (notes.txt
        // and more):", then one space and the link passed as the last argument.
        assertEquals("Shared 2 files (notes.txt and more): http://s/1", share.getShareAppListInfo(activity,
                "text/plain", Intent.ACTION_SEND, new String[0], "http://s/1").get(0).content);
    }

    @Test
    public void titleBarsShowBackOnlyWhereItLeadsBack() {
        MyNetdiskActivity files = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        // The file list is a top-level screen: its left title area shows and its back area is
        // gone, while the about screen shows back.
        assertEquals(View.VISIBLE, files.findViewById(R.id.top_title_left_layout).getVisibility());
        assertEquals(View.GONE, files.findViewById(R.id.top_title_back_layout).getVisibility());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.top_title_back_layout).getVisibility());
    }

    @Test
    public void searchSendsTheQueryAndKeepsItInTheHistory() {
        // The search runs under an anonymous account.
        AccountUtils.getInstance().setAnonymousUser();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("  report ");
        activity.findViewById(R.id.search_button).performClick();
        Intent search;
        // Drains recorded service intents until the search action appears. If none matches,
        // getNextStartedService returns null and getAction throws, failing the test.
        do {
            search = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.baidu.netdisk.ACTION_SEARCH".equals(search.getAction()));
        assertEquals("report", search.getStringExtra("com.baidu.netdisk.EXTRA_FILE_NAME"));
        // One search leaves exactly one history row.
        assertEquals(1, activity.querySearchHistory(null).getCount());
    }

    @Test
    public void torrentInTheCloudOpensTheTorrentDialog() {
        AccountUtils.getInstance().setAnonymousUser();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OpenFileDialog.class)
                .putExtra(OpenFileDialog.EXTRA_KEY_REMOTE_PATH, "/a.torrent")
                .putExtra(OpenFileDialog.EXTRA_KEY_FILE_NAME, "a.torrent")
                .putExtra(OpenFileDialog.EXTRA_KEY_IS_BT, true);
        // Building the activity with setup shows its dialog, which getLatestDialog then picks up.
        Robolectric.buildActivity(OpenFileDialog.class, open).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(R.string.bt_dialog_title),
                ((TextView) dialog.findViewById(R.id.txt_confirmdialog_title)).getText().toString());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.totalLayout).getVisibility());
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.totalLayout2).getVisibility());
    }
}
