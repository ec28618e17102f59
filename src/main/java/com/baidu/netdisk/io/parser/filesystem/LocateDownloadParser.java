/*
 * Maps a UTF-8 reply body with Gson onto LocateDownloadResponse and returns that object unchanged
 * once its errorCode is zero. The caller gets the whole response rather than a picked field. Any
 * fault arrives as a checked exception instead of a null result, whether it is unreadable JSON, a
 * broken stream, an empty body or a server error code.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.LocateDownloadResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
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
 * Reads the download servers located for one file.
 */
public class LocateDownloadParser implements IApiResultParseable<LocateDownloadResponse> {

    private static final String TAG = "LocateDownloadParser";

    @Override
    public LocateDownloadResponse parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        LocateDownloadResponse response;
        try {
            // The entity is consumed into one string here; a streamed entity cannot be read again
            // after this.
            String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Logger.d(TAG, data);
            response = new Gson().fromJson(data, LocateDownloadResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            // Reached only by JsonParseException types other than the two subclasses caught above.
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (response == null) {
            throw new JSONException("LocateDownloadParser JsonParser is null.");
        }
        if (response.errorCode != 0) {
            // Both the code and the message from the reply travel with the exception.
            throw new RemoteException(response.errorCode, response.errorMsg);
        }
        return response;
    }
}
