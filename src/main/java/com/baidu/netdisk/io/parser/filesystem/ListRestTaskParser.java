/*
 * Parses the offline-download task list response. The whole body is read as a UTF-8 string and
 * logged, then Gson maps it onto ListRestTaskResponse. The object is returned only when it is
 * non-null and its errorCode is zero. Gson errors become JSONException, or IOException for reader
 * failures, and a nonzero errorCode is raised as RemoteException carrying that code.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.ListRestTaskResponse;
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
 * Description: 列出离线下载任务的api接口的解析类
 *
 */
public class ListRestTaskParser implements IApiResultParseable<ListRestTaskResponse> {
	
	private final static String TAG = "ListTaskRestParser";

	@Override
	public ListRestTaskResponse parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
		ListRestTaskResponse response;
		try {
			String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Logger.log(TAG, "result=" + result);
			response = new Gson().fromJson(result, ListRestTaskResponse.class);
		} catch (JsonSyntaxException ex) {
			throw new JSONException(ex.getMessage());
		} catch (JsonIOException ex) {
			throw new IOException(ex.getMessage());
		} catch (JsonParseException ex) {
			throw new JSONException(ex.getMessage());
		} catch (IllegalArgumentException ex) {
			throw new JSONException(ex.getMessage());
		}

		Logger.log(TAG, "ListTaskRestResponse:" + response);

		// Gson yields null for an empty body, so an empty response is reported as a parse failure
		// instead of being returned to the caller.
		if (null == response) {
			throw new JSONException("ListTaskRestParser JsonParser is null.");
		}
		
		if (response.errorCode != 0) {
			throw new RemoteException(response.errorCode, null);
		}
		return response;
	}
}
