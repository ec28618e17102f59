/*
 * Performs one blocking HTTP call: send builds a fresh client with UTF-8, HTTP/1.1, the app's user
 * agent and one timeout, executes the request, and returns whatever the given parser makes of the
 * response. The client, its connection manager and the response body last only for that call.
 * Parsers must read everything they need inside parse, since the body is consumed and the
 * connections shut down as soon as parse returns or throws.
 */
package com.baidu.netdisk.io;

import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

/**
 * Sends one API request and hands the response to its parser.
 */
public class NetworkTask<T> {

    private static final String TAG = "NetworkTask";

    public T send(HttpUriRequest request, IApiResultParseable<T> parser) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        Logger.d(TAG, "send:" + request.getURI());
        // A new client per call means no connection is reused between sends.
        DefaultHttpClient client = createHttpClient();
        HttpEntity entity = null;
        try {
            HttpResponse response = client.execute(request);
            entity = response.getEntity();
            Logger.d(TAG, "status:" + response.getStatusLine());
            // The parser sees the live response, and its exceptions reach the caller after the
            // cleanup below.
            return parser.parse(response);
        } finally {
            if (entity != null) {
                // Reading out the rest of the body before shutdown runs even when the parser fails
                // or returns early.
                entity.consumeContent();
            }
            client.getConnectionManager().shutdown();
        }
    }

    private static DefaultHttpClient createHttpClient() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // With expect-continue off, a request body is sent at once instead of waiting for a 100
        // Continue reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpProtocolParams.setUserAgent(params, NetDiskUtils.getUserAgent());
        HttpConnectionParams.setConnectionTimeout(params, Constants.TIMEOUT);
        // The same Constants.TIMEOUT bounds both opening the connection and each wait for data.
        HttpConnectionParams.setSoTimeout(params, Constants.TIMEOUT);

        // https requests on port 443 go through SSLSocketWithoutCertFactory, built with a null key
        // store; plain http uses port 80.
        SSLSocketFactory sslFactory = new SSLSocketWithoutCertFactory((KeyStore) null);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sslFactory, 443));
        // A thread-safe manager over both schemes; it is shut down after the single call it
        // serves.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
        return new DefaultHttpClient(manager, params);
    }
}
