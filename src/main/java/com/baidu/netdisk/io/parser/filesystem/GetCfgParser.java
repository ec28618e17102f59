/*
 * Parses a configuration response whose shape depends on the config name given at construction.
 * parse reads the body as UTF-8 text and logs it. Only for the android_path name does it hand the
 * text to parseDownloadDestinationConfigResponse, which decodes it with Gson and returns the
 * browserDownloadUrl array. Any other name logs an UnsupportedOperationException and returns null
 * instead of throwing. Decode errors become JSONException or IOException, and sneakyThrow rethrows
 * all failures without a throws clause.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.GetDownloadDestinationConfigResponse;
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
public class GetCfgParser implements IApiResultParseable<String[]> {

    private static final String TAG = "GetCfgParser";
    /**
     * The only name parse handles; callers pass it to the constructor.
     */
    public static final String CONFIG_NAME_ANDROID_PATH = "android_path";
    /**
     * Selects the parsing branch in parse; fixed at construction.
     */
    private final String mName;

    public GetCfgParser(final String name) {
        mName = name;
    }

    @Override
    public String[] parse(HttpResponse response) {
        try {
            String jsonParser;
            try {
                jsonParser = EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (IllegalArgumentException ex) {
                throw new JSONException(ex.getMessage());
            }

            Logger.debug(TAG, "GetCfgParser:" + jsonParser);
            if (CONFIG_NAME_ANDROID_PATH.equals(mName)) {
                return parseDownloadDestinationConfigResponse(jsonParser);
            } else {
                Logger.error(TAG, "GetCfgParser failed",
                        new UnsupportedOperationException("Unknown config name:" + mName));
                // The exception is only logged, never thrown, so callers must check for null.
                return null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private String[] parseDownloadDestinationConfigResponse(final String jsonParser)
            throws RemoteException, IOException, JSONException {
        try {
            Gson gson = new Gson();
            GetDownloadDestinationConfigResponse cfg = gson.fromJson(jsonParser,
                    GetDownloadDestinationConfigResponse.class);
            if (cfg == null) {
                throw new JSONException("GetCfgParser JsonParser is null.");
            }

            if (cfg.errno != 0) {
                throw new RemoteException(cfg.errno, null);
            }

            Logger.debug(TAG, "GetCfgParser:" + cfg);
            // Walks cfg, androidPath and browserDownloadUrl. If either of the first two levels is
            // missing, the resulting NullPointerException is caught below and turned into a
            // JSONException. A present path with no browserDownloadUrl returns null.
            return cfg.cfg.androidPath.browserDownloadUrl;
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
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
