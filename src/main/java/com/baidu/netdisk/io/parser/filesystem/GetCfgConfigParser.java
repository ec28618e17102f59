/*
 * Decodes the response body with Gson into a CfgConfigResponse and returns its cfg member. The
 * body is read as UTF-8 text and logged first. A null decode or a non-zero errno is rejected, and
 * Gson, null and argument errors become JSONException or IOException. sneakyThrow rethrows every
 * failure without a throws clause.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.CfgConfig;
import com.baidu.netdisk.io.model.filesystem.CfgConfigResponse;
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
 * @des 解析配置的Http请求返回值
 */
public class GetCfgConfigParser implements IApiResultParseable<CfgConfig> {

    private static final String TAG = "GetCfgConfigParser";

    @Override
    public CfgConfig parse(HttpResponse response) {
        try {
            String jsonParser;
            try {
                jsonParser = EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (IllegalArgumentException ex) {
                throw new JSONException(ex.getMessage());
            }

            Logger.debug(TAG, "GetCfgConfigParser:" + jsonParser);
            try {
                Gson gson = new Gson();
                // The body was read into a string before decoding, which is what lets it be logged
                // above.
                CfgConfigResponse cfg = gson.fromJson(jsonParser, CfgConfigResponse.class);
                if (cfg == null) {
                    throw new JSONException("GetCfgConfigParser JsonParser is null.");
                }
                // A non-zero errno means the server reported an error, and its code is carried in
                // the RemoteException.
                if (cfg.errno != 0) {
                    throw new RemoteException(cfg.errno, null);
                }

                Logger.debug(TAG, "GetCfgParser:" + cfg);
                // May be null when the body has errno 0 but no cfg field; that null is returned as
                // is.
                return cfg.cfg;
            } catch (JsonSyntaxException ex) {
                throw new JSONException(ex.getMessage());
            } catch (JsonIOException ex) {
                throw new IOException(ex.getMessage());
            } catch (NullPointerException ex) {
                throw new JSONException(ex.getMessage());
            } catch (JsonParseException ex) {
                throw new JSONException(ex.getMessage());
            } catch (IllegalArgumentException ex) {
                throw new JSONException(ex.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
