/*
 * Runs one NetTask as a blocking HTTP request through a client from HttpClientFactory and reports
 * the outcome both as a returned NetTaskResponse and through the optional listener. The order is:
 * onStart, netTask.init(), then build the URL, headers and body from the task, check for
 * cancellation, execute, optionally check cancellation again, then parse the body. The task parses
 * the body first as a stream, and if that gives null, from the fully read bytes. Error codes used
 * here are 39303 on cancel, 39304 when execute throws, and 39305 as the starting value.
 */
package com.baidu.commoncontact.net.impl;

import com.baidu.commoncontact.net.INetTaskListener;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.IOUtil;
import com.baidu.devicesecurity.https.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.message.BasicHeader;

public class HttpClientHttpProcessor implements IHttpProcessor {

    private static final String TAG = HttpClientHttpProcessor.class.getName();
    /**
     * When true, a cancel raised while execute was running is honoured after it returns; the
     * no-argument constructor leaves this false.
     */
    private boolean mCheckCancelAfterExecute = false;// request完成后，判断状态是否被取消

    public HttpClientHttpProcessor() {
        this(false);
    }

    public HttpClientHttpProcessor(boolean checkCancelAfterExecute) {
        mCheckCancelAfterExecute = checkCancelAfterExecute;
    }

    @Override
    @SuppressWarnings("deprecation")
    public NetTaskResponse exectNetTask(NetTask netTask, INetTaskListener netTaskListener) {
        // Stays 39304 unless execute returns normally, so it marks a failed request; it becomes
        // 39305 after a successful execute.
        int errCode = 39304;
        String errorMsg = null;
        HttpClient mClient = HttpClientFactory.makeHttpClient();
        // Returned unchanged if the factory gives no client, in which case no listener callback is
        // made.
        NetTaskResponse netResponse = new NetTaskResponse(39305);

        if (null != mClient) {
            HttpResponse mHttpResponse = null;
            HttpEntity entity = null;

            // 使用浏览器兼容的Cookie策略
            HttpClientParams.setCookiePolicy(mClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

            HttpRequestBase httpRequest;
            // onStart fires before init, so a listener sees the start even if init or URL building
            // later throws.
            BaiduLogUtil.d(TAG, "-----netTaskListener.onStart-----");
            if (null != netTaskListener) {
                netTaskListener.onStart(netTask);
            }
            // init runs before getFullRequestURL and getHeaders, so anything init adds to
            // parameters or headers is part of this request.
            netTask.init();
            
            final String urlString = netTask.getFullRequestURL();
            BaiduLogUtil.d(TAG, "url:" + urlString);
            
            NetTask.HTTPType type = netTask.getHttpType();
            // Only HTTPTypeGet gives a GET; HTTPTypePost and HTTPTypeHead both produce a POST.
            if (type == NetTask.HTTPType.HTTPTypeGet) {
                httpRequest = new HttpGet(urlString);
            } else {
                httpRequest = new HttpPost(urlString);
            }

            ArrayList<BasicHeader> headers = netTask.getHeaders();
            if (headers.size() > 0) {
                Iterator<BasicHeader> iterator = headers.iterator();
                while (iterator.hasNext()) {
                    BasicHeader header = iterator.next();
                    httpRequest.addHeader(header);
                    if (null != netTaskListener) {
                        BaiduLogUtil.d(TAG, "header-" + header.getName() + "=" +
                                header.getValue());
                    }
                }
            }

            // getBodyEntity is called for every request type, but its entity is attached only when
            // the request is a POST.
            HttpEntity bodyEntity = netTask.getBodyEntity();
            if (null != bodyEntity) {
                if (httpRequest instanceof HttpPost) {

                    HttpPost httpPost = (HttpPost) httpRequest;
                    httpPost.setEntity(bodyEntity);
                    if (null != netTaskListener) {
                        BaiduLogUtil.d(TAG, "body----contentLength" + bodyEntity.getContentLength());
                    }
                }
            }

            try {
                // A task canceled before sending is aborted without any network call and returns a
                // fresh response with code 39303, not netResponse.
                if (netTask.isCanceled()) {
                    BaiduLogUtil.d(TAG, "----isCanceled----");
                    
                    httpRequest.abort();
                    if (null != netTaskListener) {
                        netTaskListener.onCancel(netTask, "canced");
                    }
                    return new NetTaskResponse(39303);
                }

                // Blocks until the server answers; a ClientProtocolException or IOException leaves
                // errCode at 39304 and records its text in errorMsg.
                mHttpResponse = mClient.execute(httpRequest);
                errCode = 39305;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                errorMsg = e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                errorMsg = e.toString();
            }

            // The second cancel check is skipped with the default constructor, so a late cancel
            // there still goes on to parse and report success.
            if (mCheckCancelAfterExecute) {
                if (netTask.isCanceled()) {
                    BaiduLogUtil.d(TAG, "----isCanceled----");
                    
                    httpRequest.abort();
                    if (null != netTaskListener) {
                        netTaskListener.onCancel(netTask, "canced");
                    }
                    return new NetTaskResponse(39303);
                }
            }

            // An execute failure is reported with code 39304 through both the returned response
            // and onError, and the method returns before any body is read.
            if (null != errorMsg) {
                BaiduLogUtil.d(TAG, "onError---------" + errCode + " " + errorMsg);
                
                netResponse.setErrorCode(errCode);
                netResponse.setErrorMsg(errorMsg);
                if (null != netTaskListener) {
                    netTaskListener.onError(netTask, errCode, errorMsg);
                }
                return netResponse;
            }

            if (mHttpResponse != null) {
                // Status code and reason are read before parsing because they are copied onto
                // whichever response object parsing produces.
                int statusCode = mHttpResponse.getStatusLine().getStatusCode();
                String reasonPhrase = mHttpResponse.getStatusLine().getReasonPhrase();
                try {
                    entity = mHttpResponse.getEntity();
                    Header hd = entity != null ? entity.getContentEncoding() : null;

                    InputStream is = entity != null ? entity.getContent() : null;
                    // 流解析未处理时，读取全部数据后再解析
                    NetTaskResponse streamResponse = is != null ? netTask.parseNetTask(is) : null;
                    // A non-null stream result replaces the default response, so its error code is
                    // whatever the subclass set, not 39305.
                    if (streamResponse != null) {
                        netResponse = streamResponse;
                    } else if (is != null) {
                        // Reads the whole body into memory before the byte-array parser runs.
                        byte[] data = IOUtil.loadData(is, -1, null);
                        netResponse = netTask.parseNetTask(data);
                        BaiduLogUtil.d(TAG, " header:" + (hd != null ? hd.getValue() : "no zip") + " oriSize:"
                                + entity.getContentLength() + " gzip:" + (data != null ? data.length : "-1"));
                    }

                    // reset response value
                    netResponse.setHttpCode(statusCode);
                    // onSuccess below fires for every status the server returns, so a 404 or 500
                    // still reaches onSuccess, with the code in getHttpCode.
                    netResponse.setReasonPhrase(reasonPhrase);
                    BaiduLogUtil.d(TAG, "success-------------http code-" + statusCode + " msg:"
                            + reasonPhrase);
                    
                    if (null != netTaskListener) {
                        netTaskListener.onSuccess(netTask, netResponse);
                    }
                } catch (IOException e) {
                    // A read failure is reported as an error, like a failed request.
                    BaiduLogUtil.printException(e);
                    // errCode is 39305 by this point, because execute already succeeded, so a body
                    // read failure reports 39305 and not 39304.
                    netResponse.setErrorCode(errCode);
                    netResponse.setErrorMsg(e.toString());
                    if (null != netTaskListener) {
                        netTaskListener.onError(netTask, errCode, e.toString());
                    }
                } finally {
                    try {
                        if (entity != null) {
                            // Consuming the entity releases the stream, in both the success and
                            // the read-failure cases.
                            entity.consumeContent();
                        }
                    } catch (IOException e) {
                        BaiduLogUtil.printException(e);
                    }
                }
            }
        }
        return netResponse;
    }
}
