/*
 * Builds a new Apache HTTP client on each call, with 30-second connect and read time-outs.
 */
package com.baidu.devicesecurity.https;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HTTP clients of find-my-phone, with its time-outs.
 */
public class HttpClientFactory {
    /**
     * In milliseconds, as HttpConnectionParams expects, so 30 * 1000 is 30 seconds.
     */
    private static final int TIMEOUT = 30 * 1000;

    public static HttpClient makeHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        // The socket time-out limits each wait for data, not the whole request.
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        return new DefaultHttpClient(params);
    }
}
