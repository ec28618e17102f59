/*
 * Reads the shared-files JSON reply and returns its file list. A malformed body, an empty body or
 * a nonzero errno becomes an exception; a successful reply returns the list field as parsed.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.GetShareListResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Parses the list of shared files.
 */
public class GetShareListParser implements IApiResultParseable<ArrayList<File>> {

    private static final String TAG = "ShareListParser";

    /**
     * Parse the response of the Api and get back the shared files.
     * @param response the result of the api
     * @return the list of shared files
     */
    @Override
    public ArrayList<File> parse(HttpResponse response) {
        try {
            GetShareListResponse shareList;
            try {
                // The whole body is read into a string so it can be logged in full before parsing.
                String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.debug(TAG, TAG + ":result=======================" + strResult);
                Gson gson = new Gson();
                // The string is trimmed before parsing, so leading or trailing whitespace around
                // the JSON is dropped before Gson reads it.
                shareList = gson.fromJson(strResult.trim(), GetShareListResponse.class);

            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            Logger.debug(TAG, TAG + ":" + shareList);
            // Gson returns null for an empty or whitespace-only body, which becomes a
            // JSONException here.
            if (shareList == null) {
                throw new JSONException("ShareListParser JsonParser is null.");
            }

            if (shareList.errno != 0) {
                throw new RemoteException(shareList.errno, null);
            }

            // Gson leaves a missing list field null, so a successful reply without a list returns
            // null rather than an empty list.
            return shareList.list;
        } catch (Throwable t) {
            // The generic helper rethrows checked exceptions unchanged without parse having to
            // declare them.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows checked exceptions without declaring them on parse
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
