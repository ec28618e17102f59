/*
 * Turns an HTTP reply into a NoticeNewNumResponse: the UTF-8 body is bound with Gson, then
 * rejected if null or if errno is nonzero, and otherwise returned as bound. Gson errors map to
 * JSONException or IOException and server errors to RemoteException, and a generic helper rethrows
 * all of them from parse without declaring them.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.NoticeNewNumResponse;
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
 * 获取新通知数返回结果解析器
 */
public class NoticeNewNumParser implements IApiResultParseable<NoticeNewNumResponse> {
    private static final String TAG = "NoticeNewNumParser";
    @Override
    public NoticeNewNumResponse parse(HttpResponse response) {
        String result;
        try {
            // A failed read throws a checked IOException, which the outer catch passes on
            // unchanged.
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            NoticeNewNumResponse jsonResult = null;
            try {
                Gson gson = new Gson();
                jsonResult = gson.fromJson(result, NoticeNewNumResponse.class);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
            Logger.d(TAG, "NoticeNewNumResponse:" + jsonResult);
            // A null result, as Gson gives for an empty body, is treated as malformed JSON.
            if (jsonResult == null) {
                throw new JSONException("NoticeNewNumParser JsonParser is null.");
            }
            if (jsonResult.errno != 0) {
                throw new RemoteException(jsonResult.errno, null);
            }
            // The caller gets the whole bound object; only its errno has been checked here.
            return jsonResult;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is,
        // unwrapped; nothing is ever returned.
        throw (T) thrown;
    }

}
