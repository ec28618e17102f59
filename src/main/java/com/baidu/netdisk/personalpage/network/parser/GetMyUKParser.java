/*
 * Reads an HTTP response as text, maps it with Gson onto GetMyUKResponse and returns its uk field
 * as a String. Gson failures become JSONException or IOException, a null model becomes
 * JSONException and a nonzero errno becomes RemoteException.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.GetMyUKResponse;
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
 * 获取我的uk解析类
 * 
 */
public class GetMyUKParser implements IApiResultParseable<String>{

	private static final String TAG = "GetMyUKParser";
	
	@Override
	public String parse(HttpResponse response) throws JSONException, IOException, RemoteException {
		String strResponse;
    	// UTF-8 is the fallback charset, used only if the response declares none.
    	strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
        GetMyUKResponse list = null;
        // JsonSyntaxException and JsonIOException extend JsonParseException and so are caught
        // ahead of it. Each catch keeps just the message when rethrowing as a checked exception.
        try{
        	list = new Gson().fromJson(strResponse, GetMyUKResponse.class);  
        } catch(JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        
        // Written before validation, so null and error responses reach the log as well.
        Logger.log(TAG, "GetMyUKResponse:" + list);
        
        // An empty body makes Gson return null, which is rejected here.
        if (list == null) {
            throw new JSONException("GetMyUKParser JsonParser is null.");
        }
        
        // With errno nonzero, e.g. 1, the caller receives RemoteException(1, null) instead of uk.
        if (list.errno != 0) {
            throw new RemoteException(list.errno, null);
        }
        
        // Not checked for null or empty; a body with errno 0 and no uk yields null.
        return list.uk;
	}

}
