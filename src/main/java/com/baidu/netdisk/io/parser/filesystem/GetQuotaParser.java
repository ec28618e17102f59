/*
 * Parses the account quota JSON straight from the response stream into a Quota object. A malformed
 * body or a nonzero errno becomes an exception; otherwise the parsed object itself is returned.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * Parses the quota of the account.
 */
public class GetQuotaParser implements IApiResultParseable<Quota> {

    private static final String TAG = "GetQuotaParser";

    public GetQuotaParser() {
    }

    /**
     * @param response the result of the api
     * @return the quota
     */
    @SuppressWarnings("unchecked")
    @Override
    public Quota parse(HttpResponse response) {
        try {
            Quota quota;
            try {
                Gson gson = new Gson();
                // Gson reads directly from the entity stream decoded as UTF-8, so the raw body is
                // never held as a string or logged, unlike in the other parsers.
                quota = gson.fromJson(new InputStreamReader(response.getEntity().getContent(), "UTF-8"), Quota.class);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // Gson yields null for an empty stream, so a zero-length body is reported here instead
            // of by the catch blocks.
            if (quota == null) {
                throw new JSONException("GetQuotaParser JsonParser is null.");
            }

            Logger.debug(TAG, "quota:" + quota);

            // The errno check runs only after the object is known to be non-null, and it happens
            // after the debug log, so failed replies are still logged.
            if (quota.errno != 0) {
                throw new RemoteException(quota.errno, null);
            }

            return quota;
        } catch (Throwable t) {
            // Any checked exception from the reader or the errno check is rethrown unchecked
            // through the generic helper.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows checked exceptions without declaring them on parse
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
