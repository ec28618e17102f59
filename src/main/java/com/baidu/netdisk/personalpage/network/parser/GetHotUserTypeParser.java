/*
 * Turns an HTTP response into the hotUserTypeList of HotUserType by mapping the body onto
 * GetHotUserTypeResponse with Gson. Unlike most of its sibling parsers it logs the raw body before
 * parsing and the mapped model after, so a body Gson rejects still leaves a trace. Gson errors, a
 * null model and a nonzero errno each end in an exception.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.GetHotUserTypeResponse;
import com.baidu.netdisk.personalpage.network.model.HotUserType;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 热门网盘达人分类解析类
 * 
 */
public class GetHotUserTypeParser implements IApiResultParseable<ArrayList<HotUserType>>{

	private static final String TAG = "GetHotUserTypeParser";
	
	@Override
	public ArrayList<HotUserType> parse(HttpResponse response) throws JSONException, IOException, RemoteException {
		String strResponse;
	        // The response's declared charset is used when present, otherwise UTF-8.
	        strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
	        // Logged before parsing, so the exact text is visible even when Gson throws below.
	        Logger.log(TAG, "GetHotUserTypeResponse:" + strResponse);
	        
	        GetHotUserTypeResponse list = null;
	        // Catch order follows the type hierarchy: JsonSyntaxException and JsonIOException
	        // before their parent JsonParseException. JsonIOException maps to IOException; syntax,
	        // parse and IllegalArgumentException failures map to JSONException.
	        try{
	        	list = new Gson().fromJson(strResponse, GetHotUserTypeResponse.class);  
	        } catch(JsonSyntaxException ex) {
	            throw new JSONException(ex.getMessage());
	        } catch (JsonIOException ex) {
	            throw new IOException(ex.getMessage());
	        } catch (JsonParseException ex) {
	            throw new JSONException(ex.getMessage());
	        } catch (IllegalArgumentException ex) {
	            throw new JSONException(ex.getMessage());
	        }
	        
	        // The second log line shows the model, or "null" if Gson produced none.
	        Logger.log(TAG, "GetHotUserTypeResponse:" + list);
	        
	        // Covers an empty body, for which Gson returns null.
	        if (list == null) {
	            throw new JSONException("GetHotUserTypeParser JsonParser is null.");
	        }
	        
	        // A nonzero errno, e.g. 3, gives RemoteException(3, null) and the list is dropped.
	        if (list.errno != 0) {
	            throw new RemoteException(list.errno, null);
	        }
	        
	        // Returned as built by Gson; null if absent from the body.
	        return list.hotUserTypeList;
	}

}
