/*
 * Parses a QuerySInfoResponse from the reply body. The UTF-8 string is logged, mapped by Gson,
 * checked for null and for a nonzero errorCode, then returned. Gson syntax, parse and argument
 * errors are raised as JSONException and reader errors as IOException, so callers handle only the
 * exceptions declared on parse.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.QuerySInfoResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class QuerySInfoParser implements IApiResultParseable<QuerySInfoResponse> {

    private final static String TAG = "QuerySInfoParser";

    @Override
    public QuerySInfoResponse parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        QuerySInfoResponse response;
        try {
            String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Logger.log(TAG, "content = " + content);
            // fromJson returns null when the body is empty or only whitespace, which is why the
            // result is checked for null rather than assumed present.
            response = new Gson().fromJson(content, QuerySInfoResponse.class);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }

        Logger.log(TAG, TAG + ":" + response);

        if (null == response) {
            throw new JSONException(TAG + " JsonParser is null.");
        }

        // Zero is the only accepted code. This check follows the null test, so response is never
        // dereferenced while null.
        if (response.errorCode != 0) {
            throw new RemoteException(response.errorCode, null);
        }
        return response;
    }
}
