/*
 * Parses the task progress reply into QueryRestTaskProgressResponse in a fixed order: read, log,
 * map, validate. The UTF-8 body is logged and Gson maps it, with Gson's exceptions replaced by
 * JSONException or IOException. A null mapping is rejected, and the object is returned only when
 * errorCode is zero.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskProgressResponse;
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
 * Description: 查询离线下载任务进度的接口的解析类
 *
 */
public class QueryRestTaskProgressParser implements IApiResultParseable<QueryRestTaskProgressResponse> {
	
	private final static String TAG = "QueryTaskRestProgressParser";

	@Override
	public QueryRestTaskProgressResponse parse(HttpResponse httpResponse) throws JSONException, IOException,
			RemoteException {
		QueryRestTaskProgressResponse response;
		try {
			// EntityUtils.toString consumes the whole entity, so the stream cannot be read again
			// after this line.
			String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Logger.log(TAG, "content=" + result);
            response = new Gson().fromJson(result, QueryRestTaskProgressResponse.class);
		} catch (JsonSyntaxException ex) {
			throw new JSONException(ex.getMessage());
		} catch (JsonIOException ex) {
			throw new IOException(ex.getMessage());
		} catch (JsonParseException ex) {
			throw new JSONException(ex.getMessage());
		} catch (IllegalArgumentException ex) {
			throw new JSONException(ex.getMessage());
		}

		Logger.log(TAG, "QueryTaskRestResponse:" + response);
		if (null == response) {
			throw new JSONException("QueryTaskRestProgressParser JsonParser is null.");
		}
		
		// Any nonzero errorCode, for example 2, is thrown as RemoteException(2, null).
		if (response.errorCode != 0) {
			throw new RemoteException(response.errorCode, null);
		}
		
		return response;
	}
	

}
