/*
 * Turns an HTTP reply into a Boolean: the UTF-8 body is bound to SharelinkCountResponse with Gson
 * and rejected if null or if errno is nonzero. Gson errors become JSONException or IOException and
 * server errors RemoteException, and a generic helper rethrows each from the outer catch without a
 * throws clause.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.SharelinkCountResponse;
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
 * 分享链接计数返回结果解析器
 */
public class SharelinkCountParser implements IApiResultParseable<Boolean> {
    private static final String TAG = "SharelinkCountParser";
    @Override
    public Boolean parse(HttpResponse response) {
        String result;
        try {
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            SharelinkCountResponse jsonResult = null;
            try {
                Gson gson = new Gson();
                jsonResult = gson.fromJson(result, SharelinkCountResponse.class);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                // Any other JsonParseException, beyond the two subtypes caught first, is also
                // reported as JSONException.
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
            Logger.d(TAG, "SharelinkCountResponse:" + jsonResult);
            // Gson returns null for an empty body, so that case fails here instead of at the errno
            // read.
            if (jsonResult == null) {
                throw new JSONException("SharelinkCountParser JsonParser is null.");
            }
            if (jsonResult.errno != 0) {
                throw new RemoteException(jsonResult.errno, null);
            }
            // The bound response is discarded after the errno check; callers learn only that the
            // request succeeded.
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
        // The cast to T is erased at runtime, so the original throwable leaves unwrapped and
        // nothing is ever returned.
        throw (T) thrown;
    }

}
