/*
 * Robolectric tests for the feedback SDK. The first feeds Base64-encoded JSON answers straight
 * into FeedbackRequest.parseStream and checks the static category and reply lists and the result
 * codes. The others open FeedbackFragmen inside a bare FragmentActivity and drive a submit through
 * its content field, submit button and progress dialog, either against a failing base address or
 * against a CloudServer stub. Static fields such as ReplyList.replies, CategoryList.categories and
 * SubmitView.IS_CLICKABLE carry state between tests, so each test clears what it reads.
 */
package com.baidu.feedback.sdk.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.feedback.sdk.android.model.ApiResult;
import com.baidu.feedback.sdk.android.model.CategoryList;
import com.baidu.feedback.sdk.android.model.ProducUserParam;
import com.baidu.feedback.sdk.android.model.Reply;
import com.baidu.feedback.sdk.android.model.ReplyList;
import com.baidu.feedback.sdk.android.model.UserParam;
import com.baidu.feedback.sdk.android.request.ApiConfig;
import com.baidu.feedback.sdk.android.request.ApiRequest;
import com.baidu.feedback.sdk.android.request.FeedbackRequest;
import com.baidu.feedback.sdk.android.ui.SubmitView;
import com.baidu.feedback.sdk.android.util.ReplyReporter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.CloudServer;

/** Feedback: the server's answers for categories, replies and submit, and the submit screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest {
    static {
        // Set in the static initializer so that the address is in place before any test in the
        // class creates a request.
        System.setProperty("netdisk.server.base", "http://127.0.0.1:9");
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static ProducUserParam product() {
        ProducUserParam param = new ProducUserParam();
        param.setChannelKey("BaiduNetdisk");
        return param;
    }

    private ApiResult answer(String action, String json) throws Exception {
        FeedbackRequest request = new FeedbackRequest(app, new ApiRequest(app, product(), action));
        // The body is Base64-encoded before parsing, so parseStream's decoding step is exercised
        // along with the JSON handling, and no network is used.
        String body = Base64.encodeToString(json.getBytes("UTF-8"), Base64.DEFAULT);
        return request.parseStream(new ByteArrayInputStream(body.getBytes("UTF-8")));
    }

    private static String data(String action, String rest) {
        // rest is appended right after the product field inside data, so it must begin with a
        // comma, as in the calls below; errno is always 0 here.
        return "{\"errno\":0,\"data\":{\"action\":\"" + action + "\",\"from\":\"android\",\"product\":\"p\"" + rest + "}}";
    }

    @Test
    public void answersOfCategoriesRepliesAndSubmit() throws Exception {
        answer("getCategory", data("getCategory", ",\"category_info\":[{\"category_id\":\"7\",\"name\":\"Bug\",\"prompt\":\"What broke?\"}]"));
        // Parsing a getCategory answer fills the static CategoryList.categories.
        assertEquals("7", CategoryList.categories.get(0).getCategoryId());

        ReplyList.replies.clear();
        Reply.readIds.clear();
        // Marking id 3 as read before parsing lets the test check that read replies are skipped.
        Reply.readIds.add(3);
        String replies = data("getReply", ",\"is_login\":0,\"tmp_mark\":\"m\",\"reply_info\":{\"count\":3,\"reply_content\":["
                + "{\"msg_id\":1,\"content\":\"a\",\"reply\":\"ra\"},{\"msg_id\":2,\"content\":\"b\",\"reply\":\"rb\"},"
                + "{\"msg_id\":3,\"content\":\"c\",\"reply\":\"rc\"}]}");
        // The same three-reply answer is parsed twice. Read id 3 is dropped and the second pass
        // adds no duplicates, leaving two replies in answer order, so index 1 holds msg 2 with
        // reply rb.
        answer("getReply", replies);
        answer("getReply", replies);
        assertEquals(2, ReplyList.replies.size());
        assertEquals("rb", ReplyList.replies.get(1).getReply());

        // An error answer has no data envelope; errno 3004 still comes back as the result code,
        // with success false.
        ApiResult tooOften = answer("submit", "{\"errno\":3004}");
        assertFalse(tooOften.isSuccess());
        assertEquals(3004, tooOften.getCode());
    }

    private FeedbackFragmen open() {
        // The activity is only created here. start, resume and visible run after the fragment has
        // been added and given its UserParam, so the fragment has its parameters before it starts.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        FeedbackFragmen fragment = new FeedbackFragmen();
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        // Executing the pending transactions attaches the fragment now, instead of on a later
        // looper pass.
        activity.getSupportFragmentManager().executePendingTransactions();
        UserParam userParam = new UserParam();
        userParam.setProducUserParam(product());
        fragment.setUserParam(userParam);
        controller.start().resume().visible();
        return fragment;
    }

    @Test
    public void submitNeedsContentAndReportsNetworkFailure() throws Exception {
        ReplyList.replies.clear();
        CategoryList.categories.clear();
        FeedbackFragmen fragment = open();
        // With no categories parsed, the fragment's list is still expected to hold three entries.
        assertEquals(3, fragment.list.size());

        // Submit becomes clickable only once content is typed, and the click disables it again
        // while the progress dialog shows.
        assertFalse(SubmitView.IS_CLICKABLE);
        fragment.contentEt.setText("It crashes on start");
        assertTrue(SubmitView.IS_CLICKABLE);
        fragment.rightBt.performClick();
        assertFalse(SubmitView.IS_CLICKABLE);
        assertTrue(fragment.progressDialog.isShowing());
        // The wait ends when a newer alert dialog replaces the progress dialog as the latest one,
        // or after 200 rounds of 25 ms.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == fragment.progressDialog; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(fragment.progressDialog.isShowing());
        // The base address set in the static initializer fails, so the new dialog carries the
        // network error text and submit is enabled again.
        assertTrue(hasText(dialog.getWindow().getDecorView(), "网络连接异常！"));
        assertTrue(SubmitView.IS_CLICKABLE);
    }

    /** The screen paused and resumed (another screen on top for a while) still shows the submit's answer. */
    @Test
    public void submitAfterPauseAndResumeShowsTheAnswer() throws Exception {
        ReplyList.replies.clear();
        FeedbackFragmen fragment = open();
        // Both calls go through instrumentation, so the activity and its fragment get the real
        // pause and resume callbacks.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(fragment.getActivity());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(fragment.getActivity());
        ShadowLooper.idleMainLooper();
        fragment.contentEt.setText("It crashes on start");
        fragment.rightBt.performClick();
        for (int i = 0; i < 200 && fragment.progressDialog.isShowing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(fragment.progressDialog.isShowing());
        assertTrue(SubmitView.IS_CLICKABLE);
    }

    @Test
    public void submitAfterACancelledSubmitShowsTheAnswer() throws Exception {
        ReplyList.replies.clear();
        FeedbackFragmen fragment = open();
        fragment.contentEt.setText("It crashes on start");
        fragment.rightBt.performClick();
        // Cancelling the first progress dialog must not stop the second submit from closing its
        // own dialog.
        fragment.progressDialog.cancel();
        ShadowLooper.idleMainLooper();
        fragment.rightBt.performClick();
        for (int i = 0; i < 200 && fragment.progressDialog.isShowing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(fragment.progressDialog.isShowing());
    }

    @Test
    public void submitReachesTheServer() throws Exception {
        CloudServer server = CloudServer.start(0);
        String url = ApiConfig.apiUrl;
        // apiUrl is a static field, so it is pointed at the stub here and restored in finally for
        // the other tests.
        ApiConfig.apiUrl = server.baseUrl() + "/api_mobile/";
        try {
            ReplyList.replies.clear();
            FeedbackFragmen fragment = open();
            fragment.contentEt.setText("Please add dark mode");
            fragment.rightBt.performClick();
            // An emptied content field is the sign that the submit finished with success.
            for (int i = 0; i < 200 && fragment.contentEt.length() > 0; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(hasText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "提交成功，感谢您的建议！"));
            // The stub files the feedback under the user key "feedback:", and the first record
            // must carry the submitted text.
            assertEquals("Please add dark mode", server.user("feedback:").records("feedback").get(0).getString("content"));
            // With the field emptied, submit is disabled again.
            assertFalse(SubmitView.IS_CLICKABLE);
        } finally {
            ApiConfig.apiUrl = url;
            server.stop();
            System.setProperty("netdisk.server.base", "http://127.0.0.1:9");
        }
    }

    @Test
    public void readReplyIsShownAndKeptWhenItsReportFails() throws Exception {
        ReplyList.replies.clear();
        Reply reply = new Reply();
        reply.setId(5);
        reply.setContent("Slow upload");
        reply.setReply("Fixed in the next version");
        ReplyList.replies.add(reply);
        FeedbackFragmen fragment = open();
        // The preloaded reply with id 5 makes the new-replies bar show, and the parent of the
        // matching text view is the bar that takes the click.
        View bar = (View) find(fragment.getView(), "You have 1 new replies").getParent();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertTrue(hasText(fragment.getView(), "Reply: Fixed in the next version"));
        SharedPreferences saved = app.getSharedPreferences("feedback_sdk", 0);
        // The test waits up to 200 rounds of 25 ms, without idling the looper, for the id to be
        // saved under unreported_reply_ids in the feedback_sdk preferences.
        for (int i = 0; i < 200 && !saved.contains("unreported_reply_ids"); i++) {
            Thread.sleep(25);
        }
        assertTrue(ReplyList.replies.isEmpty());
        List<Integer> next = new ArrayList<Integer>();
        // A later ApiRequest for submitSuccess picks up the saved id: its query carries msg_ids
        // [5], the passed list receives 5, and nothing is left for takeReplyIds.
        assertTrue(new ApiRequest(app, "p", next, "submitSuccess").getQuery().contains("\"msg_ids\":[5]"));
        assertEquals(Arrays.asList(5), next);
        assertTrue(ReplyReporter.takeReplyIds(app).isEmpty());
    }

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose text equals the given string exactly,
        // returning null when nothing matches. Views that are not groups skip the loop, because
        // its condition checks the type on every round.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        return find(view, text) != null;
    }
}
