/*
 * Checks a status-only response. The UTF-8 body is logged, mapped by Gson onto DefaultResponse but
 * held through the Response type, and only its errno is inspected. parse returns null on success,
 * so callers rely solely on whether it throws. Gson errors surface as JSONException or
 * IOException, a null mapping as JSONException, and a nonzero errno as RemoteException after it is
 * logged.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.DefaultResponse;
import com.baidu.netdisk.io.model.filesystem.Response;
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

public class QueryActivityParser implements IApiResultParseable<Void> {
	
	private final static String TAG = "QueryActivityParser";

	@Override
	public Void parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
		// Declared as Response, so after parsing only what Response exposes, such as errno, is
		// used.
		Response response;
		try {
			String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Logger.log(TAG, TAG + ":" + result);
            response = new Gson().fromJson(result, DefaultResponse.class);
		} catch (JsonSyntaxException ex) {
			throw new JSONException(ex.getMessage());
		} catch (JsonIOException ex) {
			throw new IOException(ex.getMessage());
		} catch (JsonParseException ex) {
			throw new JSONException(ex.getMessage());
		} catch (IllegalArgumentException ex) {
			throw new JSONException(ex.getMessage());
		}

		Logger.log(TAG, TAG + ":" + response);

		if (null == response) {
			throw new JSONException(TAG + " JsonParser is null.");
		}
		
		if (response.errno != 0) {
			Logger.log(TAG, TAG + ":" + response.errno);
			throw new RemoteException(response.errno, null);
		}
		return null;
	}
}
