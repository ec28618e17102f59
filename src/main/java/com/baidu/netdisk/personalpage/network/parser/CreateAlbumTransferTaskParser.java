/*
 * Reads the HTTP reply of a create-transfer-task request and returns the eventId string from the
 * Gson-decoded CreateAlbumTransferTaskResponse. The body is read as UTF-8, a null decode becomes a
 * JSONException, and a non-zero errno becomes a RemoteException holding that code. All exceptions,
 * checked ones included, pass out through sneakyThrow.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.CreateAlbumTransferTaskResponse;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * [创建转存任务]
 */
public class CreateAlbumTransferTaskParser implements IApiResultParseable<String> {

	private static final String TAG = "CreateAlbumTransferTaskParser";

	@Override
	public String parse(HttpResponse httpResponse) {
		String responseJson = null;
		try {
			responseJson = EntityUtils.toString(
					httpResponse.getEntity(), HTTP.UTF_8);

			// 将json字符串通过gson转换
			Gson gson = new Gson();
			CreateAlbumTransferTaskResponse feedResponse = null;
			try {
				// Gson yields null for an empty body; syntax and argument errors are rewritten as
				// JSONException and I/O errors as IOException.
				feedResponse = gson.fromJson(responseJson,
						CreateAlbumTransferTaskResponse.class);
			} catch (JsonSyntaxException e) {
			    throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
			Logger.log(TAG, "CreateAlbumTransferTaskResponse:" + feedResponse);
			// 如果返回的结果不是标准的JSON字符串，就抛出异常
			if (feedResponse == null) {
				throw new JSONException("CreateAlbumTransferTaskParser JsonParser is null.");
			}

			if (feedResponse.errno != 0) {
                // For example, errno 12 surfaces as RemoteException(12, null) and no eventId is
                // returned.
                throw new RemoteException(feedResponse.errno, null);
            }
			// Returned as decoded, with no check for null or empty.
			return feedResponse.eventId;
		} catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to an erased T lets the original Throwable pass the compiler's
		// checked-exception rules; the method never returns.
		throw (T) thrown;
	}
}
