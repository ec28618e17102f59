/*
 * Robolectric tests that build TransferListTabActivity and drive its tabs, task lists, title menu
 * and finished-task indicator through clicks and broadcasts. Tasks go into the TaskManager
 * singleton before the activity is built, so the lists find them on their first load. Loading
 * happens off the main thread, so openList and the upload test poll, sleeping in real time while
 * advancing the main looper's clock. logOut clears the account that logIn or applyAuthBean set,
 * after every test.
 */
package com.baidu.netdisk.filetransfer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.manager.ScreenLockManager;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.task.UploadTask;
import com.baidu.netdisk.ui.ImagePagerActivity;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The transfer list: its tabs, the upload list and the finished-task indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest {

    /**
     * Runs after each test. Without it, the account applied through AccountUtils.getInstance()
     * would stay in that singleton and carry into the next test.
     */
    @After
    public void logOut() {
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
        // Leaving the image pager counts as going to the background for the lock screen.
        ReflectionHelpers.setField(ScreenLockManager.INSTANCE, "lastActiveTime", 0L);
    }

    @Test
    public void offlineTabShowsTheOfflineList() {
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        assertFalse(activity.isOfflineListTabShowing());
        activity.findViewById(R.id.offline_tab).performClick();
        // The click's effects are posted to the main looper and only run when it is idled. The
        // assertFalse before the click shows the offline list was not showing beforehand.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isOfflineListTabShowing());
    }

    @Test
    public void finishedUploadShowsTheIndicatorUntilReset() {
        // A one-element array, because the anonymous switch may only capture an effectively final
        // local yet must record each call.
        final boolean[] shown = new boolean[1];
        FinishedIndicatorHelper helper = FinishedIndicatorHelper.getInstance();
        FinishedIndicatorHelper$FinishedIndicatorSwitch sw = new FinishedIndicatorHelper$FinishedIndicatorSwitch() {
            public void showIndicator() { shown[0] = true; }
            public void hideIndicator() { shown[0] = false; }
        };
        helper.addSwitch(sw);
        helper.register();
        // The broadcast is delivered on the main looper, hence the idle before the asserts. With
        // type_key 0, the helper is expected to point at the upload tab.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.baidu.netdisk.ACTION_NEW_FINISH_TASK").putExtra("type_key", 0));
        ShadowLooper.idleMainLooper();
        assertTrue(shown[0]);
        assertEquals(TransferListTabActivity.INDEX_UPLOAD_TAB, helper.getFinishedTabIndex());
        // reset must both call hideIndicator on the registered switch and bring the finished count
        // to 0.
        helper.reset();
        assertFalse(shown[0]);
        assertEquals(0, helper.getFinishedCount());
        // FinishedIndicatorHelper comes from getInstance, so without this the receiver and the
        // switch would stay registered for later tests.
        helper.unregister();
        helper.removeSwitch(sw);
    }

    @Test
    public void uploadTabShowsTheUploadTasks() throws Exception {
        AuthBean account = new AuthBean();
        account.bduid = "16";
        account.bduss = "uploads-user";
        // This test applies its own account inline, different from logIn's, before handing the
        // task to TaskManager.
        AccountUtils.getInstance().applyAuthBean(account);
        TaskManager.getInstance().resumeUploadTask(RuntimeEnvironment.getApplication(),
                new UploadTask(RuntimeEnvironment.getApplication(), "/sdcard/a.txt", "/a.txt"));
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        activity.findViewById(R.id.upload_tab).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView uploads = (ExpandableListView) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_UPLOAD_LIST_FRAGMENT").getView().findViewById(R.id.upload_task_list_view);
        // A load that the tab's refresh cancels before it starts is followed by another up to 500 ms later on the
        // looper's clock (the loader's throttle): let that clock run as the wait does.
        for (int i = 0; i < 100 && uploads.getExpandableListAdapter().getGroupCount() == 0; i++) {
            // The sleep lets the loader's background read run in real time, and the idle then
            // moves the looper clock by the same 50 ms. After at most 100 rounds, about 5 s, the
            // asserts below fail if the list is still empty.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // isShown is true only when the list and every ancestor are visible, so this also checks
        // that the upload tab's fragment is on screen.
        assertTrue(uploads.isShown());
        assertTrue(uploads.getExpandableListAdapter().getChildrenCount(0) > 0);
        // A finished upload shows its size and the day it was added.
        TextView desc = (TextView) uploads.getExpandableListAdapter().getChildView(0, 0, false, null, uploads).findViewById(R.id.desc);
        // Only the date part of the description is checked, formatted as year-month-day from the
        // current time. The size text is not compared.
        assertTrue(desc.getText().toString().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    /** Shows a tab of the transfer list and waits for its list to show its tasks. */
    private static ExpandableListView openList(TransferListTabActivity activity, int tab, String tag, int list) throws Exception {
        activity.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView tasks = (ExpandableListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(list);
        // getCount counts the flat list's rows, so the wait ends at the first row of any group. It
        // runs up to 100 rounds of 50 ms and returns the list even if it is still empty.
        for (int i = 0; i < 100 && tasks.getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return tasks;
    }

    /**
     * Gives every test that calls it the same account, which logOut clears after each test.
     */
    private static void logIn() {
        AuthBean account = new AuthBean();
        account.bduid = "17";
        account.bduss = "transfers-user";
        AccountUtils.getInstance().applyAuthBean(account);
    }

    @Test
    public void titleMenuSelectEntersEditMode() throws Exception {
        logIn();
        TaskManager.getInstance().resumeUploadTask(RuntimeEnvironment.getApplication(),
                new UploadTask(RuntimeEnvironment.getApplication(), "/sdcard/b.txt", "/b.txt"));
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        openList(activity, R.id.upload_tab, "TAG_UPLOAD_LIST_FRAGMENT", R.id.upload_task_list_view);
        activity.findViewById(R.id.menu).performClick();
        // Reaches the popup's rows by reading the fields popupMenu and then listView by name
        // through ReflectionHelpers.
        ListView rows = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.getTitleManager(), "popupMenu"), "listView");
        int select = 0;
        // Finds the multi-select row by its title rather than a fixed index, so menu order does
        // not matter. The loop has no bound, so the title must be present.
        while (!activity.getString(R.string.multi_select).equals(((MyPopupMenuItem) rows.getAdapter().getItem(select)).title)) {
            select++;
        }
        // The row's view comes from the adapter, and the position and the id passed are both the
        // row index.
        rows.performItemClick(rows.getAdapter().getView(select, null, rows), select, select);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.edit_mode_root).isShown());
    }

    @Test
    public void finishedPictureOpensThePagerOnIt() throws Exception {
        logIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Marks storage as mounted and registers 1,000,000 total, free and available blocks for
        // it, so a storage check sees the card present with free blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        for (String name : new String[] {"red.jpg", "blue.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            // Creates empty files at the local paths, so each download task points at a file that
            // exists.
            f.createNewFile();
            DownloadTask task = new DownloadTask(f.getPath(), "/" + name, 0);
            task.taskName = name;
            TaskManager.getInstance().resumeTask(RuntimeEnvironment.getApplication(), task);
        }
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        ExpandableListView downloads = openList(activity, R.id.download_tab, "TAG_DOWNLOAD_LIST_FRAGMENT",
                R.id.download_task_list_view);
        // The finished group (the last), newest first.
        int group = downloads.getExpandableListAdapter().getGroupCount() - 1;
        int child = 0;
        // Finds blue.jpg by name instead of relying on its place in the finished group.
        while (!"blue.jpg".equals(((TransferTask) downloads.getExpandableListAdapter().getChild(group, child)).taskName)) {
            child++;
        }
        // performItemClick needs the flat position, computed from the packed group and child. No
        // view is passed, and the id is the child index.
        downloads.performItemClick(null, downloads.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        // Robolectric records the pager launch instead of starting it, so the test builds the
        // pager from the recorded intent.
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // The title is blue.jpg rather than red.jpg, so the pager opened on the tapped picture.
        assertEquals("blue.jpg", ((TextView) pager.findViewById(R.id.imagepage_title)).getText().toString());
    }

    @Test
    public void redownloadAllRestartsTheFailedDownloads() throws Exception {
        logIn();
        DownloadTask task = new DownloadTask("/sdcard/c.txt", "/c.txt", 0);
        task.taskName = "c.txt";
        TaskManager.getInstance().resumeTask(RuntimeEnvironment.getApplication(), task);
        // The error state is set after the task reaches TaskManager and before the activity loads,
        // so the list shows the task among the failed downloads.
        task.setState(task.getErrorState());
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class).setup().get();
        ExpandableListView downloads = openList(activity, R.id.download_tab, "TAG_DOWNLOAD_LIST_FRAGMENT",
                R.id.download_task_list_view);
        int group = 0;
        // Compares by identity, looking for the group whose first child is this very task object.
        // The loop has no bound.
        while (downloads.getExpandableListAdapter().getChild(group, 0) != task) {
            group++;
        }
        downloads.getExpandableListAdapter().getChildView(group, 0, false, null, downloads)
                .findViewById(R.id.all_reload_btn).performClick();
        // Polls until the state code moves off 106, the value the final assert rules out. Each of
        // up to 100 rounds sleeps 50 ms and runs the main looper without advancing its clock.
        for (int i = 0; i < 100 && task.getCurrentState().getState() == 106; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotEquals(106, task.getCurrentState().getState());
    }
}
