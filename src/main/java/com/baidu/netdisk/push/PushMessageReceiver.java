/*
 * Receives broadcasts from the push service and routes them by action. Message broadcasts carry a
 * byte payload that is read as UTF-8 and tested in a fixed order against the find-me,
 * offline-download and contact-update formats. If none matches, the payload is decrypted and
 * checked for a resources push. Result broadcasts report whether a bind or unbind call succeeded:
 * a successful bind stores the channel and user IDs and starts dependent services, and a failed
 * one is re-issued up to three times. The retry counter is static, so it is shared by every
 * receiver instance and kept between broadcasts within the process.
 */
package com.baidu.netdisk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.devicesecurity.activity.DeviceSecurity;
import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.receiver.DsMainReceiver;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.contactsync.ContactSDKManager;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;
import com.baidu.netdisk.io.model.filesystem.PushRestTaskResponse;
import com.baidu.netdisk.io.model.filesystem.RestTaskProgressInfo;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.module.sharelink.ResourcesPushInfo;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.encryption.RC4Util;
import com.baidu.netdisk.util.encryption.StringDecoder;
import com.baidu.xcloud.netdisk.R;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push 消息接收广播
 */
public class PushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "PushMessageReceiver";
    /**
     * Number of consecutive failed bind results since the last reset. It is static so the count
     * survives across receiver objects.
     */
    private static int bindRetryCount = 0;

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only two push-service actions are handled; anything else is just logged.
        String action = intent.getAction();
        Logger.debug(TAG, "onMessage: action" + action);
        if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
            if (intent.hasExtra("message")) {
                Bundle extras = intent.getExtras();
                // getByteArray returns null when the extra holds a different type, even though
                // hasExtra was true, so the null check is still needed.
                byte[] message = extras.getByteArray("message");
                if (message != null) {
                    handleRawMessage(context, message);
                }
            }
        } else if ("com.baidu.android.pushservice.action.RECEIVE".equals(action)) {
            final String method = intent.getStringExtra("method");
            // A missing error value defaults to 0, which is treated as success.
            final int errorCode = intent.getIntExtra("error_msg", 0);
            final String content = new String(intent.getByteArrayExtra("content"));
            Logger.debug(TAG, "onMessage: method : " + method);
            Logger.debug(TAG, "onMessage: result : " + errorCode);
            Logger.debug(TAG, "onMessage: content : " + content);

            if (errorCode == 0) {
                onPushMethodSuccess(context, method, content);
            } else {
                onPushMethodFailure(context, method, content);
            }
        } else {
            Logger.debug(TAG, "onMessage unknow action");
        }
    }

    private void handleRawMessage(Context context, byte[] message) {
        String contentStr;
        try {
            contentStr = new String(message, "UTF-8");
            Logger.debug(TAG, "onMessage: " + contentStr);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "", e);
            return;
        }

        // The plain text is tried against the known formats in order and the first match wins. The
        // decryption path below runs only when none of them matches.
        BaseCommand.CommandData cmd = BaseCommand.CommandData.parseCommand(contentStr);
        // The branch depends on the static isFindMeMsg flag of CommandData as well as on a
        // non-null parse result.
        if (cmd != null && BaseCommand.CommandData.isFindMeMsg) {
            Logger.debug(TAG, "收到找手机 push");
            Logger.debug(TAG, "cmd: " + cmd);
            NetdiskStatisticsLog.increaseCount("receive_mobile_search_alert");
            // The find-me command is forwarded only when the feature is enabled in config (off by
            // default) and a user is logged in. Otherwise the push is counted and then dropped.
            if (SafeConfigFacade.getBooleanOrDefault("config_mobile_search", false)
                    && AccountUtils.getInstance().isLoggedIn() ) {
                Intent intent = new Intent(context, DsMainReceiver.class);
                intent.putExtra("pushcommand", cmd);
                intent.setAction("com.baidu.devicesecurity.FINDME_MSSSAGE");
                context.sendBroadcast(intent);
            }

        }else if (handleOfflineDownloadPush(contentStr, context)){
            Logger.debug(TAG, "msgcontent is offline_download");
        }else if (isContactInfoUpdate(contentStr)) {
            Logger.debug(TAG, "收到pim push");
            String newDevicesId = ContactSDKManager.getInstance().getNewDeviceId();
            // 如果包含新设备ID并且不为空，则不更新；
            if (!TextUtils.isEmpty(newDevicesId) && contentStr.contains(newDevicesId)) {
                Logger.verbose(TAG, "newDevicesId sync skip");
            } else {
                ContactSDKManager.getInstance().startSync(1);
            }
        } else {
            try {
                // Text matching none of the plain formats is treated as an encoded and encrypted
                // string: it is decoded, the bytes are decrypted, and the result is read as UTF-8.
                // A null decode result or empty text ends handling.
                byte[] safeByte = StringDecoder.decode(new String(message, "UTF-8"));
                if (safeByte == null) {
                    Logger.debug(TAG, "onMessage decrypt invaid");
                    return;
                }

                final byte[] b = RC4Util.decrypt(safeByte);
                contentStr = new String(b, "UTF-8");
                if (TextUtils.isEmpty(contentStr)) {
                    Logger.debug(TAG, "onMessage decrypt invaid");
                    return;
                }
                Logger.debug(TAG, "onMessage decrypt: " + contentStr);
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, "", e);
                return;
            } catch (Exception e) {
                Logger.error(TAG, "", e);
                return;
            }

            if (isResourcesPush(contentStr)) {
                Logger.verbose(TAG, "收到资源推送");
                handleResourcesPush(context, contentStr);
            } else {
                Logger.debug(TAG, "unkown push message type");
            }
        }
    }

    /**
     * Returns true only for a JSON object that has both a device key and a msgtype key, with
     * msgtype equal to contactInfo_update. Non-JSON input is logged as an error and yields false.
     */
    private boolean isContactInfoUpdate(String msgContent) {
        boolean flag = false;
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            if (jsonObject.has("device") && jsonObject.has("msgtype")) {
                String msgType = jsonObject.getString("msgtype");
                if ("contactInfo_update".equals(msgType)) {
                    flag = true;
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return flag;
    }

    private boolean handleOfflineDownloadPush(String msgcontent, final Context context){
        boolean flag = false;
        if(TextUtils.isEmpty(msgcontent)){
            Logger.debug(TAG, "parserPushRestTaskResponse:msgcontent is null.");
            return flag;
        }
        PushRestTaskResponse pushRestTaskResponse;
        RestTaskProgressInfo restTaskProgressInfo;
        try {
            // The same text is parsed into two models: the envelope that names the source and the
            // task ID, and the progress data passed to the server query. Malformed JSON returns
            // false so the caller goes on to the other formats.
            pushRestTaskResponse = new Gson().fromJson(msgcontent, PushRestTaskResponse.class);
            restTaskProgressInfo = new Gson().fromJson(msgcontent, RestTaskProgressInfo.class);
        } catch (JsonSyntaxException e) {
            Logger.verbose(TAG, "parserPushRestTaskResponse:" + e.getMessage());
            return flag;
        } catch (JsonIOException e) {
            Logger.verbose(TAG, "parserPushRestTaskResponse:" + e.getMessage());
            return flag;
        }
        // A valid JSON message without a from field also returns false, which lets contact-update
        // messages fall through to the next check.
        if(pushRestTaskResponse == null || TextUtils.isEmpty(pushRestTaskResponse.from)){
            Logger.debug(TAG, "parserPushRestTaskResponse:pushRestTaskResponse is null or pushRestTaskResponse.from is null.");
            return flag;
        }
        Logger.warn(TAG, "rest task push back");
        if("offline_download".equals(pushRestTaskResponse.from)){
            flag = true;
            if(restTaskProgressInfo == null){
                return flag;
            }
            // The local offline-resource row for the task is looked up under the current account's
            // bduss. A null cursor, an empty result or a status already equal to DOWNLOAD_COMPLETE
            // means there is nothing to do.
            String userIdentity = AccountUtils.getInstance().getBduss();
            ResourcesProviderHelper resourceProvider = new ResourcesProviderHelper(userIdentity);
            Cursor cursor = resourceProvider.queryOfflineResource(context, pushRestTaskResponse.taskId);
            if(cursor == null){
                return flag;
            }
            if(!cursor.moveToFirst()){
                cursor.close();
                return flag;
            }
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            if(OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue() == status){//本地已完成则说明已经完结过了
                cursor.close();
                return flag;
            }
            Logger.debug(TAG, "rest task push back, local db has no complete task");
            // The map keys the progress info by task ID for the completion broadcast. The list
            // carries the same single item to the progress query.
            final HashMap<String, RestTaskProgressInfo> map = new HashMap<String, RestTaskProgressInfo>(1);
            map.put(pushRestTaskResponse.taskId, restTaskProgressInfo);
            ArrayList<RestTaskProgressInfo> info = new ArrayList<RestTaskProgressInfo>(1);
            info.add(restTaskProgressInfo);
            // The Handler is created on the calling thread, so the result callback is posted back
            // to it. Only resultCode 1 triggers the completion notice.
            FileSystemServiceHelper.queryRestTaskProgress(context, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    if(1 == resultCode){
                        notifyOfflineTaskFinished(context, map);
                    }
                }
            }, info);
            // The cursor is closed right after the query is started, because the callback uses
            // only the map.
            cursor.close();
        }
        return flag;
    }

    private void notifyOfflineTaskFinished(final Context context,
                                 final HashMap<String, RestTaskProgressInfo> map){
        // The bundle with the finished-task map and an error number of 0 is attached only to the
        // second broadcast; the first one carries no extras.
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.baidu.netdisk.EXTRA_NEW_FINISH_OFFLINE_TASK_INFO", map);
        bundle.putInt("com.baidu.netdisk.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", 0);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK"));// 提示新离线任务完成
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.baidu.netdisk.ACTION_FINISH_REST_TASK_QUERY").putExtras(bundle));
        // The system notification is suppressed only when the transfer list is the top activity
        // with its offline tab showing.
        if (BaseActivity.getTopActivity() instanceof TransferListTabActivity
                && ((TransferListTabActivity) BaseActivity.getTopActivity()).isOfflineListTabShowing()) {
            Logger.debug(TAG, "is on top activity");
        } else {
            NotificationUtil.showNotification(context, context.getString(R.string.complete_offline_task));
        }
    }

    private void onPushMethodSuccess(Context context, String method, String content) {
        // Any successful result, whether bind, unbind or an unknown method, clears the bind retry
        // count.
        resetBindRetryCount();
        if ("method_bind".equals(method)) {
            Logger.debug(TAG, "push bind success");
            String channelId;
            String userId;
            try {
                JSONObject jsonObject = new JSONObject(content);
                channelId = jsonObject.optJSONObject("response_params").optString(
                        "channel_id");
                userId = jsonObject.optJSONObject("response_params").optString(
                        "user_id");
            } catch (JSONException e) {
                Logger.warn(TAG, "", e);
                return;
            }

            // Bind results are stored and acted on only when a user is logged in with a non-empty
            // bduss; otherwise the IDs parsed above are discarded.
            String bduss = AccountUtils.getInstance().getBduss();
            if (AccountUtils.getInstance().isLoggedIn() && !TextUtils.isEmpty(bduss)) {
                // The steps run in order: mark the binding, persist the channel and user IDs,
                // reset the config facade, report the channel ID to the server, optionally start
                // find-me with that channel ID, then signal bind success.
                PushBindManager.markBound(context);

                // 存储 channelId
                SafeConfigFacade.setString("channel_id", channelId);
                SafeConfigFacade.setString("bind_uid", userId);
                SafeConfigFacade.reset();
                // The channel ID and push user ID are sent to the server under the
                // ANDROID_ACTIVE_LOGOUT type with no result receiver, so the outcome is not
                // observed here.
                FileSystemServiceHelper.sendActivePushChannelId(context, null, "ANDROID_ACTIVE_LOGOUT", channelId, userId);
                if (SafeConfigFacade.getBooleanOrDefault("config_mobile_search", false)) {
                        DeviceSecurity.getInstance().startFindMe(context.getApplicationContext(),
                            AccountUtils.getInstance().getUid(), bduss,
                            channelId);
                }
                PushBindManager.onBindSuccess(context);
            }

        } else if ("method_unbind".equals(method)) {
            Logger.debug(TAG, "push unbind success");
        } else {
            Logger.debug(TAG, "push unknown method success");
        }
    }

    /**
     * 恢复绑定重试计数
     */
    static void resetBindRetryCount() {
        // Package-private and static, so code outside this receiver in the same package can clear
        // the shared counter too.
        bindRetryCount = 0;
    }

    private void onPushMethodFailure(Context context, String method, String content) {
        // Starting with the counter at 0, failures one to three each rebind (counter 1, 2, 3). The
        // fourth failure makes it 4, which exceeds 3, so it resets without rebinding, and the next
        // failure starts a new run of three.
        if ("method_bind".equals(method)) {
            Logger.debug(TAG, "push bind failed");

            String bduss = AccountUtils.getInstance().getBduss();
            // Without a bduss there is nothing to bind with, so the retry run is abandoned and the
            // counter cleared.
            if (TextUtils.isEmpty(bduss)) {
                // 如果 bduss 为空，则取消绑定
                resetBindRetryCount();
                Logger.debug(TAG, "rebind or reunbind cancel since bduss is empty");
            } else if (++bindRetryCount > 3) {
                // 如果超过重绑定次数，则取消。重绑定次数会在绑定成功后回调里重置
                resetBindRetryCount();
            } else {
                Logger.debug(TAG, "rebind " + bindRetryCount + " more time");
                // 重新发起绑定
                PushBindManager.bind(context, bduss);
            }

        } else if ("method_unbind".equals(method)) {
            // Unbind failures are only logged; they are never retried and never touch the counter.
            Logger.debug(TAG, "push unbind failed");

        } else {
            Logger.debug(TAG, "push unknown method failed");
        }
    }

    /**
     * Returns true only when the JSON has a custom_content object whose msg_type is
     * resources_push. Parse errors, including a custom_content that is not an object, are logged
     * and yield false.
     */
    public boolean isResourcesPush(String msgcontent) {
        boolean flag = false;
        try {
            JSONObject jsonObject = new JSONObject(msgcontent);
            if (jsonObject.has("custom_content")) {
                JSONObject jsonCustom = jsonObject.getJSONObject("custom_content");
                if (jsonCustom.has("msg_type") &&
                        "resources_push".equals(jsonCustom.getString("msg_type"))) {
                    flag = true;
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return flag;
    }

    public void handleResourcesPush(Context context, final String msgcontent) {
        // The user's notification setting defaults to enabled; when it is turned off, resource
        // pushes are ignored entirely.
        if (!SafeConfigFacade.getBooleanOrDefault("notification_setting", true)){
            return;
        }
        final String bduss = AccountUtils.getInstance().getBduss();
        // When logged out, the push is only logged and no notification is shown.
        if (TextUtils.isEmpty(bduss)) { //未登录
            Logger.info(TAG, "收到优质资源推送通知 当前未登录 ：" + msgcontent);
        } else {
            Logger.info(TAG, "收到优质资源推送通知 消息体:" + msgcontent);
            ResourcesPushInfo resourcesPushInfo;
            try {
                resourcesPushInfo = new Gson().fromJson(msgcontent, ResourcesPushInfo.class);
                if (resourcesPushInfo == null) {
                    return;
                }
            } catch (JsonSyntaxException e) {
                Logger.error(TAG, "收到优质资源推送通知:" + e.getMessage(), e);
                return;
            } catch (JsonIOException e) {
                Logger.error(TAG, "收到优质资源推送通知:" + e.getMessage(), e);
                return;
            }
            Logger.info(TAG, "收到优质资源推送通知 解析后:" + resourcesPushInfo.toString());
            // Only content types "0" and "1" produce a notification; any other type is silently
            // dropped.
            if ("0".equals(resourcesPushInfo.customContent.type) ||
                    "1".equals(resourcesPushInfo.customContent.type)) {
                // An invalid share still gets a notification; the flag is passed along so the
                // notification can reflect it.
                boolean isInfoValid = isShareInfoValid(resourcesPushInfo);
                NotificationUtil.showResourcesPushNotification(context, isInfoValid, resourcesPushInfo);

            }
        }
    }

    private boolean isShareInfoValid(ResourcesPushInfo resourcesPushInfo) {
        // Both uk and shareId must be longer than three characters. For example, a uk of "123"
        // fails, while "1234" passes when shareId also passes. The explicit null tests repeat what
        // TextUtils.isEmpty already covers.
        if (resourcesPushInfo.customContent.uk == null
                || resourcesPushInfo.customContent.shareId == null
                || TextUtils.isEmpty(resourcesPushInfo.customContent.uk)
                || TextUtils.isEmpty(resourcesPushInfo.customContent.shareId)
                || resourcesPushInfo.customContent.uk.length() <= 3
                || resourcesPushInfo.customContent.shareId.length() <= 3) {
            return false;
        }
        return true;
    }
}
