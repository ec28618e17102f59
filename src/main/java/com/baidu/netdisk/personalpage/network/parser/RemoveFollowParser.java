/*
 * Turns an HTTP reply into a Boolean: the UTF-8 body is bound to RemoveFollowResponse with Gson,
 * then checked for null and for a nonzero errno. Any failure surfaces as an exception, never as
 * false, and the outer catch rethrows it through a generic helper so checked exceptions escape an
 * undeclared parse.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.RemoveFollowResponse;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 移除关注返回结果解析器
 */
public class RemoveFollowParser implements IApiResultParseable<Boolean> {
    private static final String TAG = "RemoveFollowParser";
    @Override
    public Boolean parse(HttpResponse response) {
        String result;
        try {
            // A failed read throws a checked IOException, which the outer catch passes on
            // unchanged.
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            RemoveFollowResponse jsonResult = null;
            try {
                Gson gson = new Gson();
                jsonResult = gson.fromJson(result, RemoveFollowResponse.class);
            } catch (JsonSyntaxException e) {
                // JsonSyntaxException and JsonIOException are subclasses of JsonParseException, so
                // their catches must precede it or the later ones become unreachable and fail to
                // compile.
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
            Logger.d(TAG, "RemoveFollowResponse:" + jsonResult);
            if (jsonResult == null) {
                throw new JSONException("RemoveFollowParser JsonParser is null.");
            }
            // Only errno 0 is success; errno 5, for example, throws RemoteException carrying 5.
            if (jsonResult.errno != 0) {
                throw new RemoteException(jsonResult.errno, null);
            }
            return true;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
