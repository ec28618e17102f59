/*
 * Posts a message to a server as a UTF-8 form and returns the reply body as a string, or null.
 * Both postMessge overloads end in doPost; the two-argument one passes no cookie value, so doPost
 * uses the current account's BDUSS instead. doPost sends the device IMEI and the message, as
 * param, with a BDUSS cookie. The prefix getters only read the Configuration of the shared
 * application instance.
 */
package com.baidu.devicesecurity.https;

import android.text.TextUtils;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.util.AccountUtil;
import com.baidu.devicesecurity.util.Configuration;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.SecurityApplicationContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UploadCmdTransport {

	private final static String TAG = "UploadCmdTransport";
	private static DSApplication application = SecurityApplicationContext.getApplicationContextInstance();

	public static String postMessge(String message, String url) {
		DSLogger.d(TAG, "enter postMessage :" + message);
		return postMessge(message, url, null);

	}

	public static String postMessge(String message, String url, String bduss) {
		return doPost(message, url, bduss);
	}

	public static String getUploadPrefix() {
		return Configuration.getInstance(application).getUploadPrefix();

	}

	public static String getFeedbackPrefix() {
		return Configuration.getInstance(application).getFeedbackPrefix();

	}

	private static String doPost(String message, String url, String bduss) {
		DSLogger.w(TAG, "doPost------------------message:" + message);
		// The suffix begins with '&', so url must already carry a query string for app_id to parse
		// as a parameter.
		String newUrl = url + "&app_id=" + "YOUR_APP_ID";
		HttpClient httpClient = HttpClientFactory.makeHttpClient();
		HttpPost httpPost = new HttpPost(newUrl);
		
		DSLogger.w(TAG, "doPost------------------url:" + newUrl);
		// A null or empty argument falls back to the logged-in account's value, which may itself
		// be empty.
		if (bduss == null || TextUtils.isEmpty(bduss)) {
			bduss = AccountUtil.getCurrentAccount().getBduss();
		}
		// Only whether a cookie is set is logged, never its value.
		DSLogger.w(TAG, "doPost------------------BDUSS:" + (TextUtils.isEmpty(bduss) ? "empty" : "***"));
		httpPost.addHeader("Cookie", "BDUSS=" + bduss);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("imei", SecurityApplicationContext.getApplicationContextInstance().getDeviceImei()));
		nvps.add(new BasicNameValuePair("param", message));
		try {
			// If UTF-8 is refused, the exception is only printed and the request goes out without
			// the form entity.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				try {
					DSLogger.d(TAG, "upload location to server Success!");
					String ret = EntityUtils.toString(response.getEntity());

					return ret;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (statusCode == HttpStatus.SC_FORBIDDEN) {
				DSLogger.d(TAG, "upload location to server error: 403!");
				String ret = EntityUtils.toString(response.getEntity());
				return ret;
			} else {
				DSLogger.d(TAG, "upload location to server Failed, http response statusCode = " + statusCode);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null covers any other status and any protocol or I/O failure, including one while
		// reading a 200 body.
		return null;
	}

}
