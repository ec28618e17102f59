/*
 * Maps a UTF-8 reply body with Gson onto StrengthenAppListResponse and builds an ordered batch of
 * ContentProviderOperation that replaces the stored app rows. The first operation clears the table
 * through FileSystemProviderHelper. Each app after it becomes an insert made by
 * StrengthenAppParser.buildInsert, the same builder used for a single app. The bduss from the
 * constructor selects the helper, and the caller must apply the list in order for the replacement
 * to hold.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.content.ContentProviderOperation;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.StrengthenAppInfo;
import com.baidu.netdisk.io.model.filesystem.StrengthenAppListResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Turns the app list into a batch that replaces the stored apps.
 */
public class StrengthenAppListParser implements IApiResultParseable<ArrayList<ContentProviderOperation>> {

    private static final String TAG = "StrengthenAppListParser";

    private final String bduss;

    public StrengthenAppListParser(String bduss) {
        this.bduss = bduss;
    }

    @Override
    public ArrayList<ContentProviderOperation> parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        StrengthenAppListResponse response;
        try {
            String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Logger.d(TAG, data);
            response = new Gson().fromJson(data, StrengthenAppListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (response == null) {
            throw new JSONException("StrengthenAppListParser JsonParser is null.");
        }
        if (response.errno != 0) {
            throw new RemoteException(response.errno, null);
        }
        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The clear goes first so that, applied in order, it wipes the old rows before the new
        // ones arrive; placed after the inserts, it would erase them.
        operations.add(helper.buildClearTableOperation());
        // With no list, the batch still holds the clear, so applying it empties the table; three
        // apps give four operations.
        if (response.list != null) {
            for (StrengthenAppInfo app : response.list) {
                operations.add(StrengthenAppParser.buildInsert(helper, app));
            }
        }
        return operations;
    }
}
