/*
 * Builds and sends HTTP requests for a remote file-storage service: listing, searching, moving and
 * deleting files, sharing and shared-link browsing, offline download tasks, configuration lookups
 * and device or user activity reports. Each public method picks a base URL from ServerUrls,
 * appends an endpoint path, collects NameValuePair parameters, and wraps them into a GET or POST
 * request through builders inherited from Api. The request and a purpose-built response parser are
 * handed to a fresh NetworkTask, whose send result, typed by the parser, becomes the method's
 * return value. The token passed to the constructor is shared by every call through the inherited
 * TOKEN field, and the signed report requests also read the global session id. Several methods
 * wrap their body in a catch of Throwable and pass the exception to sneakyThrow, so callers see
 * the original exception type unchanged.
 */
package com.baidu.netdisk.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.AccountThirdInfo;
import com.baidu.netdisk.io.model.filesystem.AddRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.AddYunboTaskResponse;
import com.baidu.netdisk.io.model.filesystem.CancelRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.CategoryInfo;
import com.baidu.netdisk.io.model.filesystem.CfgConfig;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.GetMetaResponse;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.io.model.filesystem.ListRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.LocateDownloadResponse;
import com.baidu.netdisk.io.model.filesystem.LocateUploadResponse;
import com.baidu.netdisk.io.model.filesystem.OperaRecordResponse;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskListResponse;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskProgressResponse;
import com.baidu.netdisk.io.model.filesystem.QuerySInfoResponse;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.io.model.filesystem.ResourceInfo;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.io.model.filesystem.ShortUrlInfoResponse;
import com.baidu.netdisk.io.model.filesystem.TaskQuota;
import com.baidu.netdisk.io.model.filesystem.UnzipResponse;
import com.baidu.netdisk.io.model.filesystem.Version;
import com.baidu.netdisk.io.model.filesystem.YunboTaskInfo;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.io.parser.filesystem.ActivateParser;
import com.baidu.netdisk.io.parser.filesystem.AddRestTaskParser;
import com.baidu.netdisk.io.parser.filesystem.AddYunboTaskParser;
import com.baidu.netdisk.io.parser.filesystem.AppActivateParser;
import com.baidu.netdisk.io.parser.filesystem.CancelRestTaskParser;
import com.baidu.netdisk.io.parser.filesystem.ClInfoParser;
import com.baidu.netdisk.io.parser.filesystem.CreateDirCheckExsitsParser;
import com.baidu.netdisk.io.parser.filesystem.CreateDirectoryParser;
import com.baidu.netdisk.io.parser.filesystem.CreateTaskParser;
import com.baidu.netdisk.io.parser.filesystem.DeleteParser;
import com.baidu.netdisk.io.parser.filesystem.DeleteRestTaskParser;
import com.baidu.netdisk.io.parser.filesystem.DiffParser;
import com.baidu.netdisk.io.parser.filesystem.FileMoveParser;
import com.baidu.netdisk.io.parser.filesystem.FileRenameParser;
import com.baidu.netdisk.io.parser.filesystem.FileTransferParser;
import com.baidu.netdisk.io.parser.filesystem.GetAccountIsVipParser;
import com.baidu.netdisk.io.parser.filesystem.GetAccountThirdInfoParser;
import com.baidu.netdisk.io.parser.filesystem.GetCategoryFileListParser;
import com.baidu.netdisk.io.parser.filesystem.GetCategoryInfoParser;
import com.baidu.netdisk.io.parser.filesystem.GetCfgConfigCheckParser;
import com.baidu.netdisk.io.parser.filesystem.GetCfgConfigParser;
import com.baidu.netdisk.io.parser.filesystem.GetCfgParser;
import com.baidu.netdisk.io.parser.filesystem.GetDlinkParser;
import com.baidu.netdisk.io.parser.filesystem.GetFileMetaParser;
import com.baidu.netdisk.io.parser.filesystem.GetFileParser;
import com.baidu.netdisk.io.parser.filesystem.GetQuotaParser;
import com.baidu.netdisk.io.parser.filesystem.GetShareListParser;
import com.baidu.netdisk.io.parser.filesystem.GetVideoFileMetaParser;
import com.baidu.netdisk.io.parser.filesystem.ListRestTaskParser;
import com.baidu.netdisk.io.parser.filesystem.LocateDownloadParser;
import com.baidu.netdisk.io.parser.filesystem.LocateUploadParser;
import com.baidu.netdisk.io.parser.filesystem.OperaRecordParser;
import com.baidu.netdisk.io.parser.filesystem.PresentOfflineDownloadPrivilegeParser;
import com.baidu.netdisk.io.parser.filesystem.QueryActivityParser;
import com.baidu.netdisk.io.parser.filesystem.QueryRestTaskInfoParser;
import com.baidu.netdisk.io.parser.filesystem.QueryRestTaskProgressParser;
import com.baidu.netdisk.io.parser.filesystem.QuerySInfoParser;
import com.baidu.netdisk.io.parser.filesystem.QueryTaskParser;
import com.baidu.netdisk.io.parser.filesystem.ReceiveActivityParser;
import com.baidu.netdisk.io.parser.filesystem.ResourceParser;
import com.baidu.netdisk.io.parser.filesystem.ResourceVersionParser;
import com.baidu.netdisk.io.parser.filesystem.SearchParser;
import com.baidu.netdisk.io.parser.filesystem.ShareFileMetaParser;
import com.baidu.netdisk.io.parser.filesystem.ShareParser;
import com.baidu.netdisk.io.parser.filesystem.ShortUrlInfoParser;
import com.baidu.netdisk.io.parser.filesystem.StrengthenAppListParser;
import com.baidu.netdisk.io.parser.filesystem.StrengthenAppParser;
import com.baidu.netdisk.io.parser.filesystem.UnzipCopyParser;
import com.baidu.netdisk.io.parser.filesystem.UnzipParser;
import com.baidu.netdisk.io.parser.filesystem.VersionParser;
import com.baidu.netdisk.io.parser.userconf.UserConfGetParser;
import com.baidu.netdisk.io.parser.userconf.UserConfSetParser;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ServerUrls;
import com.baidu.netdisk.util.encryption.Hmacsha1EncryptUtil;
import com.baidu.netdisk.util.encryption.Md5Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import com.baidu.netdisk.io.exception.RemoteException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import org.json.JSONException;

/**
 * One instance is bound to a single account token; methods hold no per-call state, so a single
 * instance can issue any sequence of these requests, each building its own request and parser.
 */
public class FileSystemApi extends Api {
    /**
     * Log tag shared by the Logger calls in this class.
     */
    private static final String TAG = "FileSystemApi";

    /**
     * The token is handed to the Api superclass, which exposes it as TOKEN; several parsers below
     * receive it, and the activity requests send it as a parameter.
     */
    public FileSystemApi(String token) {
        super(token);
    }

    /**
     * Issues a bare HttpGet on the exact URL given, without going through buildGetRequest, so
     * nothing is added to the URL before it is fetched.
     */
    private HttpUriRequest buildFileGetRequest(String url) {
        return new HttpGet(url);
    }

    /**
     * Asks the filediff endpoint for changes since the given cursor; the DiffParser receives the
     * content resolver and the token, and its result pair is returned unchanged.
     */
    public Pair<String, Boolean> diff(ContentResolver contentResolver, String cursor) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "filediff";

        List<NameValuePair> list = new ArrayList<NameValuePair>(1);
        // An empty or null cursor is sent as the four-letter text null rather than being left out,
        // so the server always receives a cursor parameter; for example, cursor "" becomes
        // cursor=null.
        list.add(new BasicNameValuePair("cursor", TextUtils.isEmpty(cursor) ? "null" : cursor));

        // The parser is created for each call because it is constructed with this call's content
        // resolver.
        IApiResultParseable<Pair<String, Boolean>> mDiffParser = new DiffParser(contentResolver, TOKEN);
        return new NetworkTask<Pair<String, Boolean>>().send(buildGetRequest(url, list), mDiffParser);
    }

    /**
     * Deletes the given paths with one POST; the paths travel together as a single JSON array, and
     * the DeleteParser turns the response into the returned list of strings.
     */
    public List<String> delete(List<String> uris) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "filemanager?opera=delete";

        List<NameValuePair> list = new ArrayList<NameValuePair>(1);
        // The list becomes one JSON array string, e.g. ["/a","/b"], placed in the single filelist
        // field.
        list.add(new BasicNameValuePair("filelist", new JSONArray(uris).toString()));

        IApiResultParseable<List<String>> mDeleteParser = new DeleteParser();
        return new NetworkTask<List<String>>().send(buildPostRequest(url, list), mDeleteParser);
    }

    /**
     * Plain GET with no extra parameters; the VersionParser builds the Version from the response
     * body.
     */
    public Version checkUpgrade() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "version/getlatestversion";
        IApiResultParseable<Version> mVersionParser = new VersionParser();
        return new NetworkTask<Version>().send(buildGetRequest(url), mVersionParser);
    }

    /**
     * 检查更新API
     */
    public Version checkUpgradeOEM(String url, int typeId, long timestamp) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // Unlike checkUpgrade, the URL comes from the caller rather than ServerUrls, and typeid
        // and timestamp are added as query parameters; both are formatted as decimal text.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("typeid", String.valueOf(typeId)));
        list.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
        HttpUriRequest request = buildGetRequest(url, list);
        IApiResultParseable<Version> mVersionParser = new VersionParser();
        return new NetworkTask<Version>().send(request, mVersionParser);
    }

    /**
     * Creates a share for the given paths with POST; the share type goes out as schannel and the
     * account list as a JSON array in channel_list.
     */
    public Pair<String, Boolean> share(List<String> uris, int shareType, List<String> accounts, String password) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getShareUrl() + "pset";

        // Capacity 4 covers the three fixed fields plus the optional password.
        List<NameValuePair> list = new ArrayList<NameValuePair>(4);
        list.add(new BasicNameValuePair("path_list", new JSONArray(uris).toString()));
        list.add(new BasicNameValuePair("schannel", String.valueOf(shareType)));
        list.add(new BasicNameValuePair("channel_list", new JSONArray(accounts).toString()));

        // The pwd field is only sent when a non-empty password is given, so null and "" both
        // produce a share request without a password.
        if (!TextUtils.isEmpty(password)) {
            list.add(new BasicNameValuePair("pwd", password));
        }

        IApiResultParseable<Pair<String, Boolean>> mShareParser = new ShareParser();
        // The cuid parameter text from ServerUrls is appended to the URL itself, not to the form
        // body.
        return new NetworkTask<Pair<String, Boolean>>().send(buildPostRequest(url + ServerUrls.getCuidParam(), list),
                mShareParser);
    }

    /**
     * Single GET to the quota endpoint; all interpretation of the reply is left to GetQuotaParser.
     */
    public Quota getQuota() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "quota";
        IApiResultParseable<Quota> mGetQuotaParser = new GetQuotaParser();
        return new NetworkTask<Quota>().send(buildGetRequest(url), mGetQuotaParser);
    }

    /**
     * GET without parameters; the URL is logged before the request is sent.
     */
    public AccountThirdInfo getAccountThirdInfo() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "account/thirdinfo";
        Logger.info("getAccountThirdInfo", "accountThirdInfo:URL:" + url);
        IApiResultParseable<AccountThirdInfo> listParser = new GetAccountThirdInfoParser();
        return new NetworkTask<AccountThirdInfo>().send(buildGetRequest(url), listParser);
    }

    /**
     * Reports the device through a signed GET: the signature is an HMAC-SHA1 over a content string
     * that ends with the same timestamp that is sent alongside it.
     */
    public boolean sendAppActivate() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getSecondaryApiUrl() + "report/device";
        List<NameValuePair> list = new ArrayList<NameValuePair>(2);
        // The time is read once and used both inside the signed content and as the timestamp
        // field, so the two values are always identical.
        long time = System.currentTimeMillis();
        // makeContent(time) builds the text to be signed and makeSha1 signs it; see makeContent
        // for the exact concatenation.
        String sign = makeSha1(makeContent(time));
        list.add(new BasicNameValuePair("sign", sign));
        list.add(new BasicNameValuePair("timestamp", String.valueOf(time)));

        Logger.info(TAG, "sendAppActivate:" + "URL:" + url + "&sign=" + sign + "&timestamp=" + time);

        IApiResultParseable<Boolean> listParser = new AppActivateParser();
        return new NetworkTask<Boolean>().send(buildGetRequest(url, list), listParser);
    }

    /**
     * Returns the HMAC-SHA1 signature of the input as produced by Hmacsha1EncryptUtil.sign, after
     * writing it to the error log.
     */
    private String makeSha1(String inputStr) {
        Logger.error(TAG, "makeSha1()" + "sha1:" + Hmacsha1EncryptUtil.sign(inputStr));
        return Hmacsha1EncryptUtil.sign(inputStr);
    }

    /**
     * Builds the device-report content by plain concatenation with no separators, in the order
     * literal 1, CHANNEL, GlobalConfig.sessionId, then the time; for time 1000 the text ends in
     * ...1000.
     */
    private String makeContent(long time) {
        StringBuffer sb = new StringBuffer();

        // Order matters: the signature is computed over this exact sequence, so reordering or
        // adding separators changes the sign value.
        sb.append("1").append(CHANNEL).append(GlobalConfig.sessionId).append(time);

        String toSha1Str = sb.toString();
        Logger.error(TAG, "contentStr:" + toSha1Str);
        return toSha1Str.toString();
    }

    /**
     * Same concatenation as makeContent(long) but prefixed with the lowercase MD5 hex of the
     * access token; used by createTask.
     */
    private String makeContent(long time, String accessToken) {
        StringBuffer sb = new StringBuffer();

        // Lowercasing uses the default locale; the MD5 text is hex digits and letters a to f,
        // which the common locales lowercase to a to f.
        sb.append(Md5Util.md5(accessToken).toLowerCase(Locale.getDefault())).append("1").append(CHANNEL)
                .append(GlobalConfig.sessionId).append(time);

        String toSha1Str = sb.toString();
        Logger.info(TAG, "contentStr:" + toSha1Str);
        return toSha1Str;
    }

    /**
     * Reports a user action with a GET carrying the current timestamp and the action; unlike
     * sendAppActivate this request carries no sign field. Nothing is returned to the caller.
     */
    public void sendActive(String action, String channelId, String bindUid) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getSecondaryApiUrl() + "report/user";
        List<NameValuePair> list = new ArrayList<NameValuePair>(2);
        long time = System.currentTimeMillis();
        
        list.add(new BasicNameValuePair("timestamp", String.valueOf(time)));
        list.add(new BasicNameValuePair("action", action));
        // channel_id and bind_uid are optional: null or empty values leave the parameter out
        // entirely, so the request can have two, three or four fields.
        if (channelId != null && !"".equals(channelId)) {
            list.add(new BasicNameValuePair("channel_id", channelId));
        }
        if (bindUid != null && !"".equals(bindUid)) {
            list.add(new BasicNameValuePair("bind_uid", bindUid));
        }

        Logger.info(TAG, "url:" + url + "&timestamp=" + time + "&action=" + action);

        IApiResultParseable<Void> listParser = new ActivateParser(action);
        // The ActivateParser is built with the action name; its Void result is discarded and only
        // exceptions reach the caller.
        new NetworkTask<Void>().send(buildGetRequest(url, list), listParser);
    }

    /**
     * GET to categoryinfo with the category number as decimal text; the parser returns a
     * collection of CategoryInfo entries.
     */
    public Collection<CategoryInfo> getCategoryInfo(int category) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "categoryinfo";
        List<NameValuePair> list = new ArrayList<NameValuePair>(1);
        list.add(new BasicNameValuePair("category", String.valueOf(category)));

        IApiResultParseable<Collection<CategoryInfo>> parser = new GetCategoryInfoParser();
        return new NetworkTask<Collection<CategoryInfo>>().send(buildGetRequest(url, list), parser);
    }

    /**
     * Lists one directory page. The parser is supplied by the caller, so the meaning of the
     * returned int depends on which parser is passed in.
     */
    public int getDirectoryFileList(ContentResolver contentResolver, String dir, int page, int num, String order,
            boolean desc, boolean showempty, IApiResultParseable<Integer> mGetFileListParser) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // 准备参数
        String url = ServerUrls.getPanApiUrl() + "list";
        List<NameValuePair> list = new ArrayList<NameValuePair>(6);
        list.add(new BasicNameValuePair("dir", dir));
        // The page argument is sent as the start field and num as limit.
        list.add(new BasicNameValuePair("start", String.valueOf(page)));
        list.add(new BasicNameValuePair("limit", String.valueOf(num)));
        list.add(new BasicNameValuePair("order", order));

        // desc is a presence-only flag: when true the field is added with a null value, when false
        // it is left out altogether.
        if (desc) {
            list.add(new BasicNameValuePair("desc", null));
        }

        // showempty maps to preset as 1 for true and 0 for false.
        list.add(new BasicNameValuePair("preset", showempty ? "1" : "0"));

        // Sent as a GET with all collected fields; the caller's parser yields the returned int.
        return new NetworkTask<Integer>().send(buildGetRequest(url, list), mGetFileListParser);
    }

    /**
     * Lists files of one category page; unlike getDirectoryFileList this builds its own
     * GetCategoryFileListParser from the content resolver and token.
     */
    public int getCategoryFileList(ContentResolver contentResolver, int category, int page, int num, String order,
            boolean desc, boolean showempty, int privelege) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "categorylist";

        List<NameValuePair> list = new ArrayList<NameValuePair>(7);
        list.add(new BasicNameValuePair("category", String.valueOf(category)));
        list.add(new BasicNameValuePair("page", String.valueOf(page)));
        list.add(new BasicNameValuePair("num", String.valueOf(num)));
        list.add(new BasicNameValuePair("order", order));
        if (desc) {
            list.add(new BasicNameValuePair("desc", null));
        }
        list.add(new BasicNameValuePair("preset", showempty ? "1" : "0"));
        // The pri field carries the privelege argument as decimal text.
        list.add(new BasicNameValuePair("pri", String.valueOf(privelege)));

        // Here page and num keep their own names on the wire, unlike the start/limit naming used
        // by the directory list.
        return new NetworkTask<Integer>().send(buildGetRequest(url, list), new GetCategoryFileListParser(
                contentResolver, TOKEN));
    }

    /**
     * Searches under dir for the key; the SearchParser turns the results into a list of
     * ContentProviderOperation that the caller can apply in a batch.
     */
    public ArrayList<ContentProviderOperation> search(String key, String dir, boolean recursion) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "search";

        List<NameValuePair> list = new ArrayList<NameValuePair>(3);
        list.add(new BasicNameValuePair("key", key));
        list.add(new BasicNameValuePair("dir", dir));
        // Like desc elsewhere, recursion is a presence-only flag added with a null value when
        // true.
        if (recursion) {
            list.add(new BasicNameValuePair("recursion", null));
        }

        // The parser gets the token at construction; no content resolver is involved in this path.
        IApiResultParseable<ArrayList<ContentProviderOperation>> listParser = new SearchParser(TOKEN);
        return new NetworkTask<ArrayList<ContentProviderOperation>>().send(buildGetRequest(url, list), listParser);
    }

    /**
     * POSTs to resource/applist for a fixed window and converts the reply into
     * ContentProviderOperations through StrengthenAppListParser.
     */
    public ArrayList<ContentProviderOperation> getStrengthenAppList(String strengthen) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "resource/applist";

        List<NameValuePair> list = new ArrayList<NameValuePair>(3);
        // The window is always the first 100 entries: start 0, limit 100, so larger lists are cut
        // at 100 by this call.
        list.add(new BasicNameValuePair("start", String.valueOf(0)));
        list.add(new BasicNameValuePair("limit", String.valueOf(100)));

        IApiResultParseable<ArrayList<ContentProviderOperation>> listStrengthenParser = new StrengthenAppListParser(
                TOKEN);
        return new NetworkTask<ArrayList<ContentProviderOperation>>().send(buildPostRequest(url, list),
                listStrengthenParser);

    }

    /**
     * Creates a directory, producing ContentProviderOperations through CreateDirectoryParser; the
     * request itself is shared with createDirCheckExists.
     */
    public ArrayList<ContentProviderOperation> createDirectory(String path, long lastModifyTime, long createTime,
            List<String> blocklist, boolean noRename) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        return sendCreateDirRequest(path, lastModifyTime, createTime, blocklist, noRename, new CreateDirectoryParser(
                TOKEN));
    }

    /**
     * Sends the same create request as createDirectory; only the parser differs, so any difference
     * in outcome comes from CreateDirCheckExsitsParser.
     */
    public ArrayList<ContentProviderOperation> createDirCheckExists(String path, long lastModifyTime, long createTime,
            List<String> blocklist, boolean noRename) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        return sendCreateDirRequest(path, lastModifyTime, createTime, blocklist, noRename,
                new CreateDirCheckExsitsParser(TOKEN));
    }

    /**
     * Shared request builder for both directory-create calls: POSTs a commit to create with a
     * zero-size entry marked as a directory, and returns whatever the supplied parser yields.
     */
    private ArrayList<ContentProviderOperation> sendCreateDirRequest(String path, long lastModifyTime, long createTime,
            List<String> blocklist, boolean noRename,
            IApiResultParseable<ArrayList<ContentProviderOperation>> createDirParser) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // noRename true appends the norename flag to the query, e.g. create?a=commit&norename;
        // false leaves the URL as create?a=commit.
        String url = ServerUrls.getPanApiUrl() + "create?a=commit" + (noRename ? "&norename" : "");
        List<NameValuePair> list = new ArrayList<NameValuePair>(6);
        list.add(new BasicNameValuePair("path", path));
        // size is fixed at 0 and isdir at 1, marking the entry as a directory rather than a file.
        list.add(new BasicNameValuePair("size", "0"));
        list.add(new BasicNameValuePair("isdir", "1"));
        // The one formatted time string is used for both local_ctime and local_mtime, so both
        // fields always carry the same value.
        String time = String.valueOf(lastModifyTime);
        list.add(new BasicNameValuePair("local_ctime", time));
        list.add(new BasicNameValuePair("local_mtime", time));
        // The block list is serialised as a JSON array string into block_list.
        JSONArray blockListArray = new JSONArray(blocklist);
        list.add(new BasicNameValuePair("block_list", blockListArray.toString()));
        return new NetworkTask<ArrayList<ContentProviderOperation>>().send(buildPostRequest(url, list),
                createDirParser);
    }

    /**
     * Downloads from a full URL using a bare GET; GetFileParser writes to the given path and may
     * post to the handler, with its third argument false here.
     */
    public String getAppApk(String url, String path, Handler handler) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // The only difference from getVideoPluginSoFile is this flag: false here, true there.
        IApiResultParseable<String> mGetFileParser = new GetFileParser(path, handler, false);
        return new NetworkTask<String>().send(buildFileGetRequest(url), mGetFileParser);
    }

    /**
     * POSTs the target paths to filemetas with dlink set to 1; the parser returns a pair of a
     * string list and an integer list.
     */
    public Pair<ArrayList<String>, ArrayList<Integer>> getVideoFileMeta(List<String> list) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "filemetas";
        List<NameValuePair> listArray = new ArrayList<NameValuePair>(2);
        JSONArray blockListArray = new JSONArray(list);
        listArray.add(new BasicNameValuePair("target", blockListArray.toString()));
        // dlink is the only extra field compared with getFileMeta, which sends target alone.
        listArray.add(new BasicNameValuePair("dlink", "1"));
        IApiResultParseable<Pair<ArrayList<String>, ArrayList<Integer>>> listParser = new GetVideoFileMetaParser();
        return new NetworkTask<Pair<ArrayList<String>, ArrayList<Integer>>>().send(buildPostRequest(url, listArray),
                listParser);
    }

    /**
     * POSTs only the target JSON array to filemetas and returns a GetMetaResponse; the URL is
     * logged first.
     */
    public GetMetaResponse getFileMeta(List<String> list) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "filemetas";
        List<NameValuePair> listArray = new ArrayList<NameValuePair>(1);
        JSONArray blockListArray = new JSONArray(list);
        listArray.add(new BasicNameValuePair("target", blockListArray.toString()));
        Logger.info(TAG, "url=" + url);
        IApiResultParseable<GetMetaResponse> listParser = new GetFileMetaParser();
        return new NetworkTask<GetMetaResponse>().send(buildPostRequest(url, listArray), listParser);
    }

    /**
     * Same download path as getAppApk, with GetFileParser's third argument set to true.
     */
    public String getVideoPluginSoFile(String url, String path, Handler handler) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        IApiResultParseable<String> mGetFileParser = new GetFileParser(path, handler, true);
        return new NetworkTask<String>().send(buildFileGetRequest(url), mGetFileParser);
    }

    /**
     * Creates a task with a signed GET; the signature covers the MD5 of the access token plus the
     * device fields and the caller's timestamp.
     */
    public void createTask(long timeStamp, int type, String accessToken) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "task/create";
        List<NameValuePair> list = new ArrayList<NameValuePair>(3);
        // The timestamp is provided by the caller, and the same value is placed in the timestamp
        // field, keeping the signed and sent values equal.
        String sign = makeSha1(makeContent(timeStamp, accessToken));

        list.add(new BasicNameValuePair("sign", sign));
        list.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
        list.add(new BasicNameValuePair("type", String.valueOf(type)));

        IApiResultParseable<Void> listParser = new CreateTaskParser();
        new NetworkTask<Void>().send(buildGetRequest(url, list), listParser);
    }

    /**
     * POSTs detail as 1 or 0 and returns the TaskQuota built by QueryTaskParser.
     */
    public TaskQuota queryTask(boolean detail) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "task/query";
        List<NameValuePair> list = new ArrayList<NameValuePair>(1);
        list.add(new BasicNameValuePair("detail", (detail ? "1" : "0")));
        IApiResultParseable<TaskQuota> listParser = new QueryTaskParser();
        return new NetworkTask<TaskQuota>().send(buildPostRequest(url, list), listParser);
    }

    /**
     * Moves files in one POST. Each source path is paired by index with a new name, and all
     * entries share the same destination.
     */
    public ArrayList<InfoResponse> move(List<String> oriPaths, List<String> desPaths, String dest) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        try {
            String url = ServerUrls.getPanApiUrl() + "filemanager?opera=move";
            List<NameValuePair> list = new ArrayList<NameValuePair>(1);

            JSONArray array = new JSONArray();
            // Iteration is driven by oriPaths; desPaths must have at least as many elements or
            // get(i) throws IndexOutOfBoundsException, which is rethrown unchanged.
            int size = oriPaths.size();
            for (int i = 0; i < size; i++) {
                JSONObject json = new JSONObject();
                json.put("path", oriPaths.get(i));
                // For two sources the filelist becomes
                // [{"path":p0,"newname":n0,"dest":d},{"path":p1,"newname":n1,"dest":d}].
                json.put("newname", desPaths.get(i));
                json.put("dest", dest);
                array.put(json);
            }
            list.add(new BasicNameValuePair("filelist", array.toString()));

            IApiResultParseable<ArrayList<InfoResponse>> mFileMoveParser = new FileMoveParser();
            return new NetworkTask<ArrayList<InfoResponse>>().send(buildPostRequest(url, list), mFileMoveParser);
        } catch (Throwable e) {
            throw FileSystemApi.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Renames one entry by sending a single-element filelist array to the same filemanager
     * endpoint used by move, with opera=rename.
     */
    public void rename(String oriPath, String desPath) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        try {
            String url = ServerUrls.getPanApiUrl() + "filemanager?opera=rename";
            List<NameValuePair> list = new ArrayList<NameValuePair>(1);

            // The array holds one object with path and newname and no dest field, e.g.
            // [{"path":"/a","newname":"b"}].
            JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("path", oriPath);
            json.put("newname", desPath);
            array.put(json);

            list.add(new BasicNameValuePair("filelist", array.toString()));

            IApiResultParseable<Void> mFileRenameParser = new FileRenameParser();
            new NetworkTask<Void>().send(buildPostRequest(url, list), mFileRenameParser);
        } catch (Throwable e) {
            throw FileSystemApi.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Copies files from a share into the user's space by POST; the share owner, share id and
     * optional key ride in the query string, the paths in the body.
     */
    public List<InfoResponse> transferFile(List<String> filesPath, String desPath, String uk, String shareid,
            String randkey) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url;
        // A null or empty randkey leaves sekey out of the URL; otherwise it is appended as sekey.
        // None of uk, shareid or randkey is URL-encoded.
        if (TextUtils.isEmpty(randkey)) {
            url = ServerUrls.getShareUrl() + String.format("transfer?from=%s&shareid=%s", uk, shareid);
        } else {
            url = ServerUrls.getShareUrl()
                    + String.format("transfer?from=%s&shareid=%s&sekey=%s", uk, shareid, randkey);
        }

        List<NameValuePair> list = new ArrayList<NameValuePair>(2);
        // When desPath equals this literal path, ignoring case, type 1 is sent with an empty path
        // instead of the path itself; any other destination is sent as path.
        if ("/我的资源".equalsIgnoreCase(desPath)) {
            list.add(new BasicNameValuePair("type", "1"));
            list.add(new BasicNameValuePair("path", ""));
        } else {
            list.add(new BasicNameValuePair("path", desPath));
        }

        // Each source path is added as a plain string, giving e.g. ["/x","/y"] in filelist.
        JSONArray array = new JSONArray();
        for (String filePath : filesPath) {
            array.put(filePath);
        }
        list.add(new BasicNameValuePair("filelist", array.toString()));

        IApiResultParseable<List<InfoResponse>> mFileTransferParser = new FileTransferParser();
        return new NetworkTask<List<InfoResponse>>().send(buildPostRequest(url, list), mFileTransferParser);
    }

    /**
     * Fetches the metadata of one file inside a share and returns it as a File.
     */
    public File getShareFileMeta(String path, String uk, String shareid) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // Only path is URL-encoded with Uri.encode; shareid and uk are inserted as given.
        String url = ServerUrls.getShareUrl()
                + String.format("meta?shareid=%s&uk=%s&path=%s", shareid, uk, Uri.encode(path));
        IApiResultParseable<File> parser = new ShareFileMetaParser();
        // POST is built with a null parameter list, so every value travels in the URL query.
        return new NetworkTask<File>().send(buildPostRequest(url, null), parser);
    }

    /**
     * POSTs to resource/hotlist; the page argument is sent as start and num as limit.
     */
    public List<ResourceInfo> getHostResourceInfoes(int page, int num) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "resource/hotlist";
        List<NameValuePair> list = new ArrayList<NameValuePair>(2);
        list.add(new BasicNameValuePair("start", String.valueOf(page)));
        list.add(new BasicNameValuePair("limit", String.valueOf(num)));
        IApiResultParseable<List<ResourceInfo>> parser = new ResourceParser();
        return new NetworkTask<List<ResourceInfo>>().send(buildPostRequest(url, list), parser);
    }

    /**
     * Same paging fields as getHostResourceInfoes plus the type filter, parsed by the same
     * ResourceParser.
     */
    public List<ResourceInfo> getCategoryResourceInfoes(int type, int page, int num) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "resource/categorylist";
        List<NameValuePair> list = new ArrayList<NameValuePair>(3);
        list.add(new BasicNameValuePair("type", String.valueOf(type)));
        list.add(new BasicNameValuePair("start", String.valueOf(page)));
        list.add(new BasicNameValuePair("limit", String.valueOf(num)));
        IApiResultParseable<List<ResourceInfo>> parser = new ResourceParser();
        return new NetworkTask<List<ResourceInfo>>().send(buildPostRequest(url, list), parser);

    }

    /**
     * POSTs rtype and type and returns the version number the parser extracts as a Long.
     */
    public Long getResourceVersion(int rtype, int type) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "resource/latestversion";
        List<NameValuePair> list = new ArrayList<NameValuePair>(2);
        list.add(new BasicNameValuePair("rtype", String.valueOf(rtype)));
        list.add(new BasicNameValuePair("type", String.valueOf(type)));
        IApiResultParseable<Long> parser = new ResourceVersionParser();
        return new NetworkTask<Long>().send(buildPostRequest(url, list), parser);
    }

    /**
     * Adds an offline download task via the cloud_dl service by POSTing the fields from taskInfo;
     * the request method name is add_task.
     */
    public AddRestTaskResponse addRestTask(RestTaskInfo taskInfo) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        try {
            // A null taskInfo is turned into a bare IOException before any field is read; it is
            // caught below and reaches the caller still as an IOException.
            if (taskInfo == null) {
                throw new IOException();
            }
            String url = ServerUrls.getRestUrl() + "2.0/services/cloud_dl";
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("method", "add_task"));
            // Every cloud_dl request in this class sends the same fixed app_id text.
            list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            list.add(new BasicNameValuePair("file_sha1", taskInfo.sha1));
            list.add(new BasicNameValuePair("save_path", taskInfo.savePath));
            list.add(new BasicNameValuePair("source_url", taskInfo.sourceUrl));
            list.add(new BasicNameValuePair("source_path", taskInfo.sourcePath));
            list.add(new BasicNameValuePair("type", String.valueOf(taskInfo.type)));
            list.add(new BasicNameValuePair("rate_limit", String.valueOf(taskInfo.rateLimit)));
            list.add(new BasicNameValuePair("timeout", String.valueOf(taskInfo.timeout)));
            // String fields such as callback or selected_idx may be null and are still added as
            // parameters; numeric fields are formatted with String.valueOf.
            list.add(new BasicNameValuePair("callback", taskInfo.callback));
            list.add(new BasicNameValuePair("selected_idx", taskInfo.selectedIdx));

            IApiResultParseable<AddRestTaskResponse> parser = new AddRestTaskParser();
            return new NetworkTask<AddRestTaskResponse>().send(buildPostRequest(url, list), parser);
        } catch (Throwable e) {
            throw FileSystemApi.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Cancels one cloud_dl task by id and returns the parsed cancel response.
     */
    public CancelRestTaskResponse cancelRestTask(String taskId) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        try {
            // Null or empty task ids are rejected with an IOException before any request is built.
            if (taskId == null || taskId.equals("")) {
                throw new IOException();
            }

            String url = ServerUrls.getRestUrl() + "2.0/services/cloud_dl";
            List<NameValuePair> list = new ArrayList<NameValuePair>(4);
            list.add(new BasicNameValuePair("method", "cancel_task"));
            list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            list.add(new BasicNameValuePair("task_id", String.valueOf(taskId)));

            IApiResultParseable<CancelRestTaskResponse> parser = new CancelRestTaskParser();
            return new NetworkTask<CancelRestTaskResponse>().send(buildPostRequest(url, list), parser);
        } catch (Throwable e) {
            throw FileSystemApi.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Queries task details for several ids in one request; same endpoint and method as
     * queryTaskRestProgress, differing only in op_type and parser.
     */
    public QueryRestTaskListResponse queryTaskRestList(List<String> taskIdList) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        try {
            // The id join below needs at least one element: with none, substring(1, 0) would
            // throw.
            if (taskIdList == null || taskIdList.size() == 0) {
                throw new IOException();
            }

            String url = ServerUrls.getRestUrl() + "2.0/services/cloud_dl";
            List<NameValuePair> list = new ArrayList<NameValuePair>(5);
            list.add(new BasicNameValuePair("method", "query_task"));
            list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            // Each id is preceded by a comma, giving for ids a and b the text ",a,b"; the leading
            // comma is then cut off.
            StringBuilder idBuilder = new StringBuilder();
            for (String taskId : taskIdList) {
                idBuilder.append(",").append(taskId);
            }
            String idListStr = idBuilder.toString();
            // substring(1, length) drops only the first character, so ",a,b" becomes "a,b".
            list.add(new BasicNameValuePair("task_ids", idBuilder.toString().substring(1, idListStr.length())));
            // op_type 0 asks for task information; the progress variant sends 1.
            list.add(new BasicNameValuePair("op_type", "0"));

            IApiResultParseable<QueryRestTaskListResponse> parser = new QueryRestTaskInfoParser();
            return new NetworkTask<QueryRestTaskListResponse>().send(buildPostRequest(url, list), parser);
        } catch (Throwable e) {
            throw FileSystemApi.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Queries progress for several tasks; builds the same comma-joined id list as
     * queryTaskRestList.
     */
    public QueryRestTaskProgressResponse queryTaskRestProgress(List<String> taskIdList) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // A null or empty id list is rejected here. The join and cut below assume at least one id.
        try {
            if (taskIdList == null || taskIdList.size() == 0) {
                throw new IOException();
            }
            String url = ServerUrls.getRestUrl() + "2.0/services/cloud_dl";
            List<NameValuePair> list = new ArrayList<NameValuePair>(5);
            list.add(new BasicNameValuePair("method", "query_task"));
            list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            StringBuilder idBuilder = new StringBuilder();
            for (String taskId : taskIdList) {
                idBuilder.append(",").append(taskId);
            }
            String idListStr = idBuilder.toString();
            list.add(new BasicNameValuePair("task_ids", idBuilder.toString().substring(1, idListStr.length())));
            // op_type 1 distinguishes this progress query from the information query, which uses
            // 0.
            list.add(new BasicNameValuePair("op_type", "1"));

            IApiResultParseable<QueryRestTaskProgressResponse> parser = new QueryRestTaskProgressParser();
            return new NetworkTask<QueryRestTaskProgressResponse>().send(buildPostRequest(url, list), parser);
        } catch (Throwable e) {
            throw FileSystemApi.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Lists cloud_dl tasks with paging, sort direction and status filter, all sent as decimal
     * text; devtype is fixed at 1.
     */
    public ListRestTaskResponse listTaskRestProgress(int start, int limit, int asc, int status, int needTaskINfo) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getRestUrl() + "2.0/services/cloud_dl";
        List<NameValuePair> list = new ArrayList<NameValuePair>(8);
        list.add(new BasicNameValuePair("method", "list_task"));
        list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        list.add(new BasicNameValuePair("start", String.valueOf(start)));
        list.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        list.add(new BasicNameValuePair("asc", String.valueOf(asc)));
        list.add(new BasicNameValuePair("status", String.valueOf(status)));
        list.add(new BasicNameValuePair("need_task_info", String.valueOf(needTaskINfo)));
        list.add(new BasicNameValuePair("devtype", "1"));

        IApiResultParseable<ListRestTaskResponse> parser = new ListRestTaskParser();
        return new NetworkTask<ListRestTaskResponse>().send(buildPostRequest(url, list), parser);
    }

    /**
     * Deletes one cloud_dl task; unlike cancelRestTask the id is not checked here, so null or
     * empty ids are sent as given.
     */
    public boolean deleteRestTask(String taskid) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getRestUrl() + "2.0/services/cloud_dl";
        List<NameValuePair> list = new ArrayList<NameValuePair>(4);
        Logger.info(TAG, "taskid=" + taskid);
        list.add(new BasicNameValuePair("method", "delete_task"));
        list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        list.add(new BasicNameValuePair("task_id", taskid));

        IApiResultParseable<Boolean> parser = new DeleteRestTaskParser();
        return new NetworkTask<Boolean>().send(buildPostRequest(url, list), parser);
    }

    /**
     * Lists one page of a shared directory with GET; the optional sekey is added only when
     * non-empty.
     */
    public ArrayList<File> getShareList(String dir, int page, String uk, String shareid, String sekey) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url;
        // Only dir is passed through Uri.encode; shareid, uk and sekey are inserted into the query
        // as given, and page is formatted as decimal.
        if (!TextUtils.isEmpty(sekey)) {
            url = ServerUrls.getShareUrl()
                    + String.format("list?shareid=%s&uk=%s&dir=%s&page=%s&sekey=%s", shareid, uk, Uri.encode(dir), page,
                            sekey);
        } else {
            url = ServerUrls.getShareUrl()
                    + String.format("list?shareid=%s&uk=%s&dir=%s&page=%s", shareid, uk, Uri.encode(dir), page);
        }

        // buildGetRequest receives a null parameter list because all values are already in the
        // URL.
        IApiResultParseable<ArrayList<File>> parser = new GetShareListParser();
        return new NetworkTask<ArrayList<File>>().send(buildGetRequest(url, null), parser);
    }

    /**
     * Lists the root of a share, adding sekey only when it is non-empty; with an empty key the URL
     * equals that of the two-argument overload.
     */
    public List<File> getShareListByRootPath(String uk, String shareid, String sekey) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url;
        if (TextUtils.isEmpty(sekey)) {
            url = ServerUrls.getShareUrl() + String.format("list?shareid=%s&uk=%s&root=1", shareid, uk);
        } else {
            url = ServerUrls.getShareUrl() + String.format("list?shareid=%s&uk=%s&root=1&sekey=%s", shareid, uk, sekey);
        }
        IApiResultParseable<ArrayList<File>> parser = new GetShareListParser();
        return new NetworkTask<ArrayList<File>>().send(buildGetRequest(url, null), parser);
    }

    /**
     * Root listing without any share key; equivalent to calling the three-argument overload with
     * an empty sekey.
     */
    public List<File> getShareListByRootPath(String uk, String shareid) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getShareUrl() + String.format("list?shareid=%s&uk=%s&root=1", shareid, uk);
        IApiResultParseable<ArrayList<File>> parser = new GetShareListParser();
        return new NetworkTask<ArrayList<File>>().send(buildGetRequest(url, null), parser);
    }

    /**
     * Lists a share by file id passed as fid instead of a directory path, with sekey added only
     * when non-empty.
     */
    public List<File> getShareListByRootPathAndFsid(String uk, String shareid, String fsid, String sekey) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url;
        if (TextUtils.isEmpty(sekey)) {
            url = ServerUrls.getShareUrl() + String.format("list?shareid=%s&uk=%s&fid=%s", shareid, uk, fsid);
        } else {
            url = ServerUrls.getShareUrl()
                    + String.format("list?shareid=%s&uk=%s&fid=%s&sekey=%s", shareid, uk, fsid, sekey);
        }
        IApiResultParseable<ArrayList<File>> parser = new GetShareListParser();
        return new NetworkTask<ArrayList<File>>().send(buildGetRequest(url, null), parser);
    }

    /**
     * POSTs id and type to resource/appdetail and returns a single ContentProviderOperation built
     * by StrengthenAppParser with the token.
     */
    public ContentProviderOperation getResourceAppDetail(int id, int type) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {

        String url = ServerUrls.getPanApiUrl() + "resource/appdetail";

        List<NameValuePair> list = new ArrayList<NameValuePair>(2);
        list.add(new BasicNameValuePair("id", String.valueOf(id)));
        list.add(new BasicNameValuePair("type", String.valueOf(type)));

        IApiResultParseable<ContentProviderOperation> resourceAppdetailParser = new StrengthenAppParser(TOKEN);
        return new NetworkTask<ContentProviderOperation>().send(buildPostRequest(url, list), resourceAppdetailParser);
    }

    /**
     * GET to the file-service locateupload method with all parameters fixed in the URL.
     */
    public LocateUploadResponse getLocateUpload() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPcsFileUrl() + "?method=locateupload&app_id=YOUR_APP_ID";
        IApiResultParseable<LocateUploadResponse> parser = new LocateUploadParser();
        return new NetworkTask<LocateUploadResponse>().send(buildGetRequest(url, null), parser);
    }

    /**
     * Same service as getLocateUpload with method locatedownload; the path is URL-encoded before
     * being placed in the query.
     */
    public LocateDownloadResponse getLocateDownload(String path) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPcsFileUrl() + String.format("?method=locatedownload&path=%s&app_id=YOUR_APP_ID",
                Uri.encode(path));
        IApiResultParseable<LocateDownloadResponse> parser = new LocateDownloadParser();
        return new NetworkTask<LocateDownloadResponse>().send(buildGetRequest(url, null), parser);
    }

    /**
     * Fetches a download link for a file inside a share; only path is URL-encoded, and the parser
     * returns the link as a String.
     */
    public String getDlink(String path, String uk, String shareid) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getShareUrl()
                + String.format("getdlink?shareid=%s&uk=%s&path=%s", shareid, uk, Uri.encode(path));
        IApiResultParseable<String> parser = new GetDlinkParser();
        return new NetworkTask<String>().send(buildGetRequest(url, null), parser);
    }

    /**
     * Calls cfginvoke with the given type, sending a one-entry JSON object built from key and
     * value; the parser is told the key to look for in the reply.
     */
    public String[] getCfg(String type, String key, int value) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        try {
            String url = ServerUrls.getPanApiUrl() + String.format("cfginvoke?type=%s", type);
            List<NameValuePair> list = new ArrayList<NameValuePair>(1);
            // The cfg field holds e.g. {"k":3} for key k and value 3; JSONObject.put can throw
            // JSONException, which is rethrown unchanged.
            list.add(new BasicNameValuePair("cfg", new JSONObject().put(key, value).toString()));
            IApiResultParseable<String[]> parser = new GetCfgParser(key);
            return new NetworkTask<String[]>().send(buildPostRequest(url, list), parser);
        } catch (Throwable e) {
            throw FileSystemApi.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Sends a batch of configuration names and values to cfginvoke with type cfgcheck and returns
     * the pairs parsed from the reply.
     */
    public ArrayList<NameValuePair> getCfgConfigCheck(ArrayList<NameValuePair> cfgList) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // Null or empty input returns null without any network request, so callers must handle a
        // null result.
        if (cfgList == null || cfgList.size() == 0) {
            return null;
        }
        try {
            String url = ServerUrls.getPanApiUrl() + String.format("cfginvoke?type=%s", "cfgcheck");
            JSONObject json = new JSONObject();
            // Each pair becomes one JSON member; if two pairs share a name, put replaces the
            // earlier value, so the last one is sent.
            for (int i = 0; i < cfgList.size(); i++) {
                json.put(cfgList.get(i).getName(), cfgList.get(i).getValue());
            }
            List<NameValuePair> list = new ArrayList<NameValuePair>(1);
            list.add(new BasicNameValuePair("cfg", json.toString()));

            IApiResultParseable<ArrayList<NameValuePair>> parser = new GetCfgConfigCheckParser();
            return new NetworkTask<ArrayList<NameValuePair>>().send(buildPostRequest(url, list), parser);
        } catch (Throwable e) {
            throw FileSystemApi.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Same request shape as getCfgConfigCheck but with type cfgtext, returning a CfgConfig; null
     * or empty input likewise returns null without a request.
     */
    public CfgConfig getCfgConfigText(ArrayList<NameValuePair> cfgList) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        if (cfgList == null || cfgList.size() == 0) {
            return null;
        }
        try {
            String url = ServerUrls.getPanApiUrl() + String.format("cfginvoke?type=%s", "cfgtext");
            JSONObject json = new JSONObject();
            for (int i = 0; i < cfgList.size(); i++) {
                json.put(cfgList.get(i).getName(), cfgList.get(i).getValue());
            }
            List<NameValuePair> list = new ArrayList<NameValuePair>(1);
            list.add(new BasicNameValuePair("cfg", json.toString()));
            IApiResultParseable<CfgConfig> parser = new GetCfgConfigParser();
            return new NetworkTask<CfgConfig>().send(buildPostRequest(url, list), parser);
        } catch (Throwable e) {
            throw FileSystemApi.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * GETs the upload operation record after the given time.
     */
    public OperaRecordResponse getOperaRecord(long time) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // A time of 0 sends an empty time value, e.g. operarecord?type=upload&time=, while any
        // other value is appended as a decimal number.
        String url = ServerUrls.getPanApiUrl() + "operarecord?type=upload&time=" + ((time == 0) ? "" : time);
        IApiResultParseable<OperaRecordResponse> parser = new OperaRecordParser();
        return new NetworkTask<OperaRecordResponse>().send(buildGetRequest(url), parser);
    }

    /**
     * GETs one page of an archive's contents; path and subpath select the entry and start and
     * limit page through it.
     */
    public UnzipResponse unzip(String path, String subPath, int start, int limit, int authType, String shareIdOrAblum,
            String uk) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "unzip";
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("path", path));
        list.add(new BasicNameValuePair("subpath", subPath));
        list.add(new BasicNameValuePair("start", String.valueOf(start)));
        list.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        list.add(new BasicNameValuePair("auth_type", String.valueOf(authType)));
        // The shareIdOrAblum value is only sent when non-empty, and authType decides its name: 2
        // sends album_id, any other value sends shareid.
        if (!TextUtils.isEmpty(shareIdOrAblum)) {
            if (authType == 2) {
                list.add(new BasicNameValuePair("album_id", shareIdOrAblum));
            } else {
                list.add(new BasicNameValuePair("shareid", shareIdOrAblum));
            }
        }
        // uk is optional and left out when null or empty.
        if (!TextUtils.isEmpty(uk)) {
            list.add(new BasicNameValuePair("uk", uk));
        }
        IApiResultParseable<UnzipResponse> parser = new UnzipParser();
        return new NetworkTask<UnzipResponse>().send(buildGetRequest(url, list), parser);
    }

    /**
     * GET to the file service's unzipcopy method with the caller's app id, copying subPath from
     * the archive at path to desPath; the Void result is returned as is.
     */
    public Void unzipCopy(String path, String subPath, String desPath, String appId) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPcsFileUrl() + "?method=unzipcopy";
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("app_id", appId));
        list.add(new BasicNameValuePair("path", path));
        list.add(new BasicNameValuePair("subpath", subPath));
        list.add(new BasicNameValuePair("topath", desPath));

        IApiResultParseable<Void> parser = new UnzipCopyParser();
        return new NetworkTask<Void>().send(buildGetRequest(url, list), parser);
    }

    /**
     * Resolves a short share URL and one page of its listing with a GET whose values are all in
     * the query string.
     */
    public ShortUrlInfoResponse getShortUrlInfo(String shortUrl, int type, String parentPath, int start, int shareType,
            String shareId) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // Format positions map arguments to fields: type to type, shareType to root, shareId to
        // fid, start to page; only parentPath is URL-encoded.
        String url = ServerUrls.getPanApiUrl()
                + String.format("shorturlinfo?shorturl=%s&type=%s&root=%s&dir=%s&fid=%s&page=%s", shortUrl, type,
                        shareType, Uri.encode(parentPath), shareId, start);
        IApiResultParseable<ShortUrlInfoResponse> parser = new ShortUrlInfoParser();
        return new NetworkTask<ShortUrlInfoResponse>().send(buildGetRequest(url, null), parser);
    }

    /**
     * POSTs an activity query for the given type; the Void result is discarded, so only exceptions
     * tell the caller anything.
     */
    public void queryActivity(String type) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanHomeUrl() + "/activity/query";
        List<NameValuePair> list = new ArrayList<NameValuePair>(2);
        list.add(new BasicNameValuePair("type", type));
        // The token from the constructor is sent as the BDUSS field here, rather than the value
        // read from AccountUtils used by getAccountIsVip.
        list.add(new BasicNameValuePair("BDUSS", TOKEN));
        IApiResultParseable<Void> parser = new QueryActivityParser();
        new NetworkTask<Void>().send(buildPostRequest(url, list), parser);
    }

    /**
     * Same request as queryActivity on the receive path, but returns the long value the
     * ReceiveActivityParser extracts.
     */
    public long receiveActivity(String type) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanHomeUrl() + "/activity/receive";
        List<NameValuePair> list = new ArrayList<NameValuePair>(2);
        list.add(new BasicNameValuePair("type", type));
        list.add(new BasicNameValuePair("BDUSS", TOKEN));
        IApiResultParseable<Long> parser = new ReceiveActivityParser();
        return new NetworkTask<Long>().send(buildPostRequest(url, list), parser);
    }

    /**
     * GETs the membership product present method with the product name fixed in the URL; nothing
     * is returned.
     */
    public void presentOfflineDownloadPrivilege() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getRestUrl()
                + "2.0/membership/product?method=present&product_name=offlinedl_permanent";
        IApiResultParseable<Void> parser = new PresentOfflineDownloadPrivilegeParser();
        new NetworkTask<Void>().send(buildGetRequest(url), parser);
    }

    /**
     * Like addRestTask but with method add_yunbotask and three extra fields from taskInfo; a null
     * taskInfo likewise becomes an IOException.
     */
    public AddYunboTaskResponse addYunboTask(YunboTaskInfo taskInfo) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        try {
            if (taskInfo == null) {
                throw new IOException();
            }
            String url = ServerUrls.getRestUrl() + "2.0/services/cloud_dl";
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("method", "add_yunbotask"));
            list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            list.add(new BasicNameValuePair("file_sha1", taskInfo.sha1));
            list.add(new BasicNameValuePair("save_path", taskInfo.savePath));
            list.add(new BasicNameValuePair("source_url", taskInfo.sourceUrl));
            list.add(new BasicNameValuePair("source_path", taskInfo.sourcePath));
            list.add(new BasicNameValuePair("type", String.valueOf(taskInfo.type)));
            list.add(new BasicNameValuePair("rate_limit", String.valueOf(taskInfo.rateLimit)));
            list.add(new BasicNameValuePair("timeout", String.valueOf(taskInfo.timeout)));
            list.add(new BasicNameValuePair("callback", taskInfo.callback));
            list.add(new BasicNameValuePair("selected_idx", taskInfo.selectedIdx));
            // These three fields are the only difference from the addRestTask parameter list: uk,
            // fid and task_from.
            list.add(new BasicNameValuePair("uk", taskInfo.userKey));
            list.add(new BasicNameValuePair("fid", taskInfo.fileId));
            list.add(new BasicNameValuePair("task_from", String.valueOf(taskInfo.taskFrom)));

            IApiResultParseable<AddYunboTaskResponse> parser = new AddYunboTaskParser();
            return new NetworkTask<AddYunboTaskResponse>().send(buildPostRequest(url, list), parser);
        } catch (Throwable e) {
            throw FileSystemApi.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * POSTs a query_sinfo request for a source path and type to cloud_dl and returns the parsed
     * QuerySInfoResponse.
     */
    public QuerySInfoResponse getSInfo(String sourcePath, int type) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getRestUrl() + "2.0/services/cloud_dl";
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "query_sinfo"));
        list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        list.add(new BasicNameValuePair("source_path", sourcePath));
        list.add(new BasicNameValuePair("type", String.valueOf(type)));
        IApiResultParseable<QuerySInfoResponse> parser = new QuerySInfoParser();
        return new NetworkTask<QuerySInfoResponse>().send(buildPostRequest(url, list), parser);
    }

    /**
     * Same response type and parser as getSInfo, but identifies the source by user key and file id
     * with method query_sharedsinfo.
     */
    public QuerySInfoResponse getSharedSInfo(String uk, String fsId) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getRestUrl() + "2.0/services/cloud_dl";
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("method", "query_sharedsinfo"));
        list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        list.add(new BasicNameValuePair("uk", uk));
        list.add(new BasicNameValuePair("fs_id", String.valueOf(fsId)));
        IApiResultParseable<QuerySInfoResponse> parser = new QuerySInfoParser();
        return new NetworkTask<QuerySInfoResponse>().send(buildPostRequest(url, list), parser);
    }

    /**
     * POSTs to the membership user query and returns the int produced by GetAccountIsVipParser.
     */
    public int getAccountIsVip() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getMembershipUrl() + "/user?method=query";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // BDUSS here is read from AccountUtils at call time, not taken from the constructor token.
        params.add(new BasicNameValuePair("BDUSS", AccountUtils.getInstance().getBduss()));
        IApiResultParseable<Integer> parser = new GetAccountIsVipParser();
        return new NetworkTask<Integer>().send(buildPostRequest(url, params), parser);
    }

    /**
     * Reports the given data text with a POST and returns the parser's boolean result.
     */
    public boolean updateClInfo(String clInfo) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getPanApiUrl() + "/report/clinfo";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", clInfo));
        // The timestamp is the current time in milliseconds, read when the request is built.
        params.add(new BasicNameValuePair("timestamp", String.valueOf(System.currentTimeMillis())));
        params.add(new BasicNameValuePair("BDUSS", AccountUtils.getInstance().getBduss()));
        IApiResultParseable<Boolean> parser = new ClInfoParser();
        return new NetworkTask<Boolean>().send(buildPostRequest(url, params), parser);
    }

    /**
     * Stores one key and value pair in the user configuration with a POST to the URL from
     * ServerUrls.
     */
    public boolean setUserConf(String itemKey, String itemValue) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getUserConfSetUrl();
        List<NameValuePair> list = new ArrayList<NameValuePair>(2);
        list.add(new BasicNameValuePair("item_key", itemKey));
        list.add(new BasicNameValuePair("item_value", itemValue));
        IApiResultParseable<Boolean> parser = new UserConfSetParser();
        return new NetworkTask<Boolean>().send(buildPostRequest(url, list), parser);
    }

    /**
     * GETs one configuration item by key; itemValue is not sent but given to UserConfGetParser
     * together with the content resolver and access token.
     */
    public boolean getUserConf(String itemKey, String itemValue, ContentResolver contentResolver, String accessToken) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String url = ServerUrls.getUserConfGetUrl();
        List<NameValuePair> list = new ArrayList<NameValuePair>(1);
        list.add(new BasicNameValuePair("item_key", itemKey));
        IApiResultParseable<Boolean> parser = new UserConfGetParser(contentResolver, accessToken, itemValue);
        return new NetworkTask<Boolean>().send(buildGetRequest(url, list), parser);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler requires no throws
        // clause, while the cast is erased at run time and the original object, checked or not,
        // propagates unchanged. The declared RuntimeException return value is never produced;
        // callers write throw before the call only so the compiler sees the catch block end.
        throw (T) thrown;
    }
}
