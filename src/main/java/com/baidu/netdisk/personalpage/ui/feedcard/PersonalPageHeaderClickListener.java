/*
 * Handles clicks on the personal home page header for the user identified by fragment.mUk. Every
 * action except onRelationshipClick first redirects anonymous accounts to login. Follow and
 * unfollow go through PersonalPageServiceLauncher, with result receivers built on a new Handler.
 * The follow-list and fans buttons open FollowListActivity or FansListActivity with the given
 * UserInfo, and share triggers a pull-down refresh of the fragment. The Self_* statistics events
 * are logged only when the signed-in user's uk equals mUk.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Intent;
import android.os.Handler;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.personalpage.ui.FansListActivity;
import com.baidu.netdisk.personalpage.ui.FollowListActivity;
import com.baidu.netdisk.personalpage.ui.widget.PullDownPersonalHomeHeaderView;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

class PersonalPageHeaderClickListener implements PullDownPersonalHomeHeaderView.onHomePageHeaderViewClickListener {
    final PersonalPageListFragment fragment;

    PersonalPageHeaderClickListener(PersonalPageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFollowClick() {//添加关注
        if(AccountUtils.getInstance().isAnonymous()) {
            fragment.login();
        }else{
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Home_Others_Follower_Click");
            // The Handler is bound to the calling thread's looper, so the receiver is tied to the
            // thread that handled the click.
            PersonalPageServiceLauncher.addFollow(fragment.getContext(),
                    new PersonalPageListFragment$PersonalPageHeaderClickListener$AddFollowResultReceiver(this, new Handler()), fragment.mUk);
        }
    }

    @Override
    public void onShareClick() {//分享
        if(AccountUtils.getInstance().isAnonymous()) {
            fragment.login();
        }else{
            // getPersonalPageUk() is the receiver of equals, so a null mUk simply counts as "not
            // self"; this check only decides the logging.
            if (AccountUtils.getInstance().getPersonalPageUk().equals(fragment.mUk)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Home_Self_Share_Click");
            }
            // The share click ends in the fragment's onPullDownRefresh; no share screen is started
            // here.
            fragment.onPullDownRefresh();
        }
    }

    @Override
    public void onFollowListClick(UserInfo userInfo) {//关注列表
        if(AccountUtils.getInstance().isAnonymous()) {
            fragment.login();
        }else{
            // With a null userInfo, the click does nothing beyond the anonymous check.
            if (userInfo != null) {
                if (AccountUtils.getInstance().getPersonalPageUk().equals(fragment.mUk)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Home_Self_Follower_Click");
                }
                Intent intent = new Intent(fragment.getContext(), FollowListActivity.class);
                intent.putExtra("param_userinfo", userInfo);
                fragment.startActivity(intent);
            }
        }
    }

    @Override
    public void onFansListClick(UserInfo userInfo) {//粉丝列表
        if(AccountUtils.getInstance().isAnonymous()) {
            fragment.login();
        }else{
            if (userInfo != null) {
                if (AccountUtils.getInstance().getPersonalPageUk().equals(fragment.mUk)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Home_Self_Fans_Click");
                }
                Intent intent = new Intent(fragment.getContext(), FansListActivity.class);
                intent.putExtra("param_userinfo", userInfo);
                fragment.startActivity(intent);
            }
        }
    }

    @Override
    public void onRelationshipClick() {
        // Unlike the other handlers, no anonymous check runs before the unfollow call.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Home_Others_Follower_Cancel_Click");
        PersonalPageServiceLauncher.removeFollow(fragment.getContext(),
                new PersonalPageListFragment$PersonalPageHeaderClickListener$RemoveFollowResultReceiver(this, new Handler()), fragment.mUk);
    }
}
