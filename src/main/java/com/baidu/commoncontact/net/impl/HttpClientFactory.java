package com.baidu.commoncontact.net.impl;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes a new HttpClient for each request.
 */
final class HttpClientFactory {
    private static final int TIMEOUT = 30 * 1000;

    static HttpClient makeHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        return new DefaultHttpClient(params);
    }
}
