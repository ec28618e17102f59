/*
 * Reads the HTTP reply of a follow-status query into a Pair. The body is decoded as UTF-8 text by
 * Gson into CheckRelationResponse. A null result or a non-zero errno throws; otherwise the pair
 * carries true and the response's type value. Gson errors are rewritten as JSONException or
 * IOException, and sneakyThrow rethrows every failure without declaring it.
 */
package com.baidu.netdisk.personalpage.network.parser;

import android.util.Pair;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.CheckRelationResponse;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * [查询关注状态]
 */
public class CheckRelationParser implements IApiResultParseable<Pair<Boolean, Integer>>{

	private static final String TAG = "CheckRelationParser";
	
	@Override
	public Pair<Boolean, Integer> parse(HttpResponse httpResponse) {
		String responseJson = null;
		try {
			responseJson = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

			//将json字符串通过gson转换
			Gson gson =new Gson();
			CheckRelationResponse feedResponse = null;
			try {
			    // Subclass catches (syntax, I/O) precede JsonParseException because Java rejects a
			    // subclass catch placed after its superclass.
			    feedResponse = gson.fromJson(responseJson, CheckRelationResponse.class);
			} catch (JsonSyntaxException e) {
			    throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
			Logger.log(TAG, "CheckRelationResponse:"+feedResponse);
			//如果返回的结果不是标准的JSON字符串，就抛出异常
			if(feedResponse == null){
				throw new JSONException("CheckRelationParser JsonParser is null.");
			}
			
			if (feedResponse.errno != 0) {
                // A non-zero errno such as 3 becomes RemoteException(3, null), and the pair below
                // is never built.
                throw new RemoteException(feedResponse.errno, null);
            }
			// The first element is always true here, since every failure throws; only the second
			// element, the server's type value, varies.
			return new Pair<>(true, feedResponse.type);
		} catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast to T a no-op, so the caught Throwable, checked or not, is
		// rethrown unchanged; nothing is ever returned.
		throw (T) thrown;
	}
}
