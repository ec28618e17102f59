/*
 * Turns personal-page requests (following, fan and follow lists, hot users, feeds, albums, share
 * links, user info) into Intents for PersonalPageService, with the caller's ResultReceiver carried
 * inside each Intent. Each request method, directly or through getShareList, reads the current
 * BDUSS from AccountUtils and passes it with the context and receiver to canStartRequest. Only if
 * that check passes does it start the service with an action string plus extras for the receiver,
 * the BDUSS and its own arguments. The check relies on checkNetwork, which keeps one lazily
 * created static NetWorkConnectionChecker for all calls and reports a missing network to the
 * receiver itself; hasNetworkError lets callers recognise that local reply.
 */
package com.baidu.netdisk.personalpage.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;

/**
 * 个人主页相关操作接口的工具类.
 * 提供封装{@link PersonalPageService}的简单API用于执行相关操作。请求结果由ResultReceiver异步返回
 */
public class PersonalPageServiceLauncher {

    /**
     * Shared by every call in the process and built from whichever Context first reaches
     * checkNetwork; later calls reuse it and ignore their own context for this purpose.
     */
    private static NetWorkConnectionChecker networkHelper;

    // 检查网络状态，网络不可用时通过receiver返回网络错误
    private static boolean checkNetwork(Context context, ResultReceiver receiver) {
        // Lazy creation means no checker exists until the first request; the null test is
        // unsynchronized, so two threads arriving together could each build one, and the last
        // assignment wins.
        if (networkHelper == null) {
            networkHelper = new NetWorkConnectionChecker(context);
        }
        // When the network is down the request is answered here, synchronously, and the service is
        // never started.
        if (!networkHelper.isNetworkAvailable()) {
            // A null receiver is allowed: the caller then gets no notice at all, only the false
            // return that makes the request method skip the Intent.
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisk.personalpage.ERROR_NETWORK", true);
                // Result code 2 with the ERROR_NETWORK flag is the only reply this class sends
                // itself; everything else the receiver gets comes from the service.
                receiver.send(2, bundle);
            }
            return false;
        }
        return true;
    }

    /**
     * 判断返回结果是否为网络错误
     *
     * @param resultData 接收返回的结果
     * @return 是否网络错误
     */
    public static boolean hasNetworkError(Bundle resultData) {
        // Tests only that the key exists, not its boolean value, so any Bundle built by
        // checkNetwork counts as a network error. resultData must be non-null, since the call is
        // made on it directly.
        return resultData.containsKey("com.baidu.netdisk.personalpage.ERROR_NETWORK");
    }

    /**
     * @return 是否可以提交请求，判断依据：context非null，网络已连接，bduss非空
     */
    private static boolean canStartRequest(Context context, ResultReceiver receiver, String bduss) {
        // The order matters because of short-circuiting. A null context returns false before
        // checkNetwork runs, so the receiver hears nothing. A dead network sends code 2 and
        // returns false before the BDUSS is looked at. An empty or null BDUSS with a working
        // network returns false silently, with no reply to the receiver. For example, a logged-out
        // user offline gets the network error, while the same user online gets no callback.
        return context != null && checkNetwork(context, receiver) && !TextUtils.isEmpty(bduss);
    }

    /**
     * 关注用户
     */
    public static void addFollow(Context context, ResultReceiver receiver, String uk) {
        // The BDUSS is read before any check, even when context turns out to be null;
        // canStartRequest decides whether it is usable.
        String bduss = AccountUtils.getInstance().getBduss();
        // When this returns false nothing is started, so the caller must not wait for a service
        // reply unless hasNetworkError was seen or the request was known to be valid.
        if (canStartRequest(context, receiver, bduss)) {
            // The receiver is put into the Intent so the service can answer the same object; the
            // uk extra names the user to follow and is passed through unchecked, even if null.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_ADD_FOLLOW")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk));
        }
    }

    /**
     * 取消关注
     */
    public static void removeFollow(Context context, ResultReceiver receiver, String uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        // Same guard and extras as addFollow; only the action string differs, so the service tells
        // the two requests apart by action alone.
        if (canStartRequest(context, receiver, bduss)) {
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_REMOVE_FOLLOW")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk));
        }
    }

    /**
     * 校验与另一个用户的关系
     */
    public static void checkRelation(Context context, ResultReceiver receiver, String uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        // Carries only the receiver, BDUSS and target uk; the relation result itself is returned
        // by the service through the receiver.
        if (canStartRequest(context, receiver, bduss)) {
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_CHECK_RELATION")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk));
        }
    }

    /**
     * 获取关注列表
     */
    public static void getFollowList(Context context, ResultReceiver receiver, String uk, int result, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        // result and limit are passed as ints under the RESULT and LIMIT keys with no range checks
        // here; paging values reach the service exactly as given.
        if (canStartRequest(context, receiver, bduss)) {
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_FOLLOW_LIST")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk)
                    .putExtra("com.baidu.netdisk.personalpage.extra.RESULT", result)
                    .putExtra("com.baidu.netdisk.personalpage.extra.LIMIT", limit));
        }
    }

    /**
     * 获取粉丝列表
     */
    public static void getFansList(Context context, ResultReceiver receiver, String uk, int result, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        // Uses the same extra keys as getFollowList, so the only difference the service sees
        // between follows and fans is the action.
        if (canStartRequest(context, receiver, bduss)) {
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_FANS_LIST")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk)
                    .putExtra("com.baidu.netdisk.personalpage.extra.RESULT", result)
                    .putExtra("com.baidu.netdisk.personalpage.extra.LIMIT", limit));
        }
    }

    /**
     * 获取热门用户分类，result与limit不会传给服务
     */
    public static void getHotUserType(Context context, ResultReceiver receiver, int result, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // Only the receiver and BDUSS travel with this action, so any paging arguments the
            // caller supplies have no effect on the request.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_HOT_USER_TYPE")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss));
        }
    }

    /**
     * 获取热门用户列表
     */
    public static void getHotUserList(Context context, ResultReceiver receiver, int result, int limit, int category) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // category is sent under the same CATEGORY key that getShareList uses; which value
            // means which hot-user group is decided outside this class.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_HOT_USER_LIST")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.RESULT", result)
                    .putExtra("com.baidu.netdisk.personalpage.extra.LIMIT", limit)
                    .putExtra("com.baidu.netdisk.personalpage.extra.CATEGORY", category));
        }
    }

    /**
     * 获取分享文件列表，分类为0
     */
    public static void getShareListFirstPage(Context context, ResultReceiver receiver, String uk, int result, int limit) {
        // Delegates to getShareList with category fixed at 0, so the network and BDUSS checks
        // happen there, once.
        getShareList(context, receiver, uk, 0, result, limit);
    }

    /**
     * 获取分享文件列表
     */
    public static void getShareList(Context context, ResultReceiver receiver, String uk, int category, int result,
                                    int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // Here category is placed ahead of RESULT and LIMIT; extra order in an Intent does not
            // matter, only the keys do.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_SHARE_LIST")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk)
                    .putExtra("com.baidu.netdisk.personalpage.extra.CATEGORY", category)
                    .putExtra("com.baidu.netdisk.personalpage.extra.RESULT", result)
                    .putExtra("com.baidu.netdisk.personalpage.extra.LIMIT", limit));
        }
    }

    /**
     * 获取热门用户的动态
     */
    public static void getHotUserDynamicFeedList(Context context, ResultReceiver receiver, int result, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // Unlike getDynamicFeedList this uses its own action, though the extras are the same
            // receiver, BDUSS, RESULT and LIMIT.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_HOT_USER_DYNAMIC_FEED_LIST")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.RESULT", result)
                    .putExtra("com.baidu.netdisk.personalpage.extra.LIMIT", limit));
        }
    }

    /**
     * 获取关注用户的动态
     */
    public static void getDynamicFeedList(Context context, ResultReceiver receiver, int result, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_DYNAMIC_FEED_LIST")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.RESULT", result)
                    .putExtra("com.baidu.netdisk.personalpage.extra.LIMIT", limit));
        }
    }

    /**
     * Shares ACTION_GET_DYNAMIC_FEED_LIST with getDynamicFeedList and differs only by the added
     * BEFORE long, so the service must treat BEFORE as optional for that action.
     */
    public static void getDynamicFeedListBefore(Context context, ResultReceiver receiver, int result, int limit, long before) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_DYNAMIC_FEED_LIST")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.RESULT", result)
                    .putExtra("com.baidu.netdisk.personalpage.extra.LIMIT", limit)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BEFORE", before));
        }
    }

    /**
     * 获取指定专辑的文件
     */
    public static void getAlbumFileList(Context context, ResultReceiver receiver, String albumid, String uk, int result, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // Both the album id and the owner's uk are sent; either may be null, since neither is
            // checked before the Intent is built.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_ALBUM_FILE_LIST")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.ALBUM_ID", albumid)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk)
                    .putExtra("com.baidu.netdisk.personalpage.extra.RESULT", result)
                    .putExtra("com.baidu.netdisk.personalpage.extra.LIMIT", limit));
        }
    }

    /**
     * 根据专辑ALBUM_ID以及专辑内FS_ID获取专辑内文件metas
     *
     * @param albumId  专辑Id
     * @param fs_Id   文件Id
     */
    public static void getAlbumFileByFsid(Context context, ResultReceiver receiver, String albumId, String uk,
                                          String fs_Id) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // Sends no RESULT or LIMIT, so this request addresses one file by its fs id rather
            // than a page of files.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_ALBUM_FILE_BY_FSID")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.ALBUM_ID", albumId)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk)
                    .putExtra("com.baidu.netdisk.personalpage.extra.FS_ID", fs_Id));
        }
    }

    /**
     * 获取指定专辑的操作列表
     */
    public static void getAlbumOperationList(Context context, ResultReceiver receiver, String albumid, String uk, int result) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // Takes a result int but no limit, unlike getAlbumFileList, so only the RESULT extra
            // is set for this action.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_ALBUM_OPERATION_LIST")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.ALBUM_ID", albumid)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk)
                    .putExtra("com.baidu.netdisk.personalpage.extra.RESULT", result));
        }
    }

    /**
     * 查询专辑转存任务计数
     */
    public static void getAlbumTransferTaskCounter(Context context, ResultReceiver receiver, String uk, String
            albumid, String fsId) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // The FS_ID and ALBUM_ID keys are the same ones used by getAlbumFileByFsid; the action
            // alone tells the service to count transfer tasks instead of fetching metas.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_ALBUM_TRANSFER_TASK_COUNTER")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk)
                    .putExtra("com.baidu.netdisk.personalpage.extra.ALBUM_ID", albumid)
                    .putExtra("com.baidu.netdisk.personalpage.extra.FS_ID", fsId));
        }
    }

    /**
     * 创建专辑转存任务
     *
     * @param categroy 文件Id
     * @param from     路径
     */
    public static void createAlbumTransferTask(Context context, ResultReceiver receiver, String uk, String albumid,
                                               String categroy, String from, String filename) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // categroy is stored under the FS_ID key and from under PATH, matching the parameter
            // descriptions above; filename uses the EXTRA_FILENAME key, whose spelling differs
            // from the other extra keys, so the service must read that exact string.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_CREATE_ALBUM_TRANSFER_TASK")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.ALBUM_ID", albumid)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk)
                    .putExtra("com.baidu.netdisk.personalpage.EXTRA_FILENAME", filename)
                    .putExtra("com.baidu.netdisk.personalpage.extra.FS_ID", categroy)
                    .putExtra("com.baidu.netdisk.personalpage.extra.PATH", from));
        }
    }

    /**
     * 获取个人主页刷新数量
     */
    public static void getRefreshCount(Context context, ResultReceiver receiver, long limit, boolean isForce) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // The long limit argument is sent under the RESULT key, so the service reads it as a
            // long there; isForce is sent as a boolean.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_REFRESH_COUNT")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.RESULT", limit)
                    .putExtra("com.baidu.netdisk.personalpage.extra.IS_FORCE", isForce));
        }
    }

    /**
     * 获取分享链接计数
     *
     * @param albumId 作为分享Id传递
     */
    public static void getSharelinkCount(Context context, ResultReceiver receiver, String uk, String albumId) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // The album id value arrives at the service under SHARE_ID, the same key
            // getUnzipDownloadUrl uses for its shareId.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_SHARELINK_COUNT")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk)
                    .putExtra("com.baidu.netdisk.personalpage.extra.SHARE_ID", albumId));
        }
    }

    /**
     * 获取分享压缩包内文件的下载地址
     *
     * @param path 压缩包路径
     * @param subPath 压缩包内的文件路径
     */
    public static void getUnzipDownloadUrl(Context context, ResultReceiver receiver, String uk, String shareId,
            String path, String subPath) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // path and subPath are separate extras, PATH for the archive and SUBPATH for the entry
            // inside it; neither is validated or joined here.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_UNZIP_DOWNLOAD_URL")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk)
                    .putExtra("com.baidu.netdisk.personalpage.extra.SHARE_ID", shareId)
                    .putExtra("com.baidu.netdisk.personalpage.extra.PATH", path)
                    .putExtra("com.baidu.netdisk.personalpage.extra.SUBPATH", subPath));
        }
    }

    /**
     * 通过用户自己的BDUSS获取自己的UK
     */
    public static void getMyUk(Context context, ResultReceiver receiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // No uk is sent: the service has only the BDUSS to identify the user, which is why the
            // BDUSS check in canStartRequest matters most here.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_MY_UK")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss));
        }
    }

    /**
     * 请求用户信息
     */
    public static void getUserInfo(Context context, ResultReceiver receiver, String uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (canStartRequest(context, receiver, bduss)) {
            // Follows the same pattern as the follow actions, with uk naming whose information is
            // requested.
            context.startService(new Intent(context, PersonalPageService.class)
                    .setAction("com.baidu.netdisk.personalpage.ACTION_GET_USER_INFO")
                    .putExtra("com.baidu.netdisk.personalpage.extra.RECEIVER", receiver)
                    .putExtra("com.baidu.netdisk.personalpage.extra.BDUSS", bduss)
                    .putExtra("com.baidu.netdisk.personalpage.extra.UK", uk));
        }
    }

}
