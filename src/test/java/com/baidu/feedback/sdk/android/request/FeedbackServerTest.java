/*
 * Sends each feedback request the way the app does, through a FeedbackRequest run by the
 * RequestManager singleton, to a local CloudServer. setUp points the static ApiConfig.apiUrl at
 * that server and tearDown restores it. The test chains the calls in order. getMark and
 * getCategory fill the static CategoryList, and submit stores a record for the user. The test then
 * writes a reply into that stored record, and getReply fills the static ReplyList. Finally
 * submitSuccess with the reply's id makes the next getReply come back empty.
 */
package com.baidu.feedback.sdk.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.feedback.sdk.android.model.ApiResult;
import com.baidu.feedback.sdk.android.model.CategoryList;
import com.baidu.feedback.sdk.android.model.Content;
import com.baidu.feedback.sdk.android.model.ProducUserParam;
import com.baidu.feedback.sdk.android.model.ReplyList;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.CloudServer;

/** The feedback family through the SDK's own requests: mark, categories, a signed-in user's submit, a support reply, its read report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ProducUserParam product = new ProducUserParam();
    private CloudServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // The address is read back through baseUrl() after start, so no fixed port appears in the
        // test.
        server = CloudServer.start(0);
        // ApiConfig.apiUrl is static and outlives this test, so its old value is kept here and put
        // back in tearDown.
        url = ApiConfig.apiUrl;
        ApiConfig.apiUrl = server.baseUrl() + "/api_mobile/";
        product.setChannelKey("BaiduNetdisk");
        product.setUid(1001);
        // ReplyList.replies is static; without clearing it, replies from an earlier test would
        // break the count checks below.
        ReplyList.replies.clear();
    }

    @After
    public void tearDown() {
        ApiConfig.apiUrl = url;
        server.stop();
        // Points CloudServer.BASE_PROPERTY at a fixed local address, so code that reads it after
        // this test does not get the stopped server's address.
        System.setProperty(CloudServer.BASE_PROPERTY, "http://127.0.0.1:9");
    }

    private ApiResult send(ApiRequest request) {
        // The result is whatever the request produced; for getReply it is a ReplyList, which the
        // test casts to read its count.
        return RequestManager.getInstance().execute(new FeedbackRequest(app, request));
    }

    @Test
    public void submittedFeedbackGetsItsReply() throws Exception {
        // The order matters: getCategory leaves its result in the static CategoryList.categories,
        // which the loop below reads.
        send(new ApiRequest(app, "BaiduNetdisk", "getMark"));
        send(new ApiRequest(app, "BaiduNetdisk", "getCategory"));
        // The server's list is the one the feedback screen shows before it arrives (SubmitView): same ids and names.
        String[] names = app.getResources().getStringArray(R.array.feedback_category_names);
        assertEquals(names.length, CategoryList.categories.size());
        for (int i = 0; i < names.length; i++) {
            // Ids must run 1, 2, 3… in the resource array's order; for example, the first name
            // must carry id "1".
            assertEquals(String.valueOf(i + 1), CategoryList.categories.get(i).getCategoryId());
            assertEquals(names[i], CategoryList.categories.get(i).getName());
        }
        assertTrue(send(new ApiRequest(app, new Content("Uploads stall at 99%", "a@b.c", "2"), product, "submit")).isSuccess());

        // The server keeps the submission under "feedback:" plus the uid set in setUp, here
        // "feedback:1001". The reply written into its first record is what getReply must return.
        server.user("feedback:" + product.getUid()).records("feedback").get(0).put("reply", "Fixed in the next version");
        // A count of 1 here also fills the static ReplyList.replies that the next line reads.
        assertEquals(1, ((ReplyList) send(new ApiRequest(app, product, "getReply"))).getCount());
        assertEquals("Fixed in the next version", ReplyList.replies.get(0).getReply());

        // The read report carries no uid (ReplyDeleteTask's request), only the reply's id.
        send(new ApiRequest(app, "BaiduNetdisk", new ArrayList<Integer>(Arrays.asList(ReplyList.replies.get(0).getId())),
                "submitSuccess"));
        // The same user's getReply now returns nothing, so one read report with the reply's id is
        // enough to remove it.
        assertEquals(0, ((ReplyList) send(new ApiRequest(app, product, "getReply"))).getCount());
    }
}
