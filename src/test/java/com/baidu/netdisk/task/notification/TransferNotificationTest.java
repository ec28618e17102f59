/*
 * Checks that the download summary counts only tasks that still exist. Two tasks are handed to
 * TaskManager, and both ids go into the notifier's downloadTaskIds map. The first is then deleted
 * before notifyTaskDone runs. The shown notification must report one success even though the map
 * still holds two ids.
 */
package com.baidu.netdisk.task.notification;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.sapi2.ui.AuthBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The summary shown once the transfers of a list are done.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferNotificationTest {

    @Test
    public void summaryCountsTheDownloadAfterADeletedOne() {
        Application app = RuntimeEnvironment.getApplication();
        AuthBean account = new AuthBean();
        account.bduid = "18";
        account.bduss = "summary-user";
        // An account is applied before any task is created or handed to TaskManager.
        AccountUtils.getInstance().applyAuthBean(account);
        DownloadTask deleted = new DownloadTask(app.getCacheDir() + "/a.txt", "/a.txt", 1);
        DownloadTask done = new DownloadTask(app.getCacheDir() + "/b.txt", "/b.txt", 1);
        // resumeTask hands each task to TaskManager, so deleteTask below can find the first one by
        // its id.
        TaskManager.getInstance().resumeTask(app, deleted);
        TaskManager.getInstance().resumeTask(app, done);
        // both were seen running; the user deleted the first one
        TransferNotificationManager notifier = new TransferNotificationManager();
        notifier.downloadTaskIds.put(deleted.taskId, deleted.taskId);
        notifier.downloadTaskIds.put(done.taskId, done.taskId);
        // Deleted after both ids are in the map, so the map alone would still suggest two
        // downloads.
        TaskManager.getInstance().deleteTask(deleted.taskId);
        notifier.notifyTaskDone(1, notifier.downloadTaskIds);
        // The notification is read only after the main looper has run the work notifyTaskDone
        // posted.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        // Only the text extra is checked: it must count 1, not the 2 ids recorded.
        assertEquals("Download finished: 1 files succeeded", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
