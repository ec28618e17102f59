/*
 * Checks the HTTP reply of a profile edit request and returns true when the Gson-decoded
 * EditUserInfoResponse has errno 0. The body is read as UTF-8; a null decode throws JSONException
 * and a non-zero errno throws RemoteException with that code. Gson errors are rewritten as
 * JSONException or IOException, and every exception leaves through sneakyThrow, so false is never
 * returned.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.EditUserInfoResponse;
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
 * [编辑用户信息]
 */
public class EditUserInfoParser implements IApiResultParseable<Boolean>{

	private static final String TAG = "EditUserInfoParser";
	
	@Override
	public Boolean parse(HttpResponse httpResponse) {
		String responseJson = null;
		try {
			responseJson = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

			//将json字符串通过gson转换
			Gson gson =new Gson();
			EditUserInfoResponse feedResponse = null;
			try {
			    // Gson returns null for an empty body, and the null check below turns that into a
			    // JSONException.
			    feedResponse = gson.fromJson(responseJson, EditUserInfoResponse.class);
			} catch (JsonSyntaxException e) {
			    throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
			Logger.log(TAG, "EditUserInfoResponse:"+feedResponse);
			//如果返回的结果不是标准的JSON字符串，就抛出异常
			if(feedResponse == null){
				throw new JSONException("EditUserInfoParser JsonParser is null.");
			}

			if (feedResponse.errno != 0) {
                // For example, errno 9 becomes RemoteException(9, null) and the method never
                // reaches return true.
                throw new RemoteException(feedResponse.errno, null);
            }
			return true;
		} catch (Throwable e) {
            // Also catches the exceptions thrown in this block and rethrows them unchanged.
            throw sneakyThrow(e);
        }
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so this throws the original Throwable while the compiler treats it as
		// unchecked.
		throw (T) thrown;
	}
}
