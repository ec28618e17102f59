/*
 * Reads the server's JSON reply for a directory, turns a malformed body or a nonzero errno into an
 * exception, and otherwise returns the directory's integer property field. Checked exceptions are
 * rethrown unchecked through a private helper.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.DirectoryPropertyResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Parses the property of a directory.
 */
public class GetDirectoryPropertyParser implements IApiResultParseable<Integer> {

    private static final String TAG = "GetDirectoryPropertyParser";

    public GetDirectoryPropertyParser() {
    }

    /**
     * @param response the result of the api
     * @return the directory property
     */
    @Override
    public Integer parse(HttpResponse response) {
        try {
            DirectoryPropertyResponse directoryPropertyResponse;
            try {
                // This string is logged, and the next step parses it instead of reading the
                // entity content again.
                String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.info(TAG, strResult);
                Gson gson = new Gson();
                // Gson returns null for an empty body, which the null check below turns into a
                // JSONException.
                directoryPropertyResponse = gson.fromJson(strResult, DirectoryPropertyResponse.class);
            } catch (JsonSyntaxException e) {
                // JsonSyntaxException and JsonIOException extend Gson's JsonParseException, so
                // they must be caught before it to keep their distinct mappings.
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
            Logger.info(TAG, "directoryPropertyResponse" + directoryPropertyResponse);
            if (directoryPropertyResponse == null) {
                throw new JSONException("GetDirectoryPropertyParser JsonParser is null.");
            }

            // The errno check comes after the null check, so it always reads a parsed object; a
            // nonzero errno becomes a RemoteException carrying that code.
            if (directoryPropertyResponse.errno != 0) {
                throw new RemoteException(directoryPropertyResponse.errno, null);
            }

            // The property value is returned boxed as the Integer result type.
            return directoryPropertyResponse.property;
        } catch (Throwable t) {
            // The private helper's type parameter is inferred as unchecked, so any checked
            // exception from the steps above leaves parse undeclared.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows checked exceptions without declaring them on parse
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
