/*
 * Parses an operation-record response into OperaRecordResponse by reading the body as a UTF-8
 * string, logging it, and mapping it with Gson. The result is returned only when it is non-null
 * and errno is zero. Gson failures become JSONException or IOException, and a nonzero errno
 * becomes RemoteException with that code.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.OperaRecordResponse;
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

public class OperaRecordParser implements IApiResultParseable {
	
	private final static String TAG = "OperaRecordParser";

	@Override
	public OperaRecordResponse parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
		OperaRecordResponse response;
		try {
			String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Logger.log(TAG, "result=" + result);
			response = new Gson().fromJson(result, OperaRecordResponse.class);
		} catch (JsonSyntaxException ex) {
			throw new JSONException(ex.getMessage());
		} catch (JsonIOException ex) {
			throw new IOException(ex.getMessage());
		} catch (JsonParseException ex) {
			throw new JSONException(ex.getMessage());
		} catch (IllegalArgumentException ex) {
			throw new JSONException(ex.getMessage());
		}

		Logger.log(TAG, "OperaRecordResponse:" + response);

		if (null == response) {
			throw new JSONException("OperaRecordParser JsonParser is null.");
		}
		
		// This response reports failure in errno rather than errorCode. Any nonzero value aborts
		// the parse; for example errno -1 is thrown as RemoteException(-1, null).
		if (response.errno != 0) {
			throw new RemoteException(response.errno, null);
		}
		return response;
	}
}
