/*
 * Reads the HTTP reply of a fan-list request and returns the fansList of FansInfo entries from the
 * Gson-decoded GetFansListResponse. The body is read as UTF-8 text, logged after decoding, then
 * checked for a null result and a non-zero errno, which raise JSONException and RemoteException.
 * Gson errors become JSONException or IOException, and sneakyThrow lets these checked exceptions
 * escape undeclared.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.FansInfo;
import com.baidu.netdisk.personalpage.network.model.GetFansListResponse;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * [获取粉丝列表]
 */
public class GetFansListParser implements IApiResultParseable<ArrayList<FansInfo>>{

	private static final String TAG = "GetFansListParser";

	@Override
	public ArrayList<FansInfo> parse(HttpResponse httpResponse) {
		String responseJson = null;
		try {
			// UTF-8 is used only when the entity does not name its own charset.
			responseJson = EntityUtils.toString(
					httpResponse.getEntity(), HTTP.UTF_8);

			// 将json字符串通过gson转换
			Gson gson = new Gson();
			GetFansListResponse feedResponse = null;
			try {
				// Subclass catches precede JsonParseException, which handles the remaining Gson
				// parse errors.
				feedResponse = gson.fromJson(responseJson,
						GetFansListResponse.class);
			} catch (JsonSyntaxException e) {
			    throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
			Logger.log(TAG, "GetFansListResponse:" + feedResponse);
			// 如果返回的结果不是标准的JSON字符串，就抛出异常
			if (feedResponse == null) {
				throw new JSONException("GetFansListParser JsonParser is null.");
			}

			if (feedResponse.errno != 0) {
                // For example, errno 11 becomes RemoteException(11, null) and no list is returned.
                throw new RemoteException(feedResponse.errno, null);
            }
			// Returned without a null check; the caller gets the decoded list directly.
			return feedResponse.fansList;
		} catch (Throwable e) {
            // Catches the exceptions thrown above as well and rethrows each one unchanged.
            throw sneakyThrow(e);
        }
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked, erased cast rethrows the original Throwable; nothing is ever returned.
		throw (T) thrown;
	}
}
