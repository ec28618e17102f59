package com.baidu.netdisk.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.pickfile.FileBrowser;
import com.baidu.netdisk.pickfile.FilePickActivity;
import com.baidu.xcloud.netdisk.R;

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
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fileListOffersUploadSourcesAndOpensThePicker() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        activity.onRightButtonClicked();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView sources = (GridView) dialog.findViewById(R.id.upload_gridview);
        assertEquals(6, sources.getAdapter().getCount());
        // The fifth source picks any file.
        sources.performItemClick(null, 4, 4);
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePickActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(FileBrowser.FilterType.EAllFiles.ordinal(), pick.getIntExtra("com.baidu.netdisk.FITER_TYPE", -1));
    }

    @Test
    public void titleBarsShowBackOnlyWhereItLeadsBack() {
        MyNetdiskActivity files = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        assertEquals(View.VISIBLE, files.findViewById(R.id.top_title_left_layout).getVisibility());
        assertEquals(View.GONE, files.findViewById(R.id.top_title_back_layout).getVisibility());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.top_title_back_layout).getVisibility());
    }

    @Test
    public void searchSendsTheQueryAndKeepsItInTheHistory() {
        AccountUtils.getInstance().setAnonymousUser();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("  report ");
        activity.findViewById(R.id.search_button).performClick();
        Intent search;
        do {
            search = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.baidu.netdisk.ACTION_SEARCH".equals(search.getAction()));
        assertEquals("report", search.getStringExtra("com.baidu.netdisk.EXTRA_FILE_NAME"));
        assertEquals(1, activity.querySearchHistory(null).getCount());
    }

    @Test
    public void torrentInTheCloudOpensTheTorrentDialog() {
        AccountUtils.getInstance().setAnonymousUser();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OpenFileDialog.class)
                .putExtra(OpenFileDialog.EXTRA_KEY_REMOTE_PATH, "/a.torrent")
                .putExtra(OpenFileDialog.EXTRA_KEY_FILE_NAME, "a.torrent")
                .putExtra(OpenFileDialog.EXTRA_KEY_IS_BT, true);
        Robolectric.buildActivity(OpenFileDialog.class, open).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(R.string.bt_dialog_title),
                ((TextView) dialog.findViewById(R.id.txt_confirmdialog_title)).getText().toString());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.totalLayout).getVisibility());
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.totalLayout2).getVisibility());
    }
}
