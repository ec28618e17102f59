/*
 * Maps a UTF-8 reply body with Gson onto StrengthenAppInfo, which carries its own errno, and
 * converts it into one insert for the app table. The insert is built by the static buildInsert,
 * which StrengthenAppListParser also calls for each app in a list, so both paths record rows the
 * same way. buildInsert adds one value that is not in the reply: whether the app's package is
 * present, found by asking the PackageManager of the application context.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.content.ContentProviderOperation;
import android.content.pm.PackageManager;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.StrengthenAppInfo;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Turns the details of one app into an insert of the app table.
 */
public class StrengthenAppParser implements IApiResultParseable<ContentProviderOperation> {

    private static final String TAG = "StrengthenAppParser";

    private final String bduss;

    public StrengthenAppParser(String bduss) {
        this.bduss = bduss;
    }

    @Override
    public ContentProviderOperation parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        StrengthenAppInfo response;
        try {
            String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Logger.d(TAG, data);
            response = new Gson().fromJson(data, StrengthenAppInfo.class);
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
            throw new JSONException("StrengthenAppParser JsonParser is null.");
        }
        if (response.errno != 0) {
            throw new RemoteException(response.errno, null);
        }
        // A fresh helper is made from the stored bduss for each call.
        return buildInsert(new FileSystemProviderHelper(bduss), response);
    }

    /**
     * is_install tells whether the app's package is on this device.
     */
    static ContentProviderOperation buildInsert(FileSystemProviderHelper helper, StrengthenAppInfo app) {
        // Starts as installed; only a failed lookup below sets it to 0.
        int installed = 1;
        try {
            // The result is ignored. getPackageInfo throws NameNotFoundException when no such
            // package exists, and that exception alone decides the flag. String.valueOf turns a
            // null packageName into the text "null" for the lookup.
            NetDiskApplication.getAppContext().getPackageManager().getPackageInfo(String.valueOf(app.packageName), 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        // installed goes in as the last argument, after the fields copied from the reply.
        return helper.buildAppInsertOperation(app.appId, app.title, app.desc, app.content, app.downloadUrl,
                app.iconUrl, app.packageName, app.isRecommend, app.isNew, app.type, app.size, app.originalUrl, installed);
    }
}
