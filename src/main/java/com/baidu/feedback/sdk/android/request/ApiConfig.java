package com.baidu.feedback.sdk.android.request;

public class ApiConfig {
	public static int connectTimeout = 30 * 1000;
	public static int socketTimeout = 120 * 1000;

	public static String apiUrl = "http://api.example/api_mobile/";
}
