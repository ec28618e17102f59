/*
 * Sends one BaseRequest through a configured Apache HttpClient and returns the whole response body
 * as bytes. The constructor sets HTTP/1.1, UTF-8, no Expect-Continue, the app user agent, a 30 s
 * connect timeout, a 60 s read timeout, browser-compatible cookies and up to three retries. send
 * builds a GET or a form-encoded POST, copies the headers, executes it and buffers the body.
 * cancel aborts the request most recently built by send, held in a shared field.
 */
package com.baidu.netdisk.filetransfer.transmitter.request;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 *@brief 封装http传输网络请求
 */
public class TransportHttpClient {

    /**
     * One client is reused for every send, so cookies in its cookie store carry over between
     * calls.
     */
    DefaultHttpClient httpClient; // stands for http client

    /**
     * Null until the first send; afterwards it always refers to the last request built, which is
     * what cancel aborts.
     */
    HttpUriRequest request = null; // http uri request

    public TransportHttpClient() {

        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "utf-8");
        // The body is sent straight away instead of first waiting for a 100 Continue reply.
        HttpProtocolParams.setUseExpectContinue(httpParams, false);
        HttpProtocolParams.setUserAgent(httpParams, NetDiskUtils.getUserAgent());

        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 60000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

        httpClient = new DefaultHttpClient(httpParams);
        HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
        // Retries up to three times after an IOException, but not a request whose body was already
        // fully sent.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, false));
    }
    
    public byte[] send(final BaseRequest request) throws IOException {
        // An empty Cookie header is only logged; the request is still sent.
        if (request != null && request.getHeaders() != null
                && request.getHeaders().containsKey("Cookie") && TextUtils.isEmpty(request.getHeaders().get("Cookie"))) {
            Logger.e("token_debug", "bduss is null while use httpclient send request");
        }

        // The comparison is case-sensitive, so "get" would be sent as a POST.
        if (request.getMethod().equals("GET")) {
            this.request = new HttpGet(request.getUrl());
        } else {
            this.request = new HttpPost(request.getUrl());
            // With no body parameters the POST goes out with no entity.
            if (request.getBodyParams() != null && request.getBodyParams().size() > 0) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(request.getBodyParams(), "utf-8");
                ((HttpPost) this.request).setEntity(entity);
                Logger.i("TransportHttpClient", "send post");
            }
        }
        // setHeader replaces any header of the same name already on the request.
        for (Map.Entry<String, String> headerEntry : request.getHeaders().entrySet()) {
            this.request.setHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        HttpEntity entity = null;
        try {
            // A missing bduss is only logged and does not stop the call.
            if (TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
                Logger.e("TransportHttpClient", "bduss is null while send request");
            }
            HttpResponse response = this.httpClient.execute(this.request);
            entity = response.getEntity();
            InputStream is = entity.getContent();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int readSize = 0;
            // Reads in 1 KB chunks and holds the whole body in memory.
            while ((readSize = is.read(bytes)) != -1) {
                bos.write(bytes, 0, readSize);
            }
            // The HTTP status is not checked; the body is returned whatever the status code.
            return bos.toByteArray();
        } finally {
            if (entity != null) {
                // Runs even when reading throws, so the entity is consumed and its connection can
                // be reused.
                entity.consumeContent();
            }
        }
    }

    /**
     *@brief 取消http会话
     */
    public void cancel() {
        // A send that is still executing or reading then fails with an IOException; before any
        // send, this does nothing.
        if (this.request != null) {
            this.request.abort();
        }
    }
}
