/*
 * Sends one local file as multipart form data to the cloud file service, signing in with the
 * access token as a cookie. It then maps the JSON answer onto a PCSFileInfoResponse.
 * setAccessToken has to be called first, or the cookie carries "null".
 */
package com.baidu.devicesecurity.pcs;

import com.baidu.devicesecurity.https.HttpClientFactory;
import com.baidu.devicesecurity.util.Configuration;
import com.baidu.devicesecurity.util.DSLogger;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads one file to the cloud (multipart POST of the file method "upload", overwriting).
 */
public class BaiduPCSUploader {
    private static final String TAG = "BaiduPCSUploader";
    private String mAccessToken;

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    /** Null when the file is missing; else the answer, whose status tells success. */
    public BaiduPCSActionInfo.PCSFileInfoResponse uploadFile(String localPath, String remotePath,
            BaiduPCSStatusListener listener) {
        File file = new File(localPath);
        if (!file.exists()) {
            // A missing file gives null. Network errors, unlike this, still return a response.
            return null;
        }
        // Made before the request, so any failure returns it with errorCode still -1.
        BaiduPCSActionInfo.PCSFileInfoResponse response = new BaiduPCSActionInfo.PCSFileInfoResponse();
        try {
            HttpPost post = new HttpPost(Configuration.serverBase() + "/rest/2.0/pcs/file?method=upload&ondup=overwrite&path="
                    + URLEncoder.encode(remotePath, "UTF-8"));
            post.addHeader("Cookie", "BDUSS=" + mAccessToken);
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("file", new FileBody(file));
            post.setEntity(entity);
            // A new client is made for each upload, with the 30-second time-outs.
            HttpResponse httpResponse = HttpClientFactory.makeHttpClient().execute(post);
            JSONObject json = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
            // An answer without error_code counts as success, 0.
            response.status.errorCode = json.optInt("error_code", 0);
            response.status.message = json.optString("error_msg");
            // The server's md5 is stored in blockList.
            response.commonFileInfo.blockList = json.optString("md5");
            response.commonFileInfo.fsId = json.optString("fs_id");
            response.commonFileInfo.path = json.optString("path");
            response.commonFileInfo.size = json.optLong("size");
            // Progress is reported once, as complete, after the answer is parsed. It is reported
            // even when error_code is not zero.
            if (listener != null) {
                listener.onProgress(file.length(), file.length());
            }
        } catch (Exception e) {
            // Any failure ends here and keeps the defaults, including an answer that is not JSON.
            DSLogger.e(TAG, "upload failed: " + e);
        }
        return response;
    }
}
