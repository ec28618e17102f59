/*
 * Runs personal-page network requests on the IntentService worker thread and reports each outcome
 * to the caller's ResultReceiver. onHandleIntent first drops any request whose bduss extra does
 * not match the current account, except for four login-free actions. It then passes the request to
 * the handler for its action string. Each handler reads its extras, calls the shared
 * PersonalPageServiceHelper, sometimes writes the result into local storage through
 * FileSystemProviderHelper, and sends code 1 for success or code 2 for failure. RemoteException
 * and IOException thrown by any handler are caught in one place and turned into code 2.
 */
package com.baidu.netdisk.personalpage.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.exception.RemoteException;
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
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.io.model.filesystem.GetMetaResponse;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 负责向remote端发送请求的数据层：以IntentService的形式跑在子线程中，通过ResultReceiver返回结果
 */
public class PersonalPageService extends IntentService {
    private static final String TAG = "PersonalPageService";

    /**
     * Created in onCreate, which runs before any onHandleIntent call. Every handler sends its
     * remote request through this one instance.
     */
    private PersonalPageServiceHelper dataSource;

    /**
     * Category that getShareList uses when the intent carries no CATEGORY extra.
     */
    private static final int defaultCategory = FileCategoryEnum.NO_FILTER.valueOf();

    /**
     * The name given to super names the worker thread that onHandleIntent runs on.
     */
    public PersonalPageService() {
        super("PersonalPageService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "oncreate");
        // Built here rather than in a field initializer, because getApplicationContext needs the
        // service's base context, which is attached only by the time onCreate runs.
        dataSource = new PersonalPageServiceHelper(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started with intents.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String bduss = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.BDUSS");
        final String action = intent.getAction();
        // Unless the action is login-free, the request is dropped when its bduss extra is empty or
        // differs from the account's current bduss, for example a request queued under an account
        // that is no longer active. No code is sent to the receiver in this case, so the caller
        // gets no reply at all.
        if (!isLoginFreeAction(action)
                && (TextUtils.isEmpty(bduss) || !bduss.equals(AccountUtils.getInstance().getBduss()))) {
            Logger.debug(TAG, "action cancel");
            return;
        }
        // May be null. Every handler checks for null before sending, and so do both catch blocks.
        final ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.personalpage.extra.RECEIVER");
        final String uk;
        // For anonymous accounts, every action except share list and user info gets null as the
        // bduss argument. Otherwise the intent's bduss is passed through, even though the local
        // variable is named uk.
        if (AccountUtils.getInstance().isAnonymous()
                && !"com.baidu.netdisk.personalpage.ACTION_GET_SHARE_LIST".equals(action)
                && !"com.baidu.netdisk.personalpage.ACTION_GET_USER_INFO".equals(action)) {
            uk = null;
        } else {
            uk = bduss;
        }
        // An action that matches none of these strings does nothing, and no reply is sent.
        try {
            if ("com.baidu.netdisk.personalpage.ACTION_ADD_FOLLOW".equals(action)) {
                addFollow(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_CHECK_RELATION".equals(action)) {
                checkRelation(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_DOC_VIEW".equals(action)) {
                getDocView(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_EDIT_USER_INFO".equals(action)) {
                editUserInfo(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_DYNAMIC_FEED_LIST".equals(action)) {
                getDynamicFeedList(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_FANS_LIST".equals(action)) {
                getFansList(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_FOLLOW_LIST".equals(action)) {
                getFollowList(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_HOT_USER_LIST".equals(action)) {
                getHotUserList(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_HOT_USER_TYPE".equals(action)) {
                getHotUserTypes(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_SHARE_LIST".equals(action)) {
                getShareList(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_USER_INFO".equals(action)) {
                getUserInfo(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_REMOVE_FOLLOW".equals(action)) {
                removeFollow(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_MY_UK".equals(action)) {
                getMyUk(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_NOTICE_LIST".equals(action)) {
                getNoticeList(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_REMOVE_NOTICE".equals(action)) {
                removeNotice(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_MARK_NOTICE_READ".equals(action)) {
                markNoticeRead(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_NOTICE_NEW_NUM".equals(action)) {
                getNoticeNewNum(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_HOT_USER_DYNAMIC_FEED_LIST".equals(action)) {
                getHotUserDynamicFeedList(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_DYNAMIC_FEED_DETAIL".equals(action)) {
                // The dynamic and share feed-detail actions share one handler. The boolean only
                // chooses which local table the fetched feed is deleted from.
                getFeedDetail(intent, receiver, uk, true);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_SHARE_FEED_DETAIL".equals(action)) {
                getFeedDetail(intent, receiver, uk, false);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_ALBUM_FILE_BY_FSID".equals(action)) {
                getAlbumFileByFsid(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_ALBUM_FILE_LIST".equals(action)) {
                getAlbumFileList(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_ALBUM_OPERATION_LIST".equals(action)) {
                getAlbumOperationList(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_CREATE_ALBUM_TRANSFER_TASK".equals(action)) {
                createAlbumTransferTask(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_ALBUM_TRANSFER_TASK_COUNTER".equals(action)) {
                getAlbumTransferTaskCounter(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_REFRESH_COUNT".equals(action)) {
                getRefreshCount(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_SHARELINK_COUNT".equals(action)) {
                getShareLinkCount(intent, receiver, uk);
            } else if ("com.baidu.netdisk.personalpage.ACTION_GET_UNZIP_DOWNLOAD_URL".equals(action)) {
                getUnzipDownloadUrl(intent, receiver, uk);
            }
        } catch (RemoteException e) {
            // A server-side error reaches the caller as code 2, with the exception's error code
            // under EXTRA_ERROR.
            Logger.info(TAG, "", e);
            if (receiver == null) {
                return;
            }
            final Bundle bundle = new Bundle();
            bundle.putInt("com.baidu.netdisk.personalpage.EXTRA_ERROR", e.getErrorCode());
            receiver.send(2, bundle);
        } catch (IOException e) {
            // A network failure is also code 2, but it carries ERROR_NETWORK=true instead of an
            // error code. Callers tell the two failures apart by which key is present.
            Logger.info(TAG, "", e);
            if (receiver == null) {
                return;
            }
            final Bundle bundle = new Bundle();
            bundle.putBoolean("com.baidu.netdisk.personalpage.ERROR_NETWORK", true);
            receiver.send(2, bundle);
        }
        // Reached after dispatch and after either catch block. It is skipped by the early cancel
        // return and by a catch block's return when the receiver is null.
        Logger.debug(TAG, "onHandleIntent:" + action);
    }

    /**
     * These four actions skip the bduss check in onHandleIntent. Share list and user info also
     * keep their bduss for anonymous accounts.
     */
    private boolean isLoginFreeAction(String action) {
        return "com.baidu.netdisk.personalpage.ACTION_GET_HOT_USER_DYNAMIC_FEED_LIST".equals(action)
                || "com.baidu.netdisk.personalpage.ACTION_GET_ALBUM_FILE_BY_FSID".equals(action)
                || "com.baidu.netdisk.personalpage.ACTION_GET_SHARE_LIST".equals(action)
                || "com.baidu.netdisk.personalpage.ACTION_GET_USER_INFO".equals(action);
    }

    /**
     * Unfollows the specified user.
     * 取消关注别人，成功后通过bundle返回值用于告知是否成功
     * 
     * @param intent Contains the user id to unfollow
     * @param receiver Used for traffic between service and activity
     * @param bduss
     */
    private void removeFollow(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // Only a code is reported; the bundle is always empty, and the helper's boolean picks
        // between 1 and 2.
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final boolean ok = dataSource.removeFollow(bduss, uk);

        if (receiver != null) {
            if (ok) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * The page index comes from the RESULT extra (default 0), and the limit defaults to 25 with no
     * clamping. When the account is anonymous, null is passed to the helper instead of bduss. A
     * null list reports code 2. An empty list leaves local storage untouched, keeps updated true
     * and so reports code 1 with an empty list.
     */
    private void getShareList(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final int category = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.CATEGORY", defaultCategory);
        final int page = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.RESULT", 0);
        final int limit = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.LIMIT", 25);

        ArrayList<Feed> infoList;
        if (AccountUtils.getInstance().isAnonymous()) {
            // Cast to ArrayList because Bundle.putParcelableArrayList below requires that type.
            infoList = (ArrayList<Feed>) dataSource.getShareList2(null, 1, uk, category, page, limit);
        } else {
            infoList = (ArrayList<Feed>) dataSource.getShareList2(bduss, 1, uk, category, page, limit);
        }

        boolean updated = true;
        if (CollectionUtils.isNotEmpty(infoList)) {
            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            // The first page replaces the cached share feeds stored for this uk, while later pages
            // are appended to them.
            if (page == 0) {
                updated = helper.replaceShareFeeds(getApplicationContext(), infoList, uk);
            } else {
                updated = helper.appendShareFeeds(getApplicationContext(), uk, infoList);
            }
        }

        if (receiver != null) {
            // Success needs both a list from the server and a successful local write.
            if (infoList != null && updated) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT", infoList);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Gets a list of hot users.
     * 
     * @param intent Contains parameters used to make a service request
     * @param receiver Used for traffic between service and activity
     * @param bduss
     */
    private void getHotUserList(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // Same page/limit extras as getShareList, but the category here defaults to 0 rather than
        // defaultCategory.
        final int page = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.RESULT", 0);
        int limit = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.LIMIT", 25);
        // The limit is forced into 1..15. For example, the default 25 becomes 15, 0 or -3 become
        // 15, and 10 stays 10.
        if (limit > 15 || 0 >= limit) {
            limit = 15;
        }
        final int category = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.CATEGORY", 0);

        final List<HotUserInfo> infoList = dataSource.getHotUserList2(bduss, page, limit, category);

        boolean updated = true;
        if (CollectionUtils.isNotEmpty(infoList)) {
            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            // Page 0 replaces the cached hot users of this category, and later pages append to
            // that category.
            if (page == 0) {
                updated = helper.replaceHotUsers(getApplicationContext(), (ArrayList<HotUserInfo>) infoList,
                        category);
            } else {
                updated = helper.appendHotUsers(getApplicationContext(), (ArrayList<HotUserInfo>) infoList,
                        category);
            }
        }

        if (receiver != null) {
            if (infoList != null && updated) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT",
                        (ArrayList<HotUserInfo>) infoList);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 动态取分类
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getHotUserTypes(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        // Not paged: a non-empty result replaces the whole cached type list, while an empty list
        // writes nothing but still reports code 1.
        final ArrayList<HotUserType> types = dataSource.getHotUserType2(bduss);

        boolean updated = true;
        if (types != null && types.size() > 0) {
            FileSystemProviderHelper hepler = new FileSystemProviderHelper(bduss);
            updated = hepler.replaceHotUserTypes(getApplicationContext(), types);
        }

        if (receiver != null) {
            if (types != null && updated) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT", types);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }

    }

    /**
     * Gets a list of follows.
     * 
     * @param intent Contains parameters used to make a service request
     * @param receiver Used for traffic between service and activity
     * @param bduss
     */
    private void getFollowList(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // Uses the same clamp as getHotUserList, so the default limit of 25 becomes 15. The cached
        // follows are keyed by uk, so page 0 replaces that user's list and later pages append to
        // it.
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final int page = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.RESULT", 0);
        int limit = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.LIMIT", 25);
        if (limit > 15 || 0 >= limit) {
            limit = 15;
        }

        final List<FollowInfo> infoList = dataSource.getFollowList2(bduss, uk, page, limit);

        boolean updated = true;
        if (CollectionUtils.isNotEmpty(infoList)) {
            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            if (page == 0) {
                updated = helper.replaceFollowInfos(getApplicationContext(), (ArrayList<FollowInfo>) infoList, uk);
            } else {
                updated = helper.appendFollowInfos(getApplicationContext(), (ArrayList<FollowInfo>) infoList, uk);
            }
        }

        if (receiver != null) {
            if (infoList != null && updated) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT",
                        (ArrayList<FollowInfo>) infoList);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Gets a list of fans.
     * 
     * @param intent Contains parameters used to make a service request
     * @param receiver Used for traffic between service and activity
     * @param bduss
     */
    private void getFansList(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // Written as 15 < limit, but it is the same 1..15 clamp as the other list handlers. Cached
        // fans are keyed by uk, with page 0 replacing and later pages appending.
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final int page = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.RESULT", 0);
        int limit = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.LIMIT", 25);
        if (15 < limit || 0 >= limit) {
            limit = 15;
        }

        final List<FansInfo> infoList = dataSource.getFansList2(bduss, uk, page, limit);

        boolean updated = true;
        if (CollectionUtils.isNotEmpty(infoList)) {
            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            if (page == 0) {
                updated = helper.replaceFans(getApplicationContext(), (ArrayList<FansInfo>) infoList, uk);
            } else {
                updated = helper.appendFans(getApplicationContext(), (ArrayList<FansInfo>) infoList, uk);
            }
        }

        if (receiver != null) {
            if (infoList != null && updated) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT",
                        (ArrayList<FansInfo>) infoList);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Gets doc view list.
     * 
     * @param intent Contains parameters used to make a service request
     * @param receiver Used for traffic between service and activity
     * @param bduss
     */
    private void getDocView(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        // Returns the helper's string as-is under EXTRA_RESULT. Nothing is stored locally, and a
        // null string means code 2.
        final String sharedId = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.SHARE_ID");
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final String path = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.PATH");
        final int page = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.RESULT", 0);
        final int limit = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.LIMIT", 25);
        final String htmlData = dataSource.docView(bduss, sharedId, uk, path, page, limit);

        if (receiver != null) {
            if (htmlData != null) {
                final Bundle bundle = new Bundle();
                bundle.putString("com.baidu.netdisk.personalpage.EXTRA_RESULT", htmlData);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Checks if you follow the specified user.
     * 
     * @param intent Contains parameters used to make a service request
     * @param receiver Used for traffic between service and activity
     * @param bduss
     */
    private void checkRelation(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");

        // The pair's first value is the success flag, and its second, an int, is what the caller
        // receives under EXTRA_RESULT.
        Pair<Boolean, Integer> ok = dataSource.checkRelation2(bduss, uk);
        if (receiver != null) {
            if (ok.first) {
                final Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisk.personalpage.EXTRA_RESULT", ok.second);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Follows an user.
     * 
     * @param intent Contains user id whom to follow
     * @param receiver Used for traffic between service and activity
     * @param bduss
     */
    private void addFollow(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        // Reports only code 1 or 2, from the helper's boolean.
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final boolean ok = dataSource.addFollow(bduss, uk);

        if (receiver != null) {
            if (ok) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 动态Feed列表
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getDynamicFeedList(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        // BEFORE is a long with default 0 that is passed to the helper along with page and limit.
        final int page = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.RESULT", 0);
        final int limit = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.LIMIT", 25);
        final long before = intent.getLongExtra("com.baidu.netdisk.personalpage.extra.BEFORE", 0);
        final List<Feed> feedList = dataSource.getDynamicFeedList2(bduss, page, limit, before);

        boolean updated = true;
        if (CollectionUtils.isNotEmpty(feedList)) {
            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            // Only the very first request, with page 0 and before 0, replaces the cached feeds.
            // For example, page 0 with before=12345 appends instead.
            if (page == 0 && before == 0) {
                updated = helper.replaceMyFeeds(getApplicationContext(), (ArrayList<Feed>) feedList);
            } else {
                updated = helper.appendMyFeeds(getApplicationContext(), (ArrayList<Feed>) feedList);
            }
        }

        if (receiver != null) {
            if (feedList != null && updated) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT",
                        (ArrayList<Feed>) feedList);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }

    }

    /**
     * Gets detail info of any user.
     * 
     * @param intent Contains user id to query
     * @param receiver Used for traffic between service and activity
     * @param bduss
     */
    private void getUserInfo(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        // Login-free: for anonymous accounts the helper gets null instead of bduss.
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");

        UserInfo userInfo;
        if (AccountUtils.getInstance().isAnonymous()) {
            userInfo = dataSource.getUserInfo2(null, uk);
        } else {
            userInfo = dataSource.getUserInfo2(bduss, uk);
        }

        boolean ok = true;
        if (userInfo != null) {
            // 以本地请求的uk为准
            userInfo.uk = uk;
            // 账户中尚无个人主页uk时，用返回的信息更新账户
            if (TextUtils.isEmpty(AccountUtils.getInstance().getPersonalPageUk())) {
                // The account is updated only while it has no personal-page uk stored. ok reflects
                // only this update, because the return value of replaceUserInfos below is not
                // checked.
                ok = AccountUtils.getInstance().updatePersonalInfo(getApplicationContext(), userInfo);
            }
            final ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
            userInfoList.add(userInfo);

            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            helper.replaceUserInfos(getApplicationContext(), userInfoList);
        }

        if (receiver != null) {
            if (userInfo != null && ok) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.personalpage.EXTRA_RESULT", userInfo);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * Updates detail info of specified user.
     * 
     * @param intent Contains information of the specified user
     * @param receiver Used for traffic between service and activity
     * @param bduss
     */
    private void editUserInfo(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // The INTRO extra is sent as-is, and only code 1 or 2 comes back.
        final String intro = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.INTRO");
        final boolean ok = dataSource.editUserInfo(bduss, intro);

        if (receiver != null) {
            if (ok) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 获取本人的uk
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getMyUk(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // Takes no extras. A null uk from the helper means code 2, and a non-null one is returned
        // under EXTRA_RESULT.
        final String myuk = dataSource.getMyUK(bduss);

        if (receiver != null) {
            if (myuk != null) {
                final Bundle bundle = new Bundle();
                bundle.putString("com.baidu.netdisk.personalpage.EXTRA_RESULT", myuk);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 通知列表
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getNoticeList(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // Reads the page from the PAGE extra, unlike the other list handlers, which read it from
        // RESULT. The list is not stored locally.
        final int page = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.PAGE", 0);
        final int pageSize = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.LIMIT", 25);
        final ArrayList<NoticeInfo> infoList = dataSource.getNoticeInfoList2(bduss, page, pageSize);

        if (receiver != null) {
            if (infoList != null) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT", infoList);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 新通知数量
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getNoticeNewNum(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // The whole response object is returned as a Parcelable; there is no local storage.
        final NoticeNewNumResponse info = dataSource.getNoticeNewNum2(bduss);

        if (receiver != null) {
            if (info != null) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.personalpage.EXTRA_RESULT", info);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 删除通知
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void removeNotice(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // The IDS array is passed to deleteNotice unchanged, even if it is null.
        final String[] ids = intent.getStringArrayExtra("com.baidu.netdisk.personalpage.extra.IDS");
        final boolean ok = dataSource.deleteNotice(bduss, ids);

        if (receiver != null) {
            if (ok) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 标记已读
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void markNoticeRead(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // Takes no extras.
        final boolean ok = dataSource.markNoticeRead(bduss);

        if (receiver != null) {
            if (ok) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 热门用户动态列表
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getHotUserDynamicFeedList(Intent intent, ResultReceiver receiver, final String bduss) throws RemoteException, IOException {
        // Login-free. The list is returned without being written to local storage.
        final int page = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.RESULT", 0);
        final int limit = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.LIMIT", 25);
        final List<Feed> feedList = dataSource.getHotUserDynamicFeedList2(bduss, page, limit);
        if (receiver != null) {
            if (feedList != null) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT",
                        (ArrayList<Feed>) feedList);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 搜索--动态--动态feed的详细
     * 
     * @param intent
     * @param receiver
     * @param bduss
     * @param dynamic 用来区分分享feed和动态feed。动态feed为true，分享feed为false
     */
    private void getFeedDetail(Intent intent, ResultReceiver receiver, final String bduss, boolean dynamic) throws RemoteException, IOException {
        final String fid = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.FEED_ID");
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        // The feed is fetched even when there is no receiver. The local delete below, however,
        // runs only when a receiver exists.
        final Feed feed = dataSource.getFeedItem2(bduss, fid, uk);

        if (receiver != null) {
            boolean updated = true;
            FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
            if (dynamic) {
                // The cached copy is deleted from the dynamic feeds, or from the share feeds
                // stored for uk. Success needs a non-null feed and a delete that returned true.
                updated = helper.deleteFeed(getApplicationContext(), feed);
            } else {
                updated = helper.deleteSharedFeed(getApplicationContext(), uk, feed);
            }
            if (feed != null && updated) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.personalpage.EXTRA_RESULT", feed);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 专辑文件列表
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getAlbumFileList(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        // The page and limit extras are passed straight through with no clamping, and the result
        // is not stored locally.
        final String alubmId = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.ALBUM_ID");
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final int page = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.RESULT", 0);
        final int limit = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.LIMIT", 25);
        final ArrayList<FeedFile> fileInfoList = dataSource.getAlbumFileList2(bduss, uk, alubmId, page, limit);

        if (receiver != null) {
            if (fileInfoList != null) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT", fileInfoList);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 按fsid获取专辑文件
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getAlbumFileByFsid(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        // Login-free: the album file is looked up by ALBUM_ID, UK and FS_ID.
        final String alubmId = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.ALBUM_ID");
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final String sourceId = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.FS_ID");
        final AlbumFileInfo fileInfo = dataSource.getAlbumFileById(bduss, uk, alubmId, sourceId);

        if (receiver != null) {
            if (fileInfo != null) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.personalpage.EXTRA_RESULT", fileInfo);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 专辑操作列表
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getAlbumOperationList(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        final String alubmId = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.ALBUM_ID");
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final int page = intent.getIntExtra("com.baidu.netdisk.personalpage.extra.RESULT", 0);
        // The page size is fixed at 15, so no LIMIT extra is read.
        final AlbumOperationList aol = dataSource.getAlbumOperationList2(bduss, uk, alubmId, page, 15);

        if (receiver != null) {
            if (aol != null) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.personalpage.EXTRA_RESULT", aol);
                receiver.send(1, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 创建转存任务
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void createAlbumTransferTask(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        // Success reports only code 1. Failure reports code 2, carrying the per-file list from the
        // last poll when that list is non-empty.
        final String alubmId = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.ALBUM_ID");
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final String sourceId = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.FS_ID");
        final String path = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.PATH");
        final String fileName = intent.getStringExtra("com.baidu.netdisk.personalpage.EXTRA_FILENAME");
        Logger.debug(TAG, "createAlbumTransferTask::albumId" + alubmId + ":uk:" + uk + ":fsId:" + sourceId
                + ":destPath:" + path + ":filename:" + fileName);
        boolean ok = false;
        Pair ret = null;
        // An empty task id skips polling entirely, which leaves ok false and ret null, so the
        // caller gets code 2 with an empty bundle.
        String taskId = dataSource.createAlbumTransferTask(bduss, uk, alubmId, sourceId, path);
        if (!TextUtils.isEmpty(taskId)) {
            // 轮询任务状态直到完成
            while (ret == null || !((Boolean) ret.first)) {
                ret = dataSource.queryAlbumTransferTask2(bduss, taskId);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.warn(TAG, "", e);
                }
            }

            // An empty second value means success. The new file's meta is then fetched for
            // path/fileName and handed to onFileMetaReceived.
            if (CollectionUtils.isEmpty((Collection) ret.second)) {
                ok = true;
                List<String> destPathList = new ArrayList<String>(1);
                final String donePath = FileHelper.concatPath(path, fileName);
                Logger.debug(TAG, "DONEPATH=" + donePath);
                destPathList.add(donePath);
                FileSystemServiceHelper serviceHelper = new FileSystemServiceHelper();
                GetMetaResponse indexPaths = serviceHelper.getFileMetaRemote(destPathList, bduss);
                serviceHelper.onFileMetaReceived(PersonalPageService.this, indexPaths, (ArrayList<String>) destPathList);
            }
        }

        if (receiver != null) {
            if (ok) {
                receiver.send(1, Bundle.EMPTY);
            } else if (ret != null && CollectionUtils.isNotEmpty((Collection) ret.second)) {
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT", (ArrayList) ret.second);
                receiver.send(2, bundle);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 专辑转存点击次数
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getAlbumTransferTaskCounter(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final String alubmId = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.ALBUM_ID");
        final String sourceId = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.FS_ID");
        // Only the helper's boolean decides between code 1 and code 2.
        final boolean ok = dataSource.albumTransferTaskCounter(bduss, uk, alubmId, sourceId);

        if (receiver != null) {
            if (ok) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 是否有个人主页未读
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getRefreshCount(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        // The last read id comes from the RESULT extra, read here as a long.
        final long lastReadId = intent.getLongExtra("com.baidu.netdisk.personalpage.extra.RESULT", 0);
        final boolean isForce = intent.getBooleanExtra("com.baidu.netdisk.personalpage.extra.IS_FORCE", false);

        // 获取刷新feed数量
        int countNew = dataSource.getRefreshCount(bduss, lastReadId, isForce);

        // A negative count means the request failed. It is reported as code 2 and the stored total
        // is left as it was.
        if (countNew < 0) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }

        Logger.debug(TAG, "getRefreshCount:" + countNew);
        // A positive count is added to the stored REFRESH_COUNT, so 3 stored plus 2 new stores 5,
        // and a local broadcast with the same action string is sent. A count of 0 changes nothing
        // but still reports code 1.
        if (countNew > 0) {
            // 更新刷新数量
            int oldRefreshCount = SafeConfigFacade.getIntOrDefault("REFRESH_COUNT", 0);
            int newRefreshCount = oldRefreshCount + countNew;
            SafeConfigFacade.setInt("REFRESH_COUNT", newRefreshCount);
            SafeConfigFacade.reset();

            // 显示小红点
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                    new Intent("com.baidu.netdisk.personalpage.ACTION_GET_REFRESH_COUNT"));
        }

        if (receiver != null) {
            receiver.send(1, Bundle.EMPTY);
        }
    }

    /**
     * 分享点击次统计
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getShareLinkCount(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {
        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final String shareid = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.SHARE_ID");
        // Only the helper's boolean decides between code 1 and code 2.
        final boolean ok = dataSource.sharelinkCount(bduss, uk, shareid);

        if (receiver != null) {
            if (ok) {
                receiver.send(1, Bundle.EMPTY);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }

    /**
     * 获取压缩包文件解压下载url
     * 
     * @param intent
     * @param receiver
     * @param bduss
     */
    private void getUnzipDownloadUrl(Intent intent, ResultReceiver receiver, String bduss) throws RemoteException, IOException {

        final String uk = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.UK");
        final String shareId = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.SHARE_ID");
        final String zipPath = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.PATH");
        final String unzipPath = intent.getStringExtra("com.baidu.netdisk.personalpage.extra.SUBPATH");

        // The helper's argument order differs from the extraction order: zipPath, unzipPath and
        // bduss come before uk and shareId. A null or empty URL reports code 2.
        String ret = dataSource.getUnzipDownloadUrl(zipPath, unzipPath, bduss, uk, shareId);

        if (receiver != null) {
            if (TextUtils.isEmpty(ret)) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("com.baidu.netdisk.personalpage.EXTRA_RESULT", ret);
                receiver.send(1, bundle);
            }
        }
    }
}
