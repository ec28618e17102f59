/*
 * Runs each personal-page parser on canned JSON bodies wrapped in an HTTP response, checking how
 * fields map onto the model objects and how bad replies fail. reply builds the response. failure
 * runs a parser that must throw and hands back the exception, so the test can check its type and
 * error code. A non-zero errno surfaces as RemoteException carrying that code, while a body that
 * is not a JSON object surfaces as JSONException.
 */
package com.baidu.netdisk.personalpage.network.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Pair;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.FansInfo;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.HotUserInfo;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The parsers of the personal page calls, on the JSON the server sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersonalPageParsersTest {

    /**
     * The status is always 200, so any failure the tests see comes from the body, not from the
     * HTTP layer.
     */
    private static HttpResponse reply(String json) throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new StringEntity(json, "UTF-8"));
        return response;
    }

    /**
     * fail throws AssertionError, so the final return is never reached; it is there only because
     * the method must return a value.
     */
    private static Exception failure(IApiResultParseable<?> parser, String json) throws Exception {
        try {
            parser.parse(reply(json));
        } catch (Exception e) {
            return e;
        }
        fail("no exception for " + json);
        return null;
    }

    @Test
    public void dynamicFeedListIsRead() throws Exception {
        // Snake-case keys map onto fields: data_id to id, username to userName, feed_time to
        // feedTime and filecount to fileCount.
        ArrayList<Feed> feeds = new GetDynamicFeedListParser().parse(reply("{\"errno\":0,\"total_count\":1,\"records\":"
                + "[{\"data_id\":\"f1\",\"uk\":\"7\",\"username\":\"ann\",\"feed_time\":1500,\"filecount\":2}]}"));
        assertEquals(1, feeds.size());
        assertEquals("f1", feeds.get(0).id);
        assertEquals("ann", feeds.get(0).userName);
        assertEquals(1500L, feeds.get(0).feedTime);
        assertEquals(2, feeds.get(0).fileCount);
    }

    @Test
    public void fansAndHotUsersAreReadAndErrorsMapped() throws Exception {
        ArrayList<FansInfo> fans = new GetFansListParser().parse(reply(
                "{\"errno\":0,\"fans_list\":[{\"fans_uk\":\"42\",\"fans_uname\":\"bob\",\"fans_count\":3}]}"));
        assertEquals("42", fans.get(0).uk);
        assertEquals("bob", fans.get(0).fansName);
        assertEquals(3, fans.get(0).fansCount);
        ArrayList<HotUserInfo> hot = new GetHotUserListParser().parse(reply(
                "{\"errno\":0,\"hotuser_list\":[{\"hot_uk\":\"9\",\"hot_uname\":\"cat\"}]}"));
        assertEquals("cat", hot.get(0).hotName);

        assertEquals(-6, ((RemoteException) failure(new GetFansListParser(), "{\"errno\":-6}")).getErrorCode());
        // A top-level array and an empty body both fail as JSON errors, not as remote errors.
        assertTrue(failure(new GetFollowListParser(), "[1,2]") instanceof JSONException);
        assertTrue(failure(new GetHotUserListParser(), "") instanceof JSONException);
    }

    @Test
    public void relationAndRefreshCount() throws Exception {
        Pair<Boolean, Integer> relation = new CheckRelationParser().parse(reply("{\"errno\":0,\"type\":2}"));
        assertTrue(relation.first);
        assertEquals(2, (int) relation.second);
        // Built with "7", the parser reads only the key 7_feed_new_count_android, so it returns 5
        // and ignores the other entry's 9; built with "8" and given no matching key, it throws.
        assertEquals(5, (int) new GetRefreshCounterParser("7").parse(
                reply("{\"errno\":0,\"counts\":{\"7_feed_new_count_android\":5,\"8_feed_new_count_android\":9}}")));
        assertTrue(failure(new GetRefreshCounterParser("8"), "{\"errno\":0,\"counts\":{\"7_feed_new_count_android\":5}}")
                instanceof JSONException);
    }

    @Test
    public void feedDetailAndUserInfo() throws Exception {
        assertEquals("f9", new GetFeedItemParser().parse(reply("{\"errno\":0,\"feedinfo\":{\"data_id\":\"f9\"}}")).id);
        // errno 0 without any user data gives null rather than an exception.
        assertNull(new GetUserInfoParser().parse(reply("{\"errno\":0}")));
        assertEquals(2, ((RemoteException) failure(new GetUserInfoParser(), "{\"errno\":2}")).getErrorCode());
    }

    @Test
    public void albumTransferTaskStates() throws Exception {
        QueryAlbumTransferTaskParser parser = new QueryAlbumTransferTaskParser();
        // A process value below 100 (40 here) means the task is not finished; 100 sets first to
        // true.
        assertFalse(parser.parse(reply("{\"errno\":0,\"process\":40}")).first);
        Pair<Boolean, ArrayList<InfoResponse>> done = parser.parse(reply("{\"errno\":0,\"process\":100}"));
        assertTrue(done.first);
        // With a fail_list present, a non-zero errno still gives a finished result whose list
        // carries each failed path; the same errno without fail_list throws RemoteException with
        // code 12.
        Pair<Boolean, ArrayList<InfoResponse>> failed = parser.parse(
                reply("{\"errno\":12,\"fail_list\":[{\"errno\":-8,\"path\":\"/a.jpg\"}]}"));
        assertTrue(failed.first);
        assertEquals("/a.jpg", failed.second.get(0).path);
        assertEquals(12, ((RemoteException) failure(parser, "{\"errno\":12}")).getErrorCode());
    }
}
