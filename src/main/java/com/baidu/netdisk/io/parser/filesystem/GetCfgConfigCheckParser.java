/*
 * Reads the response body as UTF-8 text and turns every key of its cfg object into a name/value
 * pair. It returns null when cfg is absent or has no keys. When a JSON step fails, the failure is
 * only logged and the list built so far is returned.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 解析配置文件中需要检测的配置的Http请求返回值
 */
public class GetCfgConfigCheckParser implements IApiResultParseable<ArrayList<NameValuePair>> {

    private static final String TAG = "GetCfgConfigCheckParser";

    public static void main(String[] args) {}

    @Override
    public ArrayList<NameValuePair> parse(HttpResponse response) {
        try {
            String jsonParser;
            try {
                jsonParser = EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (IllegalArgumentException ex) {
                throw new JSONException(ex.getMessage());
            }

            ArrayList<NameValuePair> config = new ArrayList<NameValuePair>();
            try {
                JSONObject jsonObject = new JSONObject(jsonParser);
                JSONObject cfgJson = jsonObject.optJSONObject("cfg");
                if (cfgJson == null) {
                    // optJSONObject yields null when cfg is missing or is not an object, so the
                    // caller gets null rather than an empty list.
                    return null;
                }

                JSONArray jsonNames = cfgJson.names();
                // names() yields null for an object with no keys.
                if (jsonNames == null) {
                    return null;
                }

                for (int i = 0; i < jsonNames.length(); i++) {
                    config.add(new BasicNameValuePair(jsonNames.getString(i), cfgJson
                            .getString(jsonNames.getString(i))));
                }
            } catch (JSONException e) {
                // Not rethrown: a body that is not JSON, for example, returns an empty list, and a
                // failure midway keeps the pairs already added.
                Logger.info(TAG, "", e);
            }
            Logger.debug(TAG, "GetCfgConfigParser:" + jsonParser);

            return config;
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
