package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.GetDlinkResponse;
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

/**
 * Implement of IApiResultParseable interface, responsible for parsing the Api with the operation
 * of get dlink for the file.
 */
public class GetDlinkParser implements IApiResultParseable<String>{
    private static final String TAG = "GetDlinkParser";

    /**
     * Parse the response of the Api and convert it to the down link of the file.
     * @param response the result of the api
     * @return the down link
     */
    @Override
    public String parse(HttpResponse response) {
        try {
            GetDlinkResponse dlinkResponse;
            try {
               String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
               Logger.debug(TAG, "GetDlinkParser:"+strResult);

               Gson gson = new Gson();
               dlinkResponse = gson.fromJson(strResult, GetDlinkResponse.class);
               // Gson returns null for an empty body.
               if (dlinkResponse == null) {
                  // The null and errno checks sit inside the inner try. The Gson catches below do
                  // not match the exceptions they throw.
                  throw new JSONException("GetDlinkParser JsonParser is null.");
               }
               if (dlinkResponse.errno != 0) {
                  Logger.debug(TAG, "dlinkResponse.errno = "+dlinkResponse.errno);
                  throw new RemoteException(dlinkResponse.errno, null);
               }
               Logger.debug(TAG, "GetDlinkParser:"+ dlinkResponse);
               // With errno 0 and no dlink field, null is returned.
               return dlinkResponse.dlink;

            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
        } catch (Throwable t) {
            // Rethrows checked exceptions unwrapped, even though parse declares none.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows checked exceptions without declaring them on parse
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
