/*
 * Parses the backup lock reply and returns true when its errno is 0; any other errno is thrown, so
 * false is never returned.
 */
package com.baidu.netdisk.io.parser.backup;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the reply to getting, refreshing or releasing the backup lock: true when the server
 * granted it; a non-zero errno (1003: the lock is held elsewhere) is thrown.
 */
public class OperateLockParser implements IApiResultParseable<Boolean> {

    private static final String TAG = "OperateLockParser";

    @Override
    public Boolean parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
        Logger.d(TAG, data);
        // A missing errno defaults to -1 here and is thrown, whereas Md5ListParser treats a
        // missing errno as success.
        int errno = new JSONObject(data).optInt("errno", -1);
        if (errno != 0) {
            throw new RemoteException(errno, null);
        }
        return true;
    }
}
