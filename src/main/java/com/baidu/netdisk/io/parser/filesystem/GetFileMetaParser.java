/*
 * Reads the server's JSON reply to a file-meta request and returns the whole parsed response. It
 * throws a JSONException when the body is malformed or has no info field; no errno is checked
 * here.
 */
package com.baidu.netdisk.io.parser.filesystem;

import com.baidu.netdisk.io.model.filesystem.GetMetaResponse;
import com.baidu.netdisk.io.parser.IApiResultParseable;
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
 * Parses the file metas of the response.
 */
public class GetFileMetaParser implements IApiResultParseable<GetMetaResponse> {

	private static final String TAG = "GetFileMetaParser";

	@Override
	public GetMetaResponse parse(HttpResponse response) {
		try {
			// Gson exceptions are mapped by subtype before their JsonParseException base: I/O
			// problems become IOException, all other problems JSONException.
			GetMetaResponse filemetas;
			try {
				String resultEntity = EntityUtils.toString(response.getEntity(), "UTF-8");
				Logger.debug(TAG, "GetMetaResponse content=" + resultEntity);
				Gson gson = new Gson();
				filemetas = gson.fromJson(resultEntity, GetMetaResponse.class);
				Logger.debug(TAG, "filemetas=" + filemetas);
			} catch (JsonSyntaxException e) {
				throw new JSONException(e.getMessage());
			} catch (JsonIOException e) {
				throw new IOException(e.getMessage());
			} catch (JsonParseException e) {
				throw new JSONException(e.getMessage());
			} catch (IllegalArgumentException e) {
				throw new JSONException(e.getMessage());
			}

			// The result counts as valid only when both the response object and its info field
			// exist; an empty body, for which Gson yields null, ends up in the exception.
			if (filemetas != null && filemetas.info != null) {
				return filemetas;
			} else {
				throw new JSONException("GetFileMetaParser JsonParser is null.");
			}
		} catch (Throwable t) {
			// The private helper's type parameter is inferred as unchecked, so checked exceptions
			// leave parse without a throws clause.
			throw rethrowUnchecked(t);
		}
	}

	// Rethrows checked exceptions without declaring them on parse
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
