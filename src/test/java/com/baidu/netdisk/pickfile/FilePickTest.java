/*
 * Checks the upload file picker and the save-to folder page under Robolectric. The first test
 * writes two files and a folder into the emulated external storage, opens the picker, and waits
 * for its list adapter to fill. It then checks the folder and one file and reads the stream URIs
 * from the activity's result. The second test sends a directory-created result to the folder
 * page's receiver. It reads the timer helper's private field by reflection before and after the
 * page is torn down.
 */
package com.baidu.netdisk.pickfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.xcloud.netdisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/** Upload picker: the phone's files are listed, folders first, and the checked files are returned. */
@RunWith(RobolectricTestRunner.class)
public class FilePickTest {

    /**
     * Polls until the list's adapter has rows. Each round sleeps 10 ms, so background work can
     * advance, then drains the main looper to run what that work posted. After 300 rounds (about 3
     * s) the adapter is returned even if it is still empty, so the assertions fail instead of the
     * test hanging.
     */
    private static AbstractFileListAdapter listed(FilePickActivity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AbstractFileListAdapter) list.getAdapter();
    }

    @Test
    public void checkedFilesAreReturnedForUpload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The picker is opened at "/", so these entries are expected to be the rows it lists.
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // Only b.txt gets content and a.txt stays empty, so the one expected URI can be matched to
        // a known file.
        File doc = new File(root, "b.txt");
        FileWriter w = new FileWriter(doc);
        w.write("hello");
        w.close();
        new File(root, "a.txt").createNewFile();
        new File(root, "photos").mkdir();

        Intent intent = new Intent(Intent.ACTION_MAIN).setAction(FilePickActivity.ACTION_PICK_FILES)
                .putExtra(FilePickActivity.FROM_UPLOAD_PATH, "/");
        FilePickActivity activity = Robolectric.buildActivity(FilePickActivity.class, intent).setup().get();
        AbstractFileListAdapter adapter = listed(activity);
        // Row 0 must be the folder. A file count of 2 shows that getFileCount counts files only,
        // not the folder.
        assertEquals("photos", adapter.getData().get(0).getName());
        assertEquals(2, adapter.getFileCount());

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The order of the two files is not asserted, so the test finds b.txt's row: row 1 if it
        // holds b.txt, otherwise row 2.
        int pos = adapter.getData().get(1).getName().equals("b.txt") ? 1 : 2;
        // The folder at row 0 is checked too, so the result shows that folders are dropped from
        // the returned list.
        list.setItemChecked(0, true);
        list.setItemChecked(pos, true);
        activity.findViewById(R.id.button_select_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The URIs come back as a parcelable list under EXTRA_STREAM.
        ArrayList<Uri> uris = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // the checked folder is not sent, only the file
        assertEquals(1, uris.size());
        assertEquals(Uri.fromFile(doc), uris.get(0));
        assertTrue(activity.isFinishing());
    }

    /** A folder created on the save-to page starts its 15 s diff timer; leaving the page stops it. */
    @Test
    public void leavingTheFolderPageStopsItsDiffTimer() {
        ActivityController<SelectFolderActivity> page = Robolectric.buildActivity(SelectFolderActivity.class,
                new Intent().putExtra(SelectFolderActivity.SELECT_PATH, "/")).setup();
        Bundle created = new Bundle();
        created.putString("com.baidu.netdisk.EXTRA_RESULT", "/trips");
        // Sends result code 1 with the created path. Idling the main looper lets any work the
        // receiver posted run before the field is read.
        page.get().mCreateDirectoryResultReceiver.send(1, created);
        shadowOf(Looper.getMainLooper()).idle();
        // A non-null private "timer" field means the diff timer has started.
        assertNotNull(ReflectionHelpers.getField(page.get().timerHelper, "timer"));
        // Drives the page through pause, stop and destroy in lifecycle order.
        page.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(page.get().timerHelper, "timer"));
    }
}
