/*
 * Drives two quota tasks end to end against CloudServer. FileSystemServiceHelper queues a
 * create-task intent, which the test takes from the shadow application and hands to one
 * FileSystemService instance. The result code then comes back through a ResultReceiver to a
 * blocking queue. After each task the test asks the server for the quota it records, and at the
 * end it fetches the expansion page as HTML. The same service instance handles both starts, so the
 * second start shows that its worker is still running after the first.
 */
package com.baidu.netdisk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.model.filesystem.TaskQuota;
import com.baidu.netdisk.util.ServerUrls;
import com.baidu.sapi2.ui.AuthBean;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CloudServer;

/** The quota tasks that the app creates: signed by the native library, answered on the service's thread, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class QuotaTaskServerTest {

    /**
     * The helper may start other services first. Their intents are consumed and skipped until the
     * first create-task action is found.
     */
    private static Intent nextCreateTask(Application app) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!"com.baidu.netdisk.ACTION_CREATE_TASK".equals(intent.getAction()));
        return intent;
    }

    @Test
    public void signedTaskReachesServerAndServiceThreadLivesOn() throws Exception {
        // The server is started inside the try block so that the finally block stops it even when
        // an assertion fails.
        CloudServer server = CloudServer.start(0);
        try {
            AuthBean account = new AuthBean();
            account.bduid = "3003";
            account.bduss = "quota-user";
            AccountUtils.getInstance().applyAuthBean(account);
            Application app = RuntimeEnvironment.getApplication();
            // The receiver has no handler, so its callback runs off the test thread; the blocking
            // queue passes each code across threads. Its capacity of 2 fits the two results this
            // test expects.
            final BlockingQueue<Integer> results = new ArrayBlockingQueue<Integer>(2);
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    results.add(resultCode);
                }
            };
            FileSystemService service = Robolectric.buildService(FileSystemService.class).create().get();

            FileSystemServiceHelper.createTaskSevenIfNotEnabled(app, receiver);
            // The two starts use start ids 1 and 2 on the same service object.
            service.onStartCommand(nextCreateTask(app), 0, 1);
            // poll waits up to 10 seconds and returns null on a timeout, which then fails the
            // comparison with 1.
            assertEquals(Integer.valueOf(1), results.poll(10, TimeUnit.SECONDS));
            FileSystemApi api = new FileSystemApi("quota-user");
            TaskQuota one = api.queryTask(true);
            // The first task must give some quota but not all of it: 0 < taskQuota < totalQuota.
            assertTrue(one.taskQuota > 0 && one.taskQuota < one.totalQuota);

            FileSystemServiceHelper.createTaskNineIfNotEnabled(app, receiver);
            service.onStartCommand(nextCreateTask(app), 0, 2);
            assertEquals(Integer.valueOf(1), results.poll(10, TimeUnit.SECONDS));
            TaskQuota both = api.queryTask(true);
            // Both tasks add the same amount, so the total doubles. For example, 1 GB after task
            // seven becomes 2 GB after task nine, with two detail entries.
            assertEquals(2 * one.taskQuota, both.taskQuota);
            assertEquals(2, both.taskDetail.size());

            // The page that Settings → "Earn more space" shows: the user's tasks, as HTML.
            HttpURLConnection page = (HttpURLConnection) new URL(String.format(ServerUrls.getExpansionUrl(), "quota-user"))
                    .openConnection();
            // readAllBytes reads the whole body before the content type and the task lines are
            // checked.
            String html = new String(page.getInputStream().readAllBytes(), "UTF-8");
            assertTrue(page.getContentType().startsWith("text/html"));
            // The page body is the assertion message, so a failure shows the HTML that was served.
            assertTrue(html, html.contains("Log in: done") && html.contains("Back up photos: done"));
        } finally {
            server.stop();
        }
    }
}
