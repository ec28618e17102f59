/*
 * Feeds each API parser an HTTP 200 reply built from a JSON string and checks what it returns or
 * which RemoteException code it throws. reply wraps the JSON as a UTF-8 entity. errorOf parses the
 * reply and gives back the thrown error code, failing the test when parsing succeeds. The plain
 * Application class is configured so the app's own Application class is not created.
 */
package com.baidu.netdisk.io.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Pair;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.AddRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.io.parser.filesystem.AddRestTaskParser;
import com.baidu.netdisk.io.parser.filesystem.DeleteParser;
import com.baidu.netdisk.io.parser.filesystem.FileMoveParser;
import com.baidu.netdisk.io.parser.filesystem.GetQuotaParser;
import com.baidu.netdisk.io.parser.filesystem.ResourceParser;
import com.baidu.netdisk.io.parser.filesystem.ShareParser;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The API parsers on replies shaped as the server sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiParsersTest {

    private static HttpResponse reply(String json) throws Exception {
        // Every reply has status 200, so the parsers are tested on the body alone.
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, 200, "OK"));
        response.setEntity(new StringEntity(json, "UTF-8"));
        return response;
    }

    private static int errorOf(IApiResultParseable<?> parser, String json) throws Exception {
        try {
            parser.parse(reply(json));
        } catch (RemoteException e) {
            return e.getErrorCode();
        }
        // fail throws, so the return below only meets Java's need for a return value.
        fail("no RemoteException");
        return 0;
    }

    @Test
    public void quotaIsReadAndServerErrorsAreThrown() throws Exception {
        Quota quota = new GetQuotaParser().parse(reply("{\"errno\":0,\"total\":2048,\"used\":512}"));
        assertEquals(2048, quota.total);
        assertEquals(512, quota.used);
        // A non-zero errno with no other fields becomes a RemoteException carrying that errno.
        assertEquals(-6, errorOf(new GetQuotaParser(), "{\"errno\":-6}"));
    }

    @Test
    public void deleteCountsMissingPathsAsDeletedAndDropsFailures() throws Exception {
        // The top-level errno 12 is not thrown; instead the entries are judged one by one. /a (0)
        // and /b (-9) come back as deleted, while /c (-8) is dropped.
        List<String> deleted = new DeleteParser().parse(reply("{\"errno\":12,\"info\":["
                + "{\"errno\":0,\"path\":\"/a\"},{\"errno\":-9,\"path\":\"/b\"},{\"errno\":-8,\"path\":\"/c\"}]}"));
        assertEquals(2, deleted.size());
        assertTrue(deleted.contains("/a") && deleted.contains("/b"));
    }

    @Test
    public void moveReturnsOnlyTheFailedEntries() throws Exception {
        // The reverse of delete: successful entries are dropped, and failed ones come back with
        // their path and errno.
        List<InfoResponse> failed = new FileMoveParser().parse(reply("{\"errno\":0,\"info\":["
                + "{\"errno\":0,\"path\":\"/a\"},{\"errno\":-8,\"path\":\"/b\"}]}"));
        assertEquals(1, failed.size());
        assertEquals("/b", failed.get(0).path);
        assertEquals(-8, failed.get(0).errno);
    }

    @Test(expected = JSONException.class)
    public void replyWithoutInfoIsAParseError() throws Exception {
        // A reply without the "info" array is a JSON error, not an empty list.
        new DeleteParser().parse(reply("{\"errno\":0}"));
    }

    @Test
    public void shareGivesLinkAndPrivacy() throws Exception {
        // "premis" becomes the pair's second value and "link" its first; "shareid" is not part of
        // the pair.
        Pair<String, Boolean> share = new ShareParser().parse(
                reply("{\"errno\":0,\"shareid\":7,\"link\":\"http://s/1\",\"premis\":true}"));
        assertEquals("http://s/1", share.first);
        assertTrue(share.second);
    }

    @Test
    public void offlineTaskErrorsUseErrorCode() throws Exception {
        // This reply has no errno, and task_id comes back as a string.
        AddRestTaskResponse added = new AddRestTaskParser().parse(
                reply("{\"request_id\":1,\"task_id\":\"42\",\"rapid_download\":1}"));
        assertEquals("42", added.taskId);
        // This API's error replies use error_code, and its value becomes the exception's code.
        assertEquals(36013, errorOf(new AddRestTaskParser(), "{\"error_code\":36013,\"error_msg\":\"too many\"}"));
    }

    @Test
    public void resourceListWithoutListIsEmpty() throws Exception {
        // A reply with no list key and total 0 gives a non-null, empty result, so callers can
        // iterate it without a null check.
        assertFalse(new ResourceParser().parse(reply("{\"errno\":0,\"total\":0}")) == null);
        assertTrue(new ResourceParser().parse(reply("{\"errno\":0,\"total\":0}")).isEmpty());
    }
}
