/*
 * Supplies the image loader's network streams. Requests to the host of the configured file server
 * go through an Apache HttpClient with the account credential attached, and the response must
 * carry one of two server headers. Any other host is read over a plain HttpURLConnection with
 * timeouts.
 */
package com.baidu.netdisk.util.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.AuthType;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ServerUrls;
import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkImageDownloader extends BaseImageDownloader {

	public NetworkImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException {
		// Only the configured file server's authority gets the credential; every other host goes
		// through the plain connection below without it.
		String authority = new URL(imageUri).getAuthority();
		if (!TextUtils.isEmpty(authority)
				&& authority.equals(new URL(ServerUrls.getPcsFileUrl()).getAuthority())) {
			// 兼容BDUSS、webToken方式获取缩略图
			String url = imageUri;
			// Token accounts send the credential as a query parameter joined with &, which assumes
			// the uri already has a query string.
			if (AuthType.AccessToken == AccountUtils.authType && url != null) {
				url = imageUri;
				url += "&access_token=" + Uri.encode(AccountUtils.getInstance().getBduss());
			}
			HttpClient client = new DefaultHttpClient();
			HttpUriRequest get = new HttpGet(url);
			// BDUSS accounts send the credential as a cookie instead; with any other auth type no
			// credential is added.
			if (AuthType.BDUSS == AccountUtils.authType) {
				get.addHeader("Cookie", "BDUSS=" + AccountUtils.getInstance().getBduss());
			}
			get.addHeader("User-Agent", NetDiskUtils.getUserAgent());
			HttpResponse response = client.execute(get);
			// Runs before the body is touched: a response without either marker header is aborted,
			// and the load fails with IOException.
			verifyResponseHeaders(response, get);

			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			return new BufferedInputStream(content);
		} else {
			URL urlObj = new URL(imageUri);
			HttpURLConnection connection = (HttpURLConnection) urlObj
					.openConnection();
			// Allows 10 s to connect and 20 s to read. FlushedInputStream below makes skip()
			// advance the full requested count, which bitmap decoding relies on.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);
			connection.setChunkedStreamingMode(1024);
			connection.setRequestProperty("User-Agent", NetDiskUtils.getUserAgent());
			InputStream in = new BufferedInputStream(connection.getInputStream());
			return new FlushedInputStream(in);
		}
	}

	/** 响应头中没有 x-bs-client-ip 或 x-bs-request-id 时中止请求并抛出异常 */
	private void verifyResponseHeaders(HttpResponse httpResponse, HttpUriRequest get)
			throws IOException{
		Header[] headers = httpResponse.getAllHeaders();

		// Header names compare case-insensitively, and the first match of either header accepts
		// the response; an empty header list falls through to the abort.
		for (Header header : headers) {
			if ("x-bs-client-ip".equalsIgnoreCase(header.getName())) {
				return;
			}

			if ("x-bs-request-id".equalsIgnoreCase(header.getName())) {
				return;
			}
		}

		get.abort();
		throw new IOException();
	}
}
