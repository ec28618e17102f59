/*
 * Maps a UTF-8 reply body with Gson onto ProductInfoListResponse and turns the product list into
 * an Integer flag. It is the one parser here that does not look at an error code. Any reply that
 * maps to an object yields 0 or 1, and only mapping faults or an empty body throw.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.ProductInfoListResponse;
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
 * Reads the products the account holds: 1 when it holds any (a VIP account), else 0.
 */
public class GetAccountIsVipParser implements IApiResultParseable<Integer> {

    private static final String TAG = "GetAccountIsVipParser";

    @Override
    public Integer parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        ProductInfoListResponse response;
        try {
            String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Logger.d(TAG, data);
            response = new Gson().fromJson(data, ProductInfoListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // A null from Gson, as for an empty body, is still an error rather than a 0.
        if (response == null) {
            throw new JSONException("GetAccountIsVipParser JsonParser is null.");
        }
        // Absent and empty lists both give 0. For example, a list with two products gives 1 and []
        // gives 0, so callers never see the count itself.
        return (response.infoList != null && !response.infoList.isEmpty()) ? 1 : 0;
    }
}
