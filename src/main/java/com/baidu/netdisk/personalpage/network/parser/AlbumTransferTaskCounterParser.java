/*
 * Checks the HTTP reply of an album transfer-task counter request and yields true when the
 * Gson-decoded AlbumTransferTaskCounterResponse has errno 0. No count or other response field is
 * returned. A null decode, a non-zero errno or a read or Gson failure throws instead, and
 * sneakyThrow lets checked exceptions escape a method that declares none.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.AlbumTransferTaskCounterResponse;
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
 * [等待转存任务的个数]
 */
public class AlbumTransferTaskCounterParser implements IApiResultParseable<Boolean> {

	private static final String TAG = "AlbumTransferTaskCounter";

	@Override
	public Boolean parse(HttpResponse httpResponse) {
		String responseJson = null;
		try {
			// The UTF_8 argument applies only when the entity declares no charset of its own.
			responseJson = EntityUtils.toString(
					httpResponse.getEntity(), HTTP.UTF_8);

			// 将json字符串通过gson转换
			Gson gson = new Gson();
			AlbumTransferTaskCounterResponse feedResponse = null;
			try {
				// Gson returns null for an empty body, which the null check below turns into a
				// JSONException.
				feedResponse = gson.fromJson(responseJson,
						AlbumTransferTaskCounterResponse.class);
			} catch (JsonSyntaxException e) {
			    throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
			Logger.log(TAG, "AlbumTransferTaskCounterResponse:" + feedResponse);
			// 如果返回的结果不是标准的JSON字符串，就抛出异常
			if (feedResponse == null) {
				throw new JSONException("AlbumTransferTaskCounter JsonParser is null.");
			}

			if (feedResponse.errno != 0) {
                // For example, errno 5 ends here as a RemoteException with code 5, so true is
                // never returned for a failed request.
                throw new RemoteException(feedResponse.errno, null);
            }
			return true;
		} catch (Throwable e) {
            // Catches the JSONException and RemoteException thrown above as well, and rethrows
            // every Throwable unchanged.
            throw sneakyThrow(e);
        }
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
