/*
 * Reads the HTTP reply that lists albums waiting for transfer and returns the Gson-decoded
 * AlbumOperationList itself, which carries its own errno. The UTF-8 body is logged in full before
 * decoding. A null decode throws JSONException and a non-zero errno throws RemoteException with
 * that code. Every failure is rethrown through sneakyThrow without being declared.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.AlbumOperationList;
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
 * [需要转存的专辑列表信息]
 */
public class GetAlbumOperationListParser implements IApiResultParseable<AlbumOperationList> {

	private static final String TAG = "GetAlbumOperationListParser";

	@Override
	public AlbumOperationList parse(HttpResponse httpResponse) {
		String responseJson = null;
		try {
			responseJson = EntityUtils.toString(
					httpResponse.getEntity(), HTTP.UTF_8);
			// Logging the raw content first keeps a record of bodies that later fail to decode.
			Logger.log(TAG, "content=" + responseJson);

			// 将json字符串通过gson转换
			Gson gson = new Gson();
			AlbumOperationList albumOperationRecord = null;
			try {
				// Gson returns null for an empty body; syntax and argument errors become
				// JSONException, I/O errors IOException.
				albumOperationRecord = gson.fromJson(responseJson,
						AlbumOperationList.class);
			} catch (JsonSyntaxException e) {
			    throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
			Logger.log(TAG, "albumOperationRecord:" + albumOperationRecord);
			// 如果返回的结果不是标准的JSON字符串，就抛出异常
			if (albumOperationRecord == null) {
				throw new JSONException("GetAlbumOperationListParser JsonParser is null.");
			}

			if (albumOperationRecord.errno != 0) {
                // For example, errno 8 becomes RemoteException(8, null) rather than a returned
                // list.
                throw new RemoteException(albumOperationRecord.errno, null);
            }
			return albumOperationRecord;
		} catch (Throwable e) {
            // Also catches the exceptions thrown above and rethrows them unchanged.
            throw sneakyThrow(e);
        }
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to erased T makes the compiler treat any Throwable as unchecked; the original
		// is thrown.
		throw (T) thrown;
	}
}
