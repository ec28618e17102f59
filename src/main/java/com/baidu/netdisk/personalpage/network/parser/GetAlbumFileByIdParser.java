/*
 * Reads the HTTP reply of a single album file lookup into an AlbumFileInfo, which Gson fills
 * directly from the UTF-8 body, errno included. The raw body is logged before decoding. A null
 * decode becomes a JSONException and a non-zero errno a RemoteException; otherwise the decoded
 * object itself is returned. Every failure passes through sneakyThrow undeclared.
 */
package com.baidu.netdisk.personalpage.network.parser;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.personalpage.network.model.AlbumFileInfo;
import com.baidu.netdisk.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 通过文件唯一标识获取文件信息.
 */
public class GetAlbumFileByIdParser implements IApiResultParseable<AlbumFileInfo>{

	private static final String TAG = "GetAlbumFileByIdParser";

	@Override
	public AlbumFileInfo parse(HttpResponse httpResponse) {
		String responseJson = null;
		try {
			responseJson = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			// Logs the raw body before Gson runs, so it is recorded even when decoding fails.
			Logger.log(TAG, responseJson);

			//将json字符串通过gson转换
			Gson gson =new Gson();
			AlbumFileInfo feedResponse = null;
			try {
			    // Syntax and argument errors map to JSONException and I/O errors to IOException.
			    feedResponse = gson.fromJson(responseJson, AlbumFileInfo.class);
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
				throw new JSONException("GetAlbumFileByIdParser JsonParser is null.");
			}

			if (feedResponse.errno != 0) {
                // For example, errno 6 becomes RemoteException(6, null) and no file info is
                // returned.
                throw new RemoteException(feedResponse.errno, null);
            }
			return feedResponse;
		} catch (Throwable e) {
            // Rethrows every Throwable unchanged, including the exceptions raised above.
            throw sneakyThrow(e);
        }
	}

	/** 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
