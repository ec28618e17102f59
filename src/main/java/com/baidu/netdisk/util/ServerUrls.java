/*
 * Builds the absolute addresses of the app's server calls. Every getter resolves its host on each
 * call through host(), passing one debug domain and one of the two default hosts, then appends a
 * fixed path. Nothing is cached, so a changed system property or debug domain shows up on the next
 * call. Getters whose result holds %s placeholders return a template that the caller fills, in the
 * order their comments give. The remaining getters return fixed passport values, two of which the
 * debug set file can replace.
 */
package com.baidu.netdisk.util;

import android.net.Uri;

import com.baidu.sapi2.social.config.Domain;

/**
 * Server addresses of the API calls. The base address is read at every call from the system
 * property "netdisk.server.base" (e.g. http://127.0.0.1:8080), which then serves every path;
 * else from the debug set file's domains (DebugSetConfig); else the default hosts.
 */
public class ServerUrls {
    public static final String KEY_SERVER_BASE = "netdisk.server.base";
    private static final String PAN_HOST = "http://pan.baidu.com";
    private static final String PCS_HOST = "https://pcs.baidu.com";

    private static String host(String debugDomain, String defaultHost) {
        String base = System.getProperty(KEY_SERVER_BASE);
        if (base == null || base.length() == 0) {
            base = debugDomain == null || debugDomain.length() == 0 ? defaultHost : debugDomain;
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static String pan() {
        return host(DebugSetConfig.getInstance().getPanDomain(), PAN_HOST);
    }

    private static String pcs() {
        return host(DebugSetConfig.getInstance().getPcsDomain(), PCS_HOST);
    }

    public static String getPanHomeUrl() { return pan(); }
    public static String getPanApiUrl() { return pan() + "/api/"; }
    public static String getShareUrl() { return pan() + "/share/"; }
    public static String getPcloudUrl() { return pan() + "/pcloud/"; }
    public static String getNoticeUrl() { return pan() + "/pcloud/notice/"; }
    /**
     * Uses the report domain but falls back to the same default host as pan().
     */
    public static String getSecondaryApiUrl() {
        return host(DebugSetConfig.getInstance().getReportDomain(), PAN_HOST) + "/api/";
    }
    public static String getStatisticsUrl() {
        return host(DebugSetConfig.getInstance().getReportDomain(), PAN_HOST) + "/api/statistics";
    }
    /** The folder of the video player plugin packages. */
    public static String getVideoPluginUrl() {
        return host(DebugSetConfig.getInstance().getVideoPlayDomain(), PAN_HOST) + "/plugin";
    }
    public static String getConnectImageUrl() { return pan() + "/connect.png"; }
    /** Takes the bduss. */
    public static String getExpansionUrl() { return pan() + "/wap/expansion?bduss=%s"; }
    public static String getUserConfSetUrl() { return pan() + "/api/userconf?method=set"; }
    public static String getUserConfGetUrl() { return pan() + "/api/userconf?method=get"; }

    public static String getRestUrl() { return pcs() + "/rest/"; }
    public static String getPcsFileUrl() { return pcs() + "/rest/2.0/pcs/file"; }
    public static String getMembershipUrl() { return pcs() + "/rest/2.0/membership"; }
    /** Takes the encoded path and the size key. */
    public static String getThumbnailUrl() {
        return pcs() + "/rest/2.0/pcs/thumbnail?method=generate&path=%s&size=%s";
    }
    /** Takes the encoded zip path and the encoded path inside it. */
    public static String getUnzipDownloadUrl() {
        return pcs() + "/rest/2.0/pcs/file?method=unzipdownload&path=%s&subpath=%s";
    }
    /** Takes the method, session id, uid, function and app id. */
    public static String getLockUrl() {
        // The lock and photo addresses each have their own debug domain and fall back to the PCS
        // host.
        return host(DebugSetConfig.getInstance().getXcloudLockDomain(), PCS_HOST)
                + "/rest/2.0/xcloud/lock?method=%s&session_id=%s&uid=%s&function=%s&app_id=%s";
    }
    /** Takes the method, md5 version, version, client path and app id. */
    public static String getPhotoUrl() {
        return host(DebugSetConfig.getInstance().getXcloudPhotoDomain(), PCS_HOST)
                + "/rest/2.0/xcloud/photo?method=%s&md5_version=%s&version=%s&client_path=%s&app_id=%s";
    }

    /** Appended to a URL that already has a query. */
    public static String getCuidParam() {
        // The device id is URI-encoded so characters such as '&' or spaces cannot split the query.
        return "&cuid=" + Uri.encode(DeviceUtils.getDeviceId());
    }

    public static Domain getDomain() {
        return Domain.DOMAIN_ONLINE;
    }

    public static String getAppName() {
        String id = DebugSetConfig.getInstance().getPassportAppId();
        // Only null falls back to the default; unlike host(), an empty id is returned as it is.
        return id != null ? id : "netdisk";
    }

    public static String getClientType() {
        return "android";
    }

    public static String getAppKey() {
        String key = DebugSetConfig.getInstance().getPassportKey();
        return key != null ? key : "netdisk";
    }
}
