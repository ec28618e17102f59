/*
 * Turns the HTTP reply of a follow request into a Boolean. The body is read as UTF-8 text, mapped
 * by Gson onto AddFollowResponse, then checked for a null result and a non-zero errno. Gson
 * failures become JSONException or IOException, and every failure leaves through sneakyThrow, so
 * callers can get checked exceptions that parse does not declare.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.AddFollowResponse;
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
 * [关注用户]
 */
public class AddFollowParser implements IApiResultParseable<Boolean>{

	private static final String TAG = "AddFollowParser";

	@Override
	public Boolean parse(HttpResponse httpResponse) {
		// Starts as FALSE, but every path that reaches the return has set it to TRUE; failures
		// throw rather than return FALSE.
		Boolean result = Boolean.FALSE;
		String responseJson = null;
		try {
			responseJson = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

			//将json字符串通过gson转换
			Gson gson =new Gson();
			AddFollowResponse feedResponse = null;
			try {
			    feedResponse = gson.fromJson(responseJson, AddFollowResponse.class);
			} catch (JsonSyntaxException e) {
			    // JsonSyntaxException and JsonIOException extend JsonParseException, so they are
			    // caught before the general clause, which takes the remaining Gson parse errors.
			    throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
			Logger.log(TAG, "AddFollowResponse:"+feedResponse);
			//如果返回的结果不是标准的JSON字符串，就抛出异常
			if(feedResponse == null){
				throw new JSONException("AddFollowParser JsonParser is null.");
			}
			
			if (feedResponse.errno != 0) {
                // Any non-zero errno, for example 2, becomes a RemoteException carrying that code
                // and no message.
                throw new RemoteException(feedResponse.errno, null);
            }
			result = Boolean.TRUE;
		} catch (Throwable e) {
            throw sneakyThrow(e);
        }
		return result;
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable is thrown as it is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
