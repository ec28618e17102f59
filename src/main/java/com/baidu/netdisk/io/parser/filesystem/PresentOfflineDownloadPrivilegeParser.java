/*
 * Checks the result of a request whose reply is used only for its status. The UTF-8 body is logged
 * and mapped with Gson onto RestResponse, and only its errorCode is read. A null mapping throws
 * JSONException and a nonzero errorCode throws RemoteException. Success returns null because the
 * type is Void, so the caller learns the outcome solely from whether parse throws.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.RestResponse;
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
 * 赠送离线下载特权
 */
public class PresentOfflineDownloadPrivilegeParser implements IApiResultParseable<Void> {
	
	private final static String TAG = "PresentOfflineDownloadPrivilegeParser";

	@Override
	public Void parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
		RestResponse response;
		try {
			String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Logger.log(TAG, "content = " + content);
			response = new Gson().fromJson(content, RestResponse.class);
		} catch (JsonSyntaxException ex) {
			throw new JSONException(ex.getMessage());
		} catch (JsonIOException ex) {
			throw new IOException(ex.getMessage());
		} catch (JsonParseException ex) {
			throw new JSONException(ex.getMessage());
		} catch (IllegalArgumentException ex) {
			throw new JSONException(ex.getMessage());
		}
		
		if (null == response) {
			throw new JSONException("PresentOfflineDownloadPrivilegeParser content is null.");
		}
		
		if (response.errorCode != 0) {
			throw new RemoteException(response.errorCode, null);
		}
		
		// Nothing from the body is handed back; reaching this line means errorCode was zero.
		return null;
	}
}
