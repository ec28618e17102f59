/*
 * Reads the HTTP reply of a dynamic feed request and returns the records list of the Gson-decoded
 * GetDynamicFeedListResponse. The body is read as UTF-8 and decoded without logging. A null decode
 * raises JSONException, and a non-zero errno raises RemoteException carrying that code. Gson
 * failures are converted to JSONException or IOException, and sneakyThrow passes all exceptions
 * out undeclared.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.GetDynamicFeedListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * [获取动态列表]
 */
public class GetDynamicFeedListParser implements IApiResultParseable<ArrayList<Feed>>{

	private static final String TAG = "GetDynamicListParser";

	@Override
	public ArrayList<Feed> parse(HttpResponse httpResponse) {
		String responseJson = null;
		try {
			responseJson = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			//将json字符串通过gson转换
			Gson gson =new Gson();
			GetDynamicFeedListResponse feedResponse = null;
			try {
			    // JsonSyntaxException and JsonIOException are caught before their superclass
			    // JsonParseException, which then covers any other Gson parse error.
			    feedResponse = gson.fromJson(responseJson, GetDynamicFeedListResponse.class);
			} catch (JsonSyntaxException e) {
			    throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
			//如果返回的结果不是标准的JSON字符串，就抛出异常
			if(feedResponse == null){
				// An empty body decodes to null in Gson and ends here.
				throw new JSONException("GetDynamicListParser JsonParser is null.");
			}
			if (feedResponse.errno != 0) {
                // For example, errno 10 becomes RemoteException(10, null) and no records are
                // returned.
                throw new RemoteException(feedResponse.errno, null);
            }
			// Returned as decoded, without a null check.
			return feedResponse.records;
		} catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure turns the cast into a no-op, so the caught Throwable is thrown unchanged.
		throw (T) thrown;
	}
}
