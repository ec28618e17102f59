/*
 * Extracts a single URL string from an HTTP response by mapping the body onto
 * GetUnzipDownloadUrlResponse with Gson. Beyond the null-model and errno checks shared with the
 * other parsers, it also rejects a success response whose url is null or empty, so only a
 * non-empty url is returned.
 */
package com.baidu.netdisk.personalpage.network.parser;

import android.text.TextUtils;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.GetUnzipDownloadUrlResponse;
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
 * 获取解压下载url解析类
 * 
 */
public class GetUnzipDownloadUrlParser implements
		IApiResultParseable<String> {

	private final static String TAG = "SharelinkCountParser";

	@Override
	public String parse(HttpResponse response) throws JSONException, IOException, RemoteException {
		// The declared charset takes precedence; UTF-8 is the fallback.
		String strResponse = EntityUtils.toString(response.getEntity(),
				"UTF-8");
		GetUnzipDownloadUrlResponse list = null;
		// JsonSyntaxException and JsonIOException precede their parent JsonParseException in the
		// catches. JsonIOException is rethrown as IOException, every other parse failure as
		// JSONException.
		try{
			list = new Gson().fromJson(strResponse,
					GetUnzipDownloadUrlResponse.class);
		} catch(JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
		
		// Logged before validation, so failed results are logged as well.
		Logger.log(TAG, "GetUnzipDownloadUrlParser:" + list);

		// An empty body gives a null model from Gson and ends here.
		if (list == null) {
			throw new JSONException("SharelinkCountParser JsonParser is null.");
		}
		
		// errno is checked before url, so a server error is reported as RemoteException even when
		// url is empty.
		if (list.errno != 0) {
			throw new RemoteException(list.errno, null);
		}
		
		// TextUtils.isEmpty is true for both null and "", so errno 0 without a usable url still
		// fails.
		if (TextUtils.isEmpty(list.url)) {
			throw new JSONException("SharelinkCountParser JsonParser is null.");
		}

		return list.url;
	}

}
