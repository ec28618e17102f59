/*
 * Tests that open the image pager on two downloaded pictures and check its title, its footer
 * control and that closing it drops the preview list. openPager prepares storage, an anonymous
 * account and two empty files as download tasks. It asks OpenFileHelper to open the preview, then
 * builds the pager from the intent the helper started, so every test goes through that helper's
 * start path. withText searches a view tree for a text and is also used by the settings tests.
 */
package com.baidu.netdisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.manager.ScreenLockManager;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.netdisk.util.openfile.TaskImagePreviewBeanLoader;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The image pager opened on downloaded pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerScreenTest {

    @After
    public void logOut() {
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
        // Leaving the pager counts as going to the background for the lock screen.
        ReflectionHelpers.setField(ScreenLockManager.INSTANCE, "lastActiveTime", 0L);
    }

    /** Opens the pager on two downloaded pictures, at the second. */
    private static ActivityController<ImagePagerActivity> openPager() throws Exception {
        // Storage is marked mounted and its root is given a StatFs record of 1,000,000 blocks
        // total, free and available, so space checks on external storage find room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        AccountUtils.getInstance().setAnonymousUser();
        List<TransferTask> tasks = new ArrayList<TransferTask>();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            // Empty files in the app's external files directory make the task paths point at files
            // that exist.
            File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            f.createNewFile();
            DownloadTask task = new DownloadTask(f.getPath(), "/" + name, 0);
            // taskName is the text the pager shows as its title.
            task.taskName = name;
            tasks.add(task);
        }
        // The loader's second argument, 1, is the index the pager opens on: the second task,
        // b.jpg.
        OpenFileHelper.getInstance().openImagePreview(RuntimeEnvironment.getApplication(),
                new TaskImagePreviewBeanLoader(tasks, 1));
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ImagePagerActivity> controller = Robolectric.buildActivity(ImagePagerActivity.class, open).setup();
        // Idling the main looper runs work the pager posted during setup before the test reads its
        // views.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void pagerShowsTheNameOfThePictureItOpensOn() throws Exception {
        ActivityController<ImagePagerActivity> controller = openPager();
        ImagePagerActivity pager = controller.get();
        assertEquals("b.jpg", ((TextView) pager.findViewById(R.id.imagepage_title)).getText().toString());
        // Closing the pager releases the picture list it was opened with.
        controller.pause().stop().destroy();
        // After destroy, OpenFileHelper no longer holds a loader, so a stale list cannot leak into
        // the next preview.
        assertEquals(null, OpenFileHelper.getInstance().getImagePreviewLoader());
    }

    /** The view under v that shows the text, or null. */
    public static View withText(View v, String text) {
        // contentEquals compares characters whatever CharSequence type the TextView holds, such as
        // a Spanned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // A depth-first search in child order: the first match wins, and null comes back when no
        // view in the tree carries the text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void footerOriginalControlAsksForTheOriginal() throws Exception {
        ImagePagerActivity pager = openPager().get();
        View original = withText(pager.findViewById(R.id.frame_footer_operation_bar), "Original");
        // A positive width shows the control was laid out with a size, not merely present in the
        // tree.
        assertTrue(original.getWidth() > 0);
        ((View) original.getParent()).performClick();
        // The click goes to the label's parent; the expected toast is the already_original_pic
        // string.
        assertEquals(pager.getString(R.string.already_original_pic), ShadowToast.getTextOfLatestToast());
    }
}
