/*
 * Reads the HTTP reply of a document preview request and returns the docdata string of the
 * Gson-decoded DocViewResponse. The UTF-8 body must decode to a non-null object whose errno is 0;
 * otherwise a JSONException or a RemoteException with that errno is thrown. Gson errors are mapped
 * to JSONException or IOException, and sneakyThrow passes every failure out undeclared.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.DocViewResponse;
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
 * [文档预览]
 */
public class DocViewParser implements IApiResultParseable<String>{

	private static final String TAG = "DocViewParser";
	
	@Override
	public String parse(HttpResponse httpResponse) {
		String responseJson = null;
		try {
			// UTF-8 is the fallback charset, used when the entity names none.
			responseJson = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

			//将json字符串通过gson转换
			Gson gson =new Gson();
			DocViewResponse feedResponse = null;
			try {
			    feedResponse = gson.fromJson(responseJson, DocViewResponse.class);
			} catch (JsonSyntaxException e) {
			    // The two specific Gson exceptions are caught before their superclass
			    // JsonParseException, which then takes any other Gson parse error.
			    throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
			Logger.log(TAG, "DocViewResponse:"+feedResponse);
			//如果返回的结果不是标准的JSON字符串，就抛出异常
			if(feedResponse == null){
				throw new JSONException("DocViewParser JsonParser is null.");
			}
			
			if (feedResponse.errno != 0) {
                // A non-zero errno, say 4, becomes RemoteException(4, null).
                throw new RemoteException(feedResponse.errno, null);
            }
			// Returned exactly as decoded, with no check for null or empty.
			return feedResponse.docdata;
		} catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the caught Throwable itself is thrown.
		throw (T) thrown;
	}

}
