/*
 * Wraps the personal-page, notice, account and share HTTP endpoints as blocking calls, one public
 * method per endpoint. Every method follows the same path: append an endpoint path to a base URL
 * from ServerUrls, fill a list of name-value parameters, usually add a bdstoken derived from the
 * inherited TOKEN, build a GET or POST request with the inherited builders, and hand it to a fresh
 * NetworkTask together with an endpoint-specific parser whose result is returned. TOKEN, set once
 * through the constructor, is the only state the methods share, so the methods need no call order.
 * Key, network, server and JSON failures are not caught here; they propagate to the caller through
 * the declared exceptions.
 */
package com.baidu.netdisk.personalpage.network.api;

import android.util.Pair;

import com.baidu.netdisk.io.Api;
import com.baidu.netdisk.io.NetworkTask;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.personalpage.network.model.AlbumFileInfo;
import com.baidu.netdisk.personalpage.network.model.AlbumOperationList;
import com.baidu.netdisk.personalpage.network.model.FansInfo;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.FeedFile;
import com.baidu.netdisk.personalpage.network.model.FileCategoryEnum;
import com.baidu.netdisk.personalpage.network.model.FollowInfo;
import com.baidu.netdisk.personalpage.network.model.HotUserInfo;
import com.baidu.netdisk.personalpage.network.model.HotUserType;
import com.baidu.netdisk.personalpage.network.model.NoticeInfo;
import com.baidu.netdisk.personalpage.network.model.NoticeNewNumResponse;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.personalpage.network.parser.AddFollowParser;
import com.baidu.netdisk.personalpage.network.parser.AlbumTransferTaskCounterParser;
import com.baidu.netdisk.personalpage.network.parser.CheckRelationParser;
import com.baidu.netdisk.personalpage.network.parser.CreateAlbumTransferTaskParser;
import com.baidu.netdisk.personalpage.network.parser.DocViewParser;
import com.baidu.netdisk.personalpage.network.parser.EditUserInfoParser;
import com.baidu.netdisk.personalpage.network.parser.GetAlbumFileByIdParser;
import com.baidu.netdisk.personalpage.network.parser.GetAlbumFileListParser;
import com.baidu.netdisk.personalpage.network.parser.GetAlbumOperationListParser;
import com.baidu.netdisk.personalpage.network.parser.GetDynamicFeedListParser;
import com.baidu.netdisk.personalpage.network.parser.GetFansListParser;
import com.baidu.netdisk.personalpage.network.parser.GetFeedItemParser;
import com.baidu.netdisk.personalpage.network.parser.GetFollowListParser;
import com.baidu.netdisk.personalpage.network.parser.GetHotUserDynamicFeedListParser;
import com.baidu.netdisk.personalpage.network.parser.GetHotUserListParser;
import com.baidu.netdisk.personalpage.network.parser.GetHotUserTypeParser;
import com.baidu.netdisk.personalpage.network.parser.GetMyUKParser;
import com.baidu.netdisk.personalpage.network.parser.GetRefreshCounterParser;
import com.baidu.netdisk.personalpage.network.parser.GetShareListParser;
import com.baidu.netdisk.personalpage.network.parser.GetUnzipDownloadUrlParser;
import com.baidu.netdisk.personalpage.network.parser.GetUserInfoParser;
import com.baidu.netdisk.personalpage.network.parser.NoticeDeleteParser;
import com.baidu.netdisk.personalpage.network.parser.NoticeListParser;
import com.baidu.netdisk.personalpage.network.parser.NoticeMarkReadParser;
import com.baidu.netdisk.personalpage.network.parser.NoticeNewNumParser;
import com.baidu.netdisk.personalpage.network.parser.QueryAlbumTransferTaskParser;
import com.baidu.netdisk.personalpage.network.parser.RemoveFollowParser;
import com.baidu.netdisk.personalpage.network.parser.SharelinkCountParser;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ServerUrls;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 个人主页相关API请求封装
 * 
 */
public class PersonalPageApi extends Api {

    /**
     * The token is passed to Api, and the methods here read it back as TOKEN. Twenty-two methods
     * skip bdstoken when TOKEN is null or empty. Four methods (editUserInfo, addFollow,
     * removeFollow, createAlbumTransferTask) call TOKEN.getBytes() unconditionally, so they need a
     * non-null token. sharelinkCount and getUnzipDownloadUrl never read it.
     */
    public PersonalPageApi(final String token) {
        super(token);
    }

    /**
     * feed/getdynamiclist 获取最新动态feed列表
     * 
     * @param start
     * @param limit
     * @param before 大于0时作为before参数传给服务端
     * @return
     */
    public ArrayList<Feed> getDynamicFeedList(int start, int limit, long before) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        // Each method builds its URL by plain concatenation, so the base returned by
        // ServerUrls.getPcloudUrl() must already end where the endpoint path can follow directly.
        final String url = ServerUrls.getPcloudUrl() + "feed/getdynamiclist";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("start", String.valueOf(start)));
        parameters.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        // bdstoken is the MD5 hex of the token bytes, encoded with the platform default charset
        // because getBytes() is given no charset. The guard leaves the parameter out rather than
        // hashing an empty or null token, and the same guard is repeated in most methods below.
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }
        // The before parameter is sent only when positive, so 0 or any negative value requests the
        // list with no before cutoff. A value of 5 would be sent as "before=5".
        if (before > 0) {
            parameters.add(new BasicNameValuePair("before", String.valueOf(before)));
        }

        // This call is a POST, although the similar list endpoints below use GET.
        // GetDynamicFeedListParser turns the response body into the returned list, and anything
        // NetworkTask.send throws reaches the caller unchanged.
        return new NetworkTask<ArrayList<Feed>>().send(buildPostRequest(url, parameters), new GetDynamicFeedListParser());
    }

    /**
     * user/getinfo 获取用户信息
     * 
     * @param queryUk
     * @return
     */
    public UserInfo getUserInfo(String queryUk) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "user/getinfo";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // queryUk is sent exactly as given, with no check or trimming. The method sends only this
        // parameter and the optional bdstoken.
        parameters.add(new BasicNameValuePair("query_uk", queryUk));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // Sent as a POST; GetUserInfoParser builds the returned UserInfo from the response.
        return new NetworkTask<UserInfo>().send(buildPostRequest(url, parameters), new GetUserInfoParser());
    }

    /**
     * user/editinfo 修改用户信息
     * 
     * @param intro
     * @return
     */
    public boolean editUserInfo(String intro) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "user/editinfo";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The intro text is sent as given. Escaping of its characters is left to the request
        // builder.
        parameters.add(new BasicNameValuePair("intro", intro));
        // Unlike the guarded methods, this line hashes TOKEN with no null or empty check, so the
        // object must have been built with a non-null token.
        parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));

        return new NetworkTask<Boolean>().send(buildPostRequest(url, parameters), new EditUserInfoParser());
    }

    /**
     * friend/checkrelation 检查两个用户间的关注关系
     * 
     * @param checkUk
     * @return
     */
    public Pair<Boolean, Integer> checkRelation(String checkUk) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        final String url = ServerUrls.getPcloudUrl() + "friend/checkrelation";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // check_uk names the user whose relation to the token's user is checked. Only this value
        // and the optional bdstoken are sent.
        parameters.add(new BasicNameValuePair("check_uk", checkUk));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // Sent as a GET. Both halves of the returned pair come entirely from CheckRelationParser;
        // this method does not read or change them.
        return new NetworkTask<Pair<Boolean, Integer>>().send(buildGetRequest(url,
                parameters), new CheckRelationParser());
    }

    /**
     * friend/addfollow 增加关注
     * 
     * @param uks uks数组
     * @return
     */
    public boolean addFollow(String...uks) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "friend/addfollow";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        // The uks are joined into a bracketed, comma-separated string. The comma is skipped after
        // the last element, so {"11","22"} becomes "[11,22]", a single "11" becomes "[11]", and an
        // empty call becomes "[]". Elements are appended raw, without quotes or escaping, and a
        // null element appears as the text "null".
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < uks.length; i++) {
            builder.append(uks[i]);
            if (i < uks.length - 1) {
                builder.append(",");
            }
        }
        parameters.add(new BasicNameValuePair("uks", builder.append("]").toString()));
        // bdstoken is required here: a null TOKEN throws NullPointerException before any request
        // is built.
        parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));

        // The follow request is sent as a POST, and AddFollowParser reduces the reply to the
        // returned boolean.
        return new NetworkTask<Boolean>().send(buildPostRequest(url, parameters), new AddFollowParser());
    }

    /**
     * friend/removefollow 删除关注
     * 
     * @param followUk 被关注的uk
     * @return
     */
    public boolean removeFollow(String followUk) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "friend/removefollow";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // Only one uk is removed per call, and it is sent as follow_uk without the bracket
        // wrapping that addFollow uses.
        parameters.add(new BasicNameValuePair("follow_uk", followUk));
        // As in addFollow, bdstoken is added without a null check, so this method needs a non-null
        // token.
        parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));

        return new NetworkTask<Boolean>().send(buildPostRequest(url, parameters), new RemoveFollowParser());
    }

    /**
     * friend/getfollowlist 获取关注用户列表
     * 
     * @param queryUk 查询哪个用户的关注列表
     * @param start
     * @param limit
     * @return
     */
    public ArrayList<FollowInfo> getFollowList(String queryUk, int start, int limit) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        final String url = ServerUrls.getPcloudUrl() + "friend/getfollowlist";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // Paging is by offset: start and limit are sent as decimal strings exactly as given. The
        // method does not check for negative values or a zero limit.
        parameters.add(new BasicNameValuePair("query_uk", queryUk));
        parameters.add(new BasicNameValuePair("start", String.valueOf(start)));
        parameters.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // Sent as a GET; GetFollowListParser produces the returned list of FollowInfo.
        return new NetworkTask<ArrayList<FollowInfo>>().send(buildGetRequest(url, parameters), new GetFollowListParser());
    }

    /**
     * friend/getfanslist 获取用户粉丝列表
     * 
     * @param queryUk 查询哪个用户的粉丝列表
     * @param start
     * @param limit
     * @return
     */
    public List<FansInfo> getFansList(String queryUk, int start, int limit) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        final String url = ServerUrls.getPcloudUrl() + "friend/getfanslist";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // Builds the same parameters as getFollowList; only the endpoint path and the parser
        // differ.
        parameters.add(new BasicNameValuePair("query_uk", queryUk));
        parameters.add(new BasicNameValuePair("start", String.valueOf(start)));
        parameters.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // The task is typed as ArrayList, which the declared List return type accepts.
        return new NetworkTask<ArrayList<FansInfo>>().send(buildGetRequest(url, parameters), new GetFansListParser());
    }

    /**
     * friend/gethotuserlist 获取热门动态用户列表
     * 
     * @param start
     * @param limit
     * @param hotType
     * @return
     */
    public ArrayList<HotUserInfo> getHotUserList(int start, int limit, int hotType) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        final String url = ServerUrls.getPcloudUrl() + "friend/gethotuserlist";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("start", String.valueOf(start)));
        parameters.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        // hot_type is sent as a decimal number. Its values come from the caller; getHotUserType
        // below fetches a list of HotUserType.
        parameters.add(new BasicNameValuePair("hot_type", String.valueOf(hotType)));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // GetHotUserListParser turns the GET response into the returned list of HotUserInfo.
        return new NetworkTask<ArrayList<HotUserInfo>>().send(buildGetRequest(url, parameters),
                new GetHotUserListParser());
    }

    /**
     * feed/getsharelist 获取用户分享列表
     * 
     * @param authType 权限
     * @param queryUk 查询哪个用户的分享列表
     * @param category 文件类型, 为FileCategoryEnum.NO_FILTER时不过滤
     * @param start
     * @param limit
     * @return
     */
    public ArrayList<Feed> getShareList(int authType, String queryUk, int category, int start, int limit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "feed/getsharelist";
        // The initial capacity of 6 equals the most parameters this method can add: auth_type,
        // query_uk, category, start, limit and bdstoken.
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>(6);
        parameters.add(new BasicNameValuePair("auth_type", String.valueOf(authType)));
        parameters.add(new BasicNameValuePair("query_uk", queryUk));
        // category is left out when it equals FileCategoryEnum.NO_FILTER.valueOf(), so the server
        // receives no category filter. Any other int is sent unchanged.
        if (category != FileCategoryEnum.NO_FILTER.valueOf()) {
            parameters.add(new BasicNameValuePair("category", String.valueOf(category)));
        }
        parameters.add(new BasicNameValuePair("start", String.valueOf(start)));
        parameters.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // GetShareListParser produces the list of Feed, the same element type that
        // getDynamicFeedList returns.
        return new NetworkTask<ArrayList<Feed>>().send(buildGetRequest(url, parameters), new GetShareListParser());
    }

    /**
     * 文档转码 fileinfo/docview
     * 
     * @param shareId
     * @param uk
     * @param path
     * @param start
     * @param end
     * @return
     */
    public String docView(String shareId, String uk, String path, int start, int end) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        final String url = ServerUrls.getPcloudUrl() + "fileinfo/docview";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The document is named by owner uk, share id and path. start and end are sent unchanged,
        // with no check that start is below end.
        parameters.add(new BasicNameValuePair("uk", uk));
        parameters.add(new BasicNameValuePair("shareid", shareId));
        parameters.add(new BasicNameValuePair("path", path));
        parameters.add(new BasicNameValuePair("start", String.valueOf(start)));
        parameters.add(new BasicNameValuePair("end", String.valueOf(end)));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // The returned String is whatever DocViewParser extracts from the GET response.
        return new NetworkTask<String>().send(buildGetRequest(url, parameters), new DocViewParser());
    }

    /**
     * 删除消息 notice/delete
     * 
     * @param noticeIds
     * @return boolean
     */
    public boolean deleteNotice(String... noticeIds) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // Notice endpoints use the separate base from ServerUrls.getNoticeUrl(), with short paths
        // such as "delete".
        final String url = ServerUrls.getNoticeUrl() + "delete";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The ids are joined with the same bracket scheme as addFollow, so ("7","9") becomes
        // "[7,9]" and no ids become "[]". The result is sent under the singular name "id".
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < noticeIds.length; i++) {
            builder.append(noticeIds[i]);
            if (i < noticeIds.length - 1) {
                builder.append(",");
            }
        }
        parameters.add(new BasicNameValuePair("id", builder.append("]").toString()));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // Despite being a deletion, this request is built as a GET.
        return new NetworkTask<Boolean>().send(buildGetRequest(url, parameters), new NoticeDeleteParser());
    }

    /**
     * 获取消息列表 notice/list
     * 
     * @param page
     * @param pageSize
     * @return
     */
    public ArrayList<NoticeInfo> getNoticeInfoList(int page, int pageSize) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        final String url = ServerUrls.getNoticeUrl() + "list";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // Paging here uses page and pagesize, not the start and limit offsets of the pcloud
        // endpoints.
        parameters.add(new BasicNameValuePair("page", String.valueOf(page)));
        parameters.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        return new NetworkTask<ArrayList<NoticeInfo>>().send(buildGetRequest(url, parameters), new NoticeListParser());
    }

    /**
     * 一键已读 notice/markread
     * 
     * @return
     */
    public boolean markNoticeRead() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        final String url = ServerUrls.getNoticeUrl() + "markread";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // bdstoken is the only possible parameter, so without a token this POST carries no
        // parameters at all.
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        return new NetworkTask<Boolean>().send(buildPostRequest(url, parameters), new NoticeMarkReadParser());
    }

    /**
     * 获取消息新数量 notice/newnum
     * 
     * @return
     */
    public NoticeNewNumResponse getNoticeNewNum() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        final String url = ServerUrls.getNoticeUrl() + "newnum";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // extra is always sent as "1"; callers cannot change it.
        parameters.add(new BasicNameValuePair("extra", String.valueOf(1)));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        return new NetworkTask<NoticeNewNumResponse>().send(buildPostRequest(url, parameters), new NoticeNewNumParser());
    }

    /**
     * 获取自己的uk号 account/uinfo
     * 
     * @return
     */
    public String getMyUK() throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, RemoteException, JSONException {
        // The caller's own uk comes from the base returned by ServerUrls.getPanApiUrl(), not from
        // the pcloud base used elsewhere.
        final String url = ServerUrls.getPanApiUrl() + "account/uinfo";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // GetMyUKParser extracts the uk as a String from the POST response.
        return new NetworkTask<String>().send(buildPostRequest(url, parameters), new GetMyUKParser());
    }

    /**
     * 获取相册文件列表 album/listfile
     * 
     * @param queryUk
     * @param albumId
     * @param start
     * @param limit
     * @return
     */
    public ArrayList<FeedFile> getAlbumFileList(String queryUk, String albumId, int start, int limit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "album/listfile";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("query_uk", queryUk));
        // A file list is addressed by the owner's uk and the album id, and paged with start and
        // limit.
        parameters.add(new BasicNameValuePair("album_id", albumId));
        parameters.add(new BasicNameValuePair("start", String.valueOf(start)));
        parameters.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // GetAlbumFileListParser yields FeedFile items rather than Feed items.
        return new NetworkTask<ArrayList<FeedFile>>().send(buildGetRequest(url, parameters), new GetAlbumFileListParser());
    }

    /**
     * 获取相册文件信息 album/file_async
     * 
     * @param uk
     * @param albumId
     * @param fsid
     * @return
     */
    public AlbumFileInfo getAlbumFileById(String uk, String albumId, String fsid) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        final String url = ServerUrls.getPcloudUrl() + "album/file_async";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // One file is looked up by uk, album id and fsid. Here the owner parameter is named uk,
        // not query_uk as in the list calls.
        parameters.add(new BasicNameValuePair("uk", uk));
        parameters.add(new BasicNameValuePair("album_id", albumId));
        parameters.add(new BasicNameValuePair("fsid", fsid));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // GetAlbumFileByIdParser builds the single AlbumFileInfo from the GET response.
        return new NetworkTask<AlbumFileInfo>().send(buildGetRequest(url, parameters), new GetAlbumFileByIdParser());
    }

    /**
     * 获取相册操作记录列表 album/operarecord/list
     * 
     * @param queryUk
     * @param albumId
     * @param start
     * @param limit
     * @return
     */
    public AlbumOperationList getAlbumOperationList(String queryUk, String albumId, int start, int limit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "album/operarecord/list";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // Uses the same parameters as getAlbumFileList against the operation-record path.
        parameters.add(new BasicNameValuePair("query_uk", queryUk));
        parameters.add(new BasicNameValuePair("album_id", albumId));
        parameters.add(new BasicNameValuePair("start", String.valueOf(start)));
        parameters.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // The whole response becomes one AlbumOperationList object, not a bare list.
        return new NetworkTask<AlbumOperationList>().send(buildGetRequest(url, parameters), new GetAlbumOperationListParser());
    }

    /**
     * 创建相册转存任务 album/transfertask/create
     * 
     * @param fromUk
     * @param albumId
     * @param fsid
     * @param toPath
     * @return
     */
    public String createAlbumTransferTask(String fromUk, String albumId, String fsid, String toPath)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "album/transfertask/create";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("from_uk", fromUk));
        parameters.add(new BasicNameValuePair("album_id", albumId));
        // The single fsid is wrapped in brackets without quotes, so "123" is sent as fsid_list
        // "[123]".
        parameters.add(new BasicNameValuePair("fsid_list", "[" + fsid + "]"));
        parameters.add(new BasicNameValuePair("to_path", toPath));
        // bdstoken is added unconditionally here as well, so a transfer task needs a non-null
        // token.
        parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));

        // Sent as a POST. The String returned by CreateAlbumTransferTaskParser is what the caller
        // passes to queryAlbumTransferTask as eventId.
        return new NetworkTask<String>().send(buildPostRequest(url, parameters), new CreateAlbumTransferTaskParser());
    }

    /**
     * 查询相册转存任务 album/transfertask/query
     * 
     * @param eventId
     * @return 转存结果列表
     */
    public Pair<Boolean, ArrayList<InfoResponse>> queryAlbumTransferTask(String eventId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "album/transfertask/query";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The event id is the only input, and it is sent as event_id.
        parameters.add(new BasicNameValuePair("event_id", eventId));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // Both the Boolean and the list of InfoResponse in the result come straight from
        // QueryAlbumTransferTaskParser.
        return new NetworkTask<Pair<Boolean, ArrayList<InfoResponse>>>().send(buildPostRequest(url, parameters),
                new QueryAlbumTransferTaskParser());
    }

    /**
     * 获取热门用户动态列表 feed/gethotuserdynamiclist
     * 
     * @param feedStart
     * @param feedLimit
     * @return
     */
    public ArrayList<Feed> getHotUserDynamicFeedList(int feedStart, int feedLimit) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        final String url = ServerUrls.getPcloudUrl() + "feed/gethotuserdynamiclist";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // This endpoint names its paging parameters feed_start and feed_limit, not start and
        // limit.
        parameters.add(new BasicNameValuePair("feed_start", String.valueOf(feedStart)));
        parameters.add(new BasicNameValuePair("feed_limit", String.valueOf(feedLimit)));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // GetHotUserDynamicFeedListParser returns Feed items, as the other feed calls do.
        return new NetworkTask<ArrayList<Feed>>().send(buildGetRequest(url, parameters), new GetHotUserDynamicFeedListParser());
    }

    /**
     * 获取热门用户类别 friend/gethottype
     * 
     * @return
     */
    public ArrayList<HotUserType> getHotUserType() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "friend/gethottype";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // No input besides the optional bdstoken is sent.
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // The returned HotUserType list comes from GetHotUserTypeParser.
        return new NetworkTask<ArrayList<HotUserType>>().send(buildGetRequest(url, parameters), new GetHotUserTypeParser());
    }

    /**
     * 获取指定动态 feed/getfeeditem
     * 
     * @param dataId
     * @param queryUk
     * @return
     */
    public Feed getFeedItem(String dataId, String queryUk) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        final String url = ServerUrls.getPcloudUrl() + "feed/getfeeditem";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // A single feed is addressed by its owner (query_uk) and data_id.
        parameters.add(new BasicNameValuePair("query_uk", queryUk));
        parameters.add(new BasicNameValuePair("data_id", dataId));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // The GET response becomes a single Feed, not a list.
        return new NetworkTask<Feed>().send(buildGetRequest(url, parameters), new GetFeedItemParser());
    }

    /**
     * 相册转存统计计数 counter/incr
     * 
     * @param uk
     * @param albumId
     * @param fsId
     * @return
     */
    public Boolean albumTrasferTaskCounter(String uk, String albumId, String fsId) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        final String url = ServerUrls.getPcloudUrl() + "counter/incr";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The counter parameter is spelled fs_id here, unlike the fsid used by the other album
        // calls.
        parameters.add(new BasicNameValuePair("uk", uk));
        parameters.add(new BasicNameValuePair("album_id", albumId));
        parameters.add(new BasicNameValuePair("fs_id", fsId));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // The counter call is sent as a POST, and AlbumTransferTaskCounterParser gives the
        // returned Boolean.
        return new NetworkTask<Boolean>().send(buildPostRequest(url, parameters), new AlbumTransferTaskCounterParser());
    }

    /**
     * 获取刷新数量 counter/refreshcount
     * 
     * @param begin
     * @param end 大于0时才传给服务端
     * @param uk
     * @param force
     * @return
     */
    public int getRefreshCount(long begin, long end, String uk, boolean force) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        final String url = ServerUrls.getPcloudUrl() + "counter/refreshcount";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // begin is always sent. end is sent only when positive, so the test's value of -1 omits
        // it. force is encoded as "1" for true and "0" for false.
        parameters.add(new BasicNameValuePair("begin", String.valueOf(begin)));
        if (end > 0) {
            parameters.add(new BasicNameValuePair("end", String.valueOf(end)));
        }
        parameters.add(new BasicNameValuePair("force", force ? "1" : "0"));
        if (TOKEN != null && !"".equals(TOKEN)) {
            parameters.add(new BasicNameValuePair("bdstoken", NetDiskUtils.md5Hex(TOKEN.getBytes(), false)));
        }

        // uk is never sent to the server; it only goes to the GetRefreshCounterParser constructor.
        // The parser's int becomes the return value through auto-unboxing, so a null result would
        // throw NullPointerException at this line.
        return new NetworkTask<Integer>().send(buildGetRequest(url, parameters), new GetRefreshCounterParser(uk));
    }

    /**
     * 分享链接计数 autoincre
     * 
     * @param uk
     * @param shareId
     * @return
     */
    public boolean sharelinkCount(String uk, String shareId) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException,
            JSONException {
        // Uses the base from ServerUrls.getShareUrl(). No bdstoken is added, so the token is not
        // used at all. type is always "1".
        final String url = ServerUrls.getShareUrl() + "autoincre";
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("uk", uk));
        parameters.add(new BasicNameValuePair("shareid", shareId));
        parameters.add(new BasicNameValuePair("type", "1"));

        return new NetworkTask<Boolean>().send(buildGetRequest(url, parameters), new SharelinkCountParser());
    }

    /**
     * unzipdownload 获取分享文件(夹)的下载地址
     * 
     * @param path
     * @param subPath
     * @param shareId
     * @param uk
     * @return
     */
    public String getUnzipDownloadUrl(String path, String subPath, String shareId, String uk)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            IOException, RemoteException, JSONException {
        final String url = ServerUrls.getShareUrl() + "unzipdownload";
        // The capacity of 4 matches the four parameters. As in sharelinkCount, no bdstoken is
        // sent.
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
        parameters.add(new BasicNameValuePair("shareid", shareId));
        parameters.add(new BasicNameValuePair("uk", uk));
        parameters.add(new BasicNameValuePair("path", path));
        parameters.add(new BasicNameValuePair("subpath", subPath));
        // GetUnzipDownloadUrlParser extracts the download URL string from the GET response.
        return new NetworkTask<String>().send(buildGetRequest(url, parameters), new GetUnzipDownloadUrlParser());
    }

}
