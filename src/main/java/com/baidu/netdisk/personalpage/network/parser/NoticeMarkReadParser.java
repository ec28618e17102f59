/*
 * Turns an HTTP reply into a Boolean: the UTF-8 body is bound to NoticeMarkReadResponse with Gson,
 * then checked for null and for a nonzero errno. Each failure becomes an exception rather than
 * false, and the outer catch rethrows it through a generic helper, so checked exceptions leave a
 * method that declares none.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.NoticeMarkReadResponse;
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
 * 标记通知已读返回结果解析器
 */
public class NoticeMarkReadParser implements IApiResultParseable<Boolean> {
    private static final String TAG = "NoticeMarkReadParser";
    @Override
    public Boolean parse(HttpResponse response) {
        String result;
        try {
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            NoticeMarkReadResponse jsonResult = null;
            try {
                Gson gson = new Gson();
                jsonResult = gson.fromJson(result, NoticeMarkReadResponse.class);
            } catch (JsonSyntaxException e) {
                // JsonSyntaxException and JsonIOException both extend JsonParseException, so their
                // catches must stay ahead of the broader one or the code will not compile.
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
            Logger.d(TAG, "NoticeMarkReadResponse:" + jsonResult);
            // Gson yields null for an empty body, and that case is reported here as a parse
            // failure.
            if (jsonResult == null) {
                throw new JSONException("NoticeMarkReadParser JsonParser is null.");
            }
            // Only errno 0 counts as success; a reply with errno 2, say, throws RemoteException
            // carrying 2.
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
