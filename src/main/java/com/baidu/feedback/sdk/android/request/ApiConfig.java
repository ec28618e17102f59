/*
 * Static settings that every request reads: a 30 s connect timeout, a 120 s socket timeout, and
 * the endpoint URL.
 */
package com.baidu.feedback.sdk.android.request;

public class ApiConfig {
	public static int connectTimeout = 30 * 1000;
	public static int socketTimeout = 120 * 1000;

	// The server base comes from the setting "netdisk.server.base" when it is given.
	public static String apiUrl = System.getProperty("netdisk.server.base", "http://api.example") + "/api_mobile/";
}
