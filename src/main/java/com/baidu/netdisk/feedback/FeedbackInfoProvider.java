/*
 * Builds the user and product parameters the feedback SDK needs and wraps two SDK calls: counting
 * replies for the current product parameters and releasing the SDK.
 */
package com.baidu.netdisk.feedback;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.feedback.sdk.android.api.FeedbackApi;
import com.baidu.feedback.sdk.android.model.ProducUserParam;
import com.baidu.feedback.sdk.android.model.ReplyList;
import com.baidu.feedback.sdk.android.model.UserParam;
import com.baidu.feedback.sdk.android.model.UserSet;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.NetDiskUtils;

/**
 * 提供反馈sdk需要的基本信息
 */
public class FeedbackInfoProvider {

    /**
     * Disables the SDK's statistics and pairs fresh product parameters with an empty UserSet.
     */
    public UserParam buildUserParam() {
        UserParam param = new UserParam();
        param.setStatsEnabled(false);
        param.setProductName("示例存储");
        param.setProducUserParam(buildProductParam());
        param.setUserSet(buildUserSet());
        return param;
    }

    /**
     * 构造反馈产品信息
     *
     * @return 产品信息
     */
    public ProducUserParam buildProductParam() {
        ProducUserParam param = new ProducUserParam();
        param.setChannelKey("BaiduNetdisk");
        param.setOsVersion(Build.VERSION.RELEASE);
        // The app's package version is sent as both the app version and the SDK version.
        String feedbackVersionCode = NetDiskUtils.getPackageVersion(
                NetDiskApplication.getAppContext());
        param.setAppVersion(feedbackVersionCode);
        param.setSdkVersion(feedbackVersionCode);
        param.setUid(AccountUtils.getInstance().getAccountId());
        String userName = AccountUtils.getInstance().getUserName();
        // With no user name, the account's display name is sent.
        if (TextUtils.isEmpty(userName)) {
            userName = AccountUtils.getInstance().getDisplayName();
        }

        param.setUserName(userName);
        return param;
    }

    /**
     * 构造用户信息
     *
     * @return 用户信息
     */
    private UserSet buildUserSet() {
        UserSet userSet = new UserSet();
        return userSet;
    }

    /**
     * Builds new product parameters for each call, so the current account's id and name are used;
     * a null reply list counts as 0.
     */
    public int getReportCount() {
        ReplyList replyList = FeedbackApi.getInstance().getReply(
                NetDiskApplication.getAppContext(), buildProductParam());
        int count = 0;
        if (replyList != null) {
            count = replyList.getReplies().size();
        }
        return count;
    }

    /**
     * 清理反馈sdk缓存
     */
    public void clearFeedbackCache() {
        // Delegates entirely to the SDK's release(); this class keeps no cache of its own.
        FeedbackApi.getInstance().release();
    }
}
