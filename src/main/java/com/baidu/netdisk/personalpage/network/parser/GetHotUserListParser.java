/*
 * Decodes an HTTP response into GetHotUserListResponse with Gson and returns its hotUserList of
 * HotUserInfo. The body is read once as text, parsed, logged, then checked for a null model and
 * for a nonzero errno before the list is handed back. Gson's unchecked exceptions are rethrown as
 * the checked JSONException or IOException that parse declares.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.GetHotUserListResponse;
import com.baidu.netdisk.personalpage.network.model.HotUserInfo;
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
 * 热门网盘达人列表解析类
 * 
 */
public class GetHotUserListParser implements
		IApiResultParseable<ArrayList<HotUserInfo>> {

	private static final String TAG = "GetHotUserListParser";
	
	@Override
	public ArrayList<HotUserInfo> parse(HttpResponse response) throws JSONException, IOException, RemoteException {
		String strResponse;
        // UTF-8 is used only when the response names no charset of its own.
        strResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
        GetHotUserListResponse list = null;
        // JsonSyntaxException and JsonIOException must precede JsonParseException, which they
        // extend; placed after it they would be unreachable. Only the message survives the
        // conversion, not the cause.
        try{
        	list = new Gson().fromJson(strResponse, GetHotUserListResponse.class);  
        } catch(JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        
        // Runs before the checks, so null and error results are also logged.
        Logger.log(TAG, "GetHotUserListResponse:" + list);
        
        // Gson returns null for an empty body, so this check stops a later NullPointerException.
        if (list == null) {
            throw new JSONException("GetHotUserListParser JsonParser is null.");
        }
        
        // Any nonzero errno, positive or negative, becomes RemoteException with that code.
        if (list.errno != 0) {
            throw new RemoteException(list.errno, null);
        }
        
        // May be null when the body has errno 0 but no list field.
        return list.hotUserList;
	}

}
