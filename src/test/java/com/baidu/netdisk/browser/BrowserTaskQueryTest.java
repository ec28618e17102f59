/*
 * Creates a REST task on a local CloudServer through FileSystemApi, signs in with the same token,
 * and asks through BrowserAuthRequestEntity for that task's state. The query becomes a started
 * FileSystemService intent. The test hands it to the service's private handleIntent by reflection,
 * then idles the main looper so the answer broadcast goes out. The server is stopped in finally,
 * even when a check fails.
 */
package com.baidu.netdisk.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.browser.impl.BrowserAuthRequestEntity;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.service.FileSystemService;
import com.baidu.sapi2.ui.AuthBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.List;

import stubs.server.CloudServer;

/** Browser task query: the browser hears the state of a task that the server holds. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTaskQueryTest {

    @Test
    public void queryAnswersTheTaskState() throws Exception {
        CloudServer server = CloudServer.start(0);
        try {
            RestTaskInfo task = RestTaskInfo.obtainHttpRestTaskInfo();
            task.sourceUrl = "http://example.com/a.zip";
            task.savePath = "/";
            // The token passed here is the bduss of the account signed in below, so the query
            // reads the task this call created.
            String taskId = new FileSystemApi("browser-token").addRestTask(task).taskId;
            AuthBean account = new AuthBean();
            account.bduid = "3003";
            account.bduss = "browser-token";
            AccountUtils.getInstance().applyAuthBean(account);
            Application app = RuntimeEnvironment.getApplication();

            new BrowserAuthRequestEntity().requestQuery("com.baidu.browser.cloud.action.query", 4, taskId);
            // handleIntent is private, so it is reached by reflection on a created service
            // instance.
            Method handle = FileSystemService.class.getDeclaredMethod("handleIntent", Intent.class);
            handle.setAccessible(true);
            Intent request;
            // Other services started along the way are skipped until the query intent appears.
            do {
                request = shadowOf(app).getNextStartedService();
            } while (!"com.baidu.netdisk.ACTION_QUERY_REST_TASKS".equals(request.getAction()));
            handle.invoke(Robolectric.buildService(FileSystemService.class).create().get(), request);
            // Idling runs the work posted to the main thread, so the answer broadcast exists
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();

            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            Intent answer = sent.get(sent.size() - 1);
            assertEquals("com.baidu.browser.cloud.action.query.response", answer.getAction());
            assertEquals(0, answer.getIntExtra("KEY_ERRORCODE", -1));
            Object model = answer.getParcelableArrayListExtra("KEY_RESPONSE_VALUE").get(0);
            // the server can't reach the address: the task is kept as "resource not found" (3)
            assertEquals(taskId + " 3", ReflectionHelpers.getField(model, "taskId") + " "
                    + ReflectionHelpers.getField(model, "status"));
        } finally {
            server.stop();
        }
    }
}
