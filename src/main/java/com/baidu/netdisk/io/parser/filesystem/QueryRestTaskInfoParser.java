/*
 * Parses the task-information query reply into QueryRestTaskListResponse. The entity is read fully
 * as a UTF-8 string so it can be logged before Gson maps it. Gson syntax and parse errors and
 * IllegalArgumentException become JSONException, and reader errors become IOException. A null
 * result is rejected, a nonzero errorCode is thrown as RemoteException with that code, and
 * otherwise the mapped object is returned.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskListResponse;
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
 * Description: 查询任务信息的api接口的解析类
 *
 */
public class QueryRestTaskInfoParser implements IApiResultParseable<QueryRestTaskListResponse> {
	
	private final static String TAG = "QueryTaskRestInfoParser";

	@Override
	public QueryRestTaskListResponse parse(HttpResponse httpResponse) throws JSONException, IOException,
			RemoteException {
		QueryRestTaskListResponse response;
		try {
			String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Logger.log(TAG, "QueryTaskRestResponse content===" + result);
            response = new Gson().fromJson(result, QueryRestTaskListResponse.class);
		} catch (JsonSyntaxException ex) {
			throw new JSONException(ex.getMessage());
		} catch (JsonIOException ex) {
			throw new IOException(ex.getMessage());
		} catch (JsonParseException ex) {
			throw new JSONException(ex.getMessage());
		} catch (IllegalArgumentException ex) {
			throw new JSONException(ex.getMessage());
		}
		// This log runs before the null check, so a null result shows up in the log as the text
		// null.
		Logger.log(TAG, "QueryTaskRestResponse:" + response);
		if (null == response) {
			throw new JSONException("QueryTaskRestInfoParser JsonParser is null.");
		}
		
		if (response.errorCode != 0) {
			throw new RemoteException(response.errorCode, null);
		}
		return response;
	}
}
