/*
 * Base for server calls: helpers turn a subclass's URL into an Apache HttpClient GET or POST
 * carrying shared client query parameters and the user's credential. getHttpUrl runs first in both
 * paths to add the fixed device, client, channel, version and log-id parameters plus the cuid
 * suffix. Each build method then attaches TOKEN as an access_token query parameter or a BDUSS
 * cookie, chosen by the static AccountUtils.authType when the request is built. Nothing is sent
 * here.
 */
package com.baidu.netdisk.io;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.AuthType;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ServerUrls;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.netdisk.util.encryption.Base64Encoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public abstract class Api {

    private static final String TAG = "Api";

    public static final String CLIENT_TYPE = "1";

    /**
     * Set once when the class loads, from OS release, device model and GlobalConfig.buildId; a
     * buildId assigned later is not picked up.
     */
    public static final String CHANNEL = "android_" + android.os.Build.VERSION.RELEASE
            + "_" + android.os.Build.MODEL + "_bd-netdisk_" + GlobalConfig.buildId;

    protected final String TOKEN;

    protected Api(String token) {
        TOKEN = token;
    }

    protected HttpUriRequest buildGetRequest(String url) {
        return buildGetRequest(url, null);
    }

    protected HttpUriRequest buildGetRequest(String url, List<NameValuePair> params) {

        String httpUrl = getHttpUrl(url, params);

        Logger.d(TAG, "buildGetRequest");

        // A "?" is added if absent and "&" unless the URL ends in "?", so "h/x?a=1" becomes
        // "h/x?a=1&access_token=<encoded token>".
        if (AuthType.AccessToken == AccountUtils.authType) {
            if (httpUrl.indexOf("?") == -1) {
                httpUrl += "?";
            }
            if (!httpUrl.endsWith("?")) {
                httpUrl += "&";
            }
            httpUrl += Constants.NETDISK_ACCESSTOKEN_TAG + "=" + Uri.encode(TOKEN);
        }
        HttpGet get = new HttpGet(httpUrl);
        // With BDUSS the token goes in a Cookie header as "BDUSS=<token>"; other auth types add no
        // cookie.
        if (AuthType.BDUSS == AccountUtils.authType) {
            get.addHeader(Constants.NETDISK_COOKIE_TAG,
                    Constants.NETDISK_BDUSS_FIELD_NAME + "=" + TOKEN);
        }
        return get;
    }

    /**
     * 封装http请求url，包括参数处理和cuid处理
     *
     * @return 封装url
     */
    protected String getHttpUrl(String url, List<NameValuePair> params) {
        // Room for the five fixed parameters, which precede the caller's params; null params sends
        // only the fixed ones.
        int arraySize = params == null ? 0 : params.size();
        List<NameValuePair> newParam = new ArrayList<NameValuePair>(arraySize + 5);
        newParam.add(new BasicNameValuePair("devuid", GlobalConfig.sessionId));
        newParam.add(new BasicNameValuePair("clienttype", CLIENT_TYPE));
        if (!TextUtils.isEmpty(CHANNEL)) {
            newParam.add(new BasicNameValuePair("channel", CHANNEL));
        }
        newParam.add(new BasicNameValuePair("version", GlobalConfig.appVersion));
        // A fresh request id is made on every call and sent Base64-encoded, so each built URL gets
        // its own logid.
        String logId = SettingsHelper.generateRequestId();
        newParam.add(new BasicNameValuePair("logid", Base64Encoder.encode(logId)));
        if (params != null) {
            newParam.addAll(params);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Extends an existing query: "h/x" gives "h/x?devuid=...", while "h/x?a=1" gives
        // "h/x?a=1&devuid=...".
        sb.append(url.contains("?") ? "&" : "?");
        String format = URLEncodedUtils.format(newParam, HTTP.UTF_8);
        sb.append(format);
        String fullUrl = sb.toString();
        // The cuid text is appended after URL-encoding, exactly as ServerUrls returns it.
        fullUrl += ServerUrls.getCuidParam();
        return fullUrl;
    }

    protected HttpUriRequest buildPostRequest(String url, List<NameValuePair> params) {
        return buildPostRequest(url, params, null);
    }

    protected HttpUriRequest buildPostRequest(String url, List<NameValuePair> params,
                                              byte[] file) {
        try {
            // Only the fixed client parameters go in the query; the caller's params go in the
            // body.
            String httpUrl = getHttpUrl(url, null);

            Logger.d(TAG, "buildPostRequest");

            if (AuthType.AccessToken == AccountUtils.authType) {
                if (httpUrl.indexOf("?") == -1) {
                    httpUrl += "?";
                }
                if (!httpUrl.endsWith("?")) {
                    httpUrl += "&";
                }
                httpUrl += Constants.NETDISK_ACCESSTOKEN_TAG + "=" + TOKEN;
            }

            HttpPost post = new HttpPost(httpUrl);

            if (AuthType.BDUSS == AccountUtils.authType) {
                post.addHeader(Constants.NETDISK_COOKIE_TAG,
                        Constants.NETDISK_BDUSS_FIELD_NAME + "=" + TOKEN);
            }

            // Without a file the body is a UTF-8 form entity; with null params too, the POST has
            // no entity.
            if (file == null) {
                if (params != null) {
                    for (NameValuePair param : params) {
                        Logger.d(TAG, "post param:" + param.getName() + "=" + param.getValue());
                    }
                    post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                }
            } else {
                // With a file the body is multipart: each param is a UTF-8 text part with a
                // URI-encoded name, followed by the bytes as part "file" with filename "file".
                MultipartEntity entity = new MultipartEntity();
                if (params != null) {
                    for (NameValuePair param : params) {
                        String name = Uri.encode(param.getName());
                        String value = param.getValue();
                        entity.addPart(name,
                                new StringBody(value, Charset.forName(HTTP.UTF_8)));
                        Logger.d(TAG, "post param:" + name + "=" + value);
                    }
                }
                entity.addPart("file", new ByteArrayBody(file, "file"));
                Logger.d(TAG, "post param:file=" + file);
                post.setEntity(entity);
            }

            return post;
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 entities declare UnsupportedEncodingException; it is rethrown unchanged,
            // and the throw keyword tells the compiler this branch never returns.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked and the original object propagates; no
        // RuntimeException is ever returned.
        throw (T) thrown;
    }

}
