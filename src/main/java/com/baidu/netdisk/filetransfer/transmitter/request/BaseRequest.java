/*
 * Builds the URL, method, headers and form body of one HTTP API call. The constructor first adds
 * the common query parameters (client type, device id, channel, version, log id and, under token
 * auth, the access token) and then calls buildRequest, where each subclass sets its path, method,
 * numeric type and extra parameters. getUrl joins the base URL and path (or an absolute URL), the
 * encoded query parameters, the bare flag keys and the cuid parameter. TransportHttpClient.send
 * reads the method, URL, headers and body parameters from the finished request.
 */
package com.baidu.netdisk.filetransfer.transmitter.request;

import android.os.Build;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ServerUrls;
import com.baidu.netdisk.util.SettingsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 *@brief 封装http的http传输请求的构造过程
 */
public abstract class BaseRequest {

    /**
     * Default method; TransportHttpClient.send builds a POST for any value other than exactly
     * "GET".
     */
    private String method = "GET";

    /**
     * Keyed by header name, so adding the same name again replaces the earlier value; send copies
     * every entry onto the outgoing request.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    // body体中参数
    public List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    /**
     * Kept in insertion order with duplicates allowed, so the common parameters added by the
     * constructor come before any that a subclass adds.
     */
    public List<NameValuePair> queryParams = new ArrayList<NameValuePair>();

    /**
     * Holds keys with null values; getUrl writes them as bare keys without "=".
     */
    public List<NameValuePair> flagParams = new ArrayList<NameValuePair>();

    /**
     * When non-empty, getUrl uses it in place of baseUrl plus path.
     */
    private String absoluteUrl = "";

    /**
     * Subclasses set 4, 34 or 42, the values JsonResponseParser switches on to choose how a reply
     * is parsed.
     */
    public int requestType;

    /**
     * Static, so it is read once when the class loads and is shared by every request.
     */
    private static String baseUrl = ServerUrls.getPanApiUrl();

    /**
     * Appended to baseUrl with no separator added, e.g. "create" or "precreate".
     */
    private String path;

    public BaseRequest() {
        addQueryParam("clienttype", "1");
        addQueryParam("devuid", GlobalConfig.sessionId);
        addQueryParam("channel", "android_" + Build.VERSION.RELEASE + "_" + Build.MODEL
            + "_bd-netdisk_" + GlobalConfig.buildId);
        addQueryParam("version", GlobalConfig.appVersion);
        String logId = SettingsHelper.generateRequestId();
        addQueryParam("logid", com.baidu.netdisk.util.encryption.Base64Encoder.encode(logId));
        if(com.baidu.netdisk.account.AuthType.AccessToken == AccountUtils.authType) {
            addQueryParam("access_token", AccountUtils.getInstance().getBduss());
        }
        // Runs inside the base constructor, before a subclass's own field initializers and
        // constructor body, so implementations must not depend on subclass fields.
        buildRequest();
    }
    
    /**
     *@brief 此处由子request类填充params
     */
    abstract protected void buildRequest();

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public void addHeader(String headerKey, String headerValue) {
        this.headers.put(headerKey, headerValue);
    }

    /**
     * Example for NoRenameCreateRequest: base URL + "create", then "?clienttype=1&...&a=commit",
     * then "&norename", then the cuid parameter; the full URL is logged with the token hidden.
     */
    public String getUrl() {
        StringBuffer requestUrl = new StringBuffer();

        // Same as a non-empty check, since the empty string has no case to ignore.
        if (!absoluteUrl.equalsIgnoreCase("")) {
            requestUrl.append(absoluteUrl);
        } else {
            requestUrl.append(baseUrl);
            requestUrl.append(path);
        }

        // query参数
        if (queryParams.size() > 0) {
            // Percent-encodes every name and value as UTF-8 and joins the pairs with "&".
            String query = URLEncodedUtils.format(this.queryParams, "UTF-8");
            // Uses "&" when the URL already has a query, such as an absolute URL that carries its
            // own.
            if (requestUrl.indexOf("?") == -1) {
                requestUrl.append("?");
            } else {
                requestUrl.append("&");
            }
            requestUrl.append(query);
        }
        
        if (flagParams.size() > 0) {
            String flagQuery = URLEncodedUtils.format(this.flagParams, "UTF-8");
            // Removes any "=" the encoder emits for a null value, so each flag appears as a bare
            // key; flags are still joined by "&".
            flagQuery = flagQuery.replace("=", "");
            if(queryParams.size() == 0 || requestUrl.indexOf("?") == -1) {
                requestUrl.append("?");
            } else {
                requestUrl.append("&");
            }
            requestUrl.append(flagQuery);
        }
        
        // Appended last and as returned, with no separator added here.
        requestUrl.append(ServerUrls.getCuidParam());
        Logger.i("Request", "get url = " + maskAccessToken(requestUrl.toString()));
        return requestUrl.toString();
    }

    private static String maskAccessToken(String url) {
        // Replaces only the value up to the next "&", e.g. "&access_token=abc&x=1" becomes
        // "&access_token=***&x=1".
        return url.replaceAll("([?&]access_token=)[^&]*", "$1***");
    }

    public void addBodyParam(String paramKey, String paramValue) {
        this.bodyParams.add(new BasicNameValuePair(paramKey, paramValue));
    }

    /**
     * Returns the live list; for a POST, send encodes it as the form body.
     */
    public List<NameValuePair> getBodyParams() {
        return this.bodyParams;
    }

    public void addFlagParam(String flagKey) {
        this.flagParams.add(new BasicNameValuePair(flagKey, null));
    }

    public void addQueryParam(String paramKey, String paramValue) {
        this.queryParams.add(new BasicNameValuePair(paramKey, paramValue));
    }
}
