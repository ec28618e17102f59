/*
 * Turns a file-metadata HTTP response into two parallel lists: download links and durations, one
 * entry per element of the response's info array. The body is streamed as UTF-8 straight into
 * Gson. Gson failures are rewrapped as JSONException or IOException. A missing body or info array
 * is rejected before the lists are built.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.util.Pair;

import com.baidu.netdisk.io.model.filesystem.GetFileMetasResponse;
import com.baidu.netdisk.io.model.filesystem.VideoFileMetas;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class GetVideoFileMetaParser implements IApiResultParseable<Pair<ArrayList<String>, ArrayList<Integer>>> {

    private final static String TAG = "GetFileMetaParser";

    @Override
    public Pair<ArrayList<String>, ArrayList<Integer>> parse(HttpResponse httpResponse) throws JSONException,
            IOException {
        GetFileMetasResponse response;
        try {
            // The entity stream goes straight to Gson without being buffered into a string, so the
            // raw body is never logged here. Gson returns null for an empty body, which the check
            // below catches.
            response = new Gson().fromJson(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"),
                    GetFileMetasResponse.class);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }

        if (null == response || null == response.info) {
            throw new JSONException("GetFileMetaParser JsonParser is null.");
        }

        // Both lists are presized to the info length and filled in the same loop, so index i of
        // each refers to the same entry. An empty info array yields two empty lists.
        ArrayList<String> strLinkArray = new ArrayList<String>(response.info.length);
        ArrayList<Integer> strDurationArray = new ArrayList<Integer>(response.info.length);
        for (VideoFileMetas fileMeta : response.info) {
            strLinkArray.add(fileMeta.dlink);
            strDurationArray.add(fileMeta.duration);

            Logger.log(TAG, "fileMeta:" + fileMeta);
        }

        return new Pair<ArrayList<String>, ArrayList<Integer>>(strLinkArray,
                strDurationArray);
    }
}
