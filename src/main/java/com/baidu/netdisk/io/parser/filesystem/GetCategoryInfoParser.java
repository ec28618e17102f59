/*
 * Decodes the category-info response by streaming the entity through Gson and rejects a null
 * result or a non-zero errno. It then copies each map key into its CategoryInfo as the numeric id
 * and returns the map's values. Failures inside the decode block become JSONException or
 * IOException, and sneakyThrow rethrows every failure without a throws clause.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.CategoryInfo;
import com.baidu.netdisk.io.model.filesystem.CategoryInfoResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * @des 解析CategoryInfo的Http请求返回值
 */
public class GetCategoryInfoParser implements IApiResultParseable<Collection<CategoryInfo>> {

    private static final String TAG = "GetCategoryInfoParser";

    @Override
    public Collection<CategoryInfo> parse(HttpResponse response) {
        try {
            CategoryInfoResponse categoryInfoResponse;
            try {
                Reader reader = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                Gson gson = new Gson();
                categoryInfoResponse = gson.fromJson(reader, CategoryInfoResponse.class);
            } catch (JsonSyntaxException ex) {
                throw new JSONException(ex.getMessage());
            } catch (JsonIOException ex) {
                throw new IOException(ex.getMessage());
            } catch (JsonParseException ex) {
                throw new JSONException(ex.getMessage());
            } catch (IllegalArgumentException ex) {
                throw new JSONException(ex.getMessage());
            }
            // Logged before the null check, so a null decode appears in the log as null.
            Logger.info(TAG, "categoryInfoResponse:" + categoryInfoResponse);
            if (categoryInfoResponse == null) {
                throw new JSONException("GetCategoryInfoParser JsonParser is null.");
            }

            if (categoryInfoResponse.errno != 0) {
                throw new RemoteException(categoryInfoResponse.errno, null);
            }
            
            // The map is keyed by the category id as text; for key "3" the value's id becomes 3. A
            // non-numeric key raises NumberFormatException outside the conversion block, so it
            // reaches the caller unconverted.
            for (String key : categoryInfoResponse.info.keySet()) {
                CategoryInfo info = categoryInfoResponse.info.get(key);
                info.id = Integer.parseInt(key);
            }

            // Returns the map's values collection, which holds the same objects whose ids were set
            // above.
            return categoryInfoResponse.info.values();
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
