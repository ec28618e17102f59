/*
 * Reads the HTTP reply of an album file-list request and returns the list of FeedFile entries from
 * the Gson-decoded GetAlbumFileListResponse. The UTF-8 body must decode to a non-null object with
 * errno 0; otherwise a JSONException or a RemoteException carrying the errno is thrown. Gson
 * errors become JSONException or IOException, and sneakyThrow lets these checked exceptions out of
 * a method that declares none.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.FeedFile;
import com.baidu.netdisk.personalpage.network.model.GetAlbumFileListResponse;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 获取专辑下文件列表.
 */
public class GetAlbumFileListParser implements IApiResultParseable<ArrayList<FeedFile>>{

	private static final String TAG = "GetAlbumFileListParser";

	@Override
	public ArrayList<FeedFile> parse(HttpResponse httpResponse) {
		String responseJson = null;
		try {
			responseJson = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

			//将json字符串通过gson转换
			Gson gson =new Gson();
			GetAlbumFileListResponse feedResponse = null;
			try {
			    // An empty body decodes to null, which the check below reports as a JSONException.
			    feedResponse = gson.fromJson(responseJson, GetAlbumFileListResponse.class);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
			Logger.log(TAG, "GetFileListByAlbumIdResponse:"+feedResponse);
			//如果返回的结果不是标准的JSON字符串，就抛出异常
			if(feedResponse == null){
				throw new JSONException("GetAlbumFileListParser JsonParser is null.");
			}

			if (feedResponse.errno != 0) {
                // A non-zero errno, for example 7, ends parsing with RemoteException(7, null).
                throw new RemoteException(feedResponse.errno, null);
            }
			// Returned as decoded, without a null check; the caller receives the response's own
			// list.
			return feedResponse.list;
		} catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast rethrows the caught Throwable itself.
		throw (T) thrown;
	}
}
