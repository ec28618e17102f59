/*
 * Reads the reply to an album batch-transfer query and returns a pair of a finished flag and the
 * failList of the bound QueryAlbumTransferTaskResponse. The UTF-8 body is bound with Gson, and a
 * null result throws JSONException. A nonzero errno throws RemoteException unless failList is
 * non-empty, in which case the pair reports finished along with those failures. With errno 0,
 * finished means process equals 100. The outer catch rethrows every throwable unchanged through a
 * generic helper.
 */
package com.baidu.netdisk.personalpage.network.parser;

import android.util.Pair;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.QueryAlbumTransferTaskResponse;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * @Description 相册批量转存任务查询返回解析器
 */
public class QueryAlbumTransferTaskParser implements IApiResultParseable<Pair<Boolean, ArrayList<InfoResponse>>> {
    private static final String TAG = "QueryAlbumTransferTaskParser";
    /**
     * This value of process marks the task done; any other value, such as 60, yields an unfinished
     * pair.
     */
    private static final int MAX_PROCESS = 100;
    @Override
    public Pair<Boolean, ArrayList<InfoResponse>> parse(final HttpResponse response) {
        try {
            final String result = EntityUtils.toString(response.getEntity(), "UTF-8");
            QueryAlbumTransferTaskResponse jsonResult = null;
            try {
                final Gson gson = new Gson();
                jsonResult = gson.fromJson(result, QueryAlbumTransferTaskResponse.class);
            } catch (final JsonSyntaxException e) {
                // Other JsonParseException subtypes are not caught here; being unchecked, they
                // pass through the outer catch unchanged.
                throw new JSONException(e.getMessage());
            } catch (final JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (final IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
            Logger.d(TAG, "QueryAlbumTransferTaskResponse:" + jsonResult);
            if (jsonResult == null) {
                throw new JSONException("QueryAlbumTransferTaskParser JsonParser is null.");
            }
            Pair<Boolean, ArrayList<InfoResponse>> infoPair = null;
            if (jsonResult.errno != 0) {
                // An error reply that still lists failures is returned, with true, as a finished
                // result instead of being thrown; only an error with no listed failures throws.
                if (!CollectionUtils.isNotEmpty(jsonResult.failList)) {
                    throw new RemoteException(jsonResult.errno, null);
                } else {
                    infoPair = new Pair<>(true, jsonResult.failList);
                }

            } else {
                boolean isFinished = false;
                if (jsonResult.process == MAX_PROCESS) {
                    isFinished = true;
                } else {
                    isFinished = false;
                }
                // failList is passed on as bound, without the emptiness check used on the error
                // path.
                infoPair = new Pair<>(isFinished, jsonResult.failList);

            }
            return infoPair;
        } catch (final Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
