/*
 * Runs a feed-card action once the click animation on a view ends, so the action never interrupts
 * the animation. The listener holds the fragment and the clicked view it was built with. Only
 * onAnimationEnd does work: it switches on the view's id and reads that action's inputs back from
 * the view's tags. The caller must set those tags, with the right Java types, before the animation
 * starts.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.personalpage.ui.FeedListActivity;
import com.baidu.netdisk.personalpage.ui.HotUserActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * 点击动画结束后，根据被点击视图的id执行对应的动态操作，所需数据从视图的TAG中读取。
 */
class FeedOpActionHandler implements Animation.AnimationListener {

    /**
     * Supplies the host activity and context, and receives the showInfo and doDownload calls.
     */
    final PersonalPageListFragment fragment;
    /**
     * Its id selects the action and its tags carry the data; a tag of another type makes the casts
     * below throw ClassCastException.
     */
    final View view;

    FeedOpActionHandler(PersonalPageListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * No work is needed when the animation starts.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ids not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.feed_op_info:
                /**
                 * 个人页面-个人空间-详情
                 */
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_Transfer_Click");
                // The info action reads the view's default (unkeyed) tag as an Integer, unlike the
                // other actions, which use keyed tags.
                fragment.showInfo((Integer) view.getTag());
                break;
            case R.id.feed_op_save:
                // Opens the share-link screen with the share id, uk and user name from the keyed
                // tags, null for the fourth argument and the SAVE intent action string.
                ShareLinkActivity.startShareLinkActivityFromPersonal(fragment.getActivity()
                        , (String) view.getTag(R.id.TAG_OF_SHARE_ID)
                        , (String) view.getTag(R.id.TAG_OF_UK)
                        , (String) view.getTag(R.id.TAG_OF_USERNAME)
                        , null
                        , "com.baidu.netdisk.wap.intent.action.SAVE");
                break;
            case R.id.feed_op_download:
                final String shareId = (String) view.getTag(R.id.TAG_OF_SHARE_ID);
                final String uk = (String) view.getTag(R.id.TAG_OF_UK);
                final String userName = (String) view.getTag(R.id.TAG_OF_USERNAME);
                final String dlink = (String) view.getTag(R.id.TAG_OF_DLINK);
                final Integer fileCount = (Integer) view.getTag(R.id.TAG_OF_FILECOUNT);
                final Integer isDir = (Integer) view.getTag(R.id.TAG_OF_ISDIR);
                final String fileName = (String) view.getTag(R.id.TAG_OF_FILENAME);
                final String feedPath = (String) view.getTag(R.id.TAG_OF_PATH);
                final Long fileSize = (Long) view.getTag(R.id.TAG_OF_FILESIZE);
                // A download is refused with a toast only when FileHelper.isVideoType rejects
                // isDir and dlink is null or empty. For example, an entry with an empty dlink that
                // isVideoType accepts still reaches doDownload. The statistics event below is
                // logged in both branches.
                if (!FileHelper.isVideoType(isDir) && TextUtils.isEmpty(dlink)) {
                    ToastUtils.showAppToast(R.string.download_failed_normal);
                } else {
                    fragment.doDownload(fileCount, isDir, dlink, fileName, fileSize, shareId, userName, uk, feedPath);
                }
                /**
                 * 个人页面-个人空间-动态内容（下载）
                 */
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_Download_Click");
                 break;
            case R.id.btn_goto_hot_user:
                /**
                 *个人页面-个人空间-订阅页面空页面（热门用户列表入口）
                 */
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_Follow_Null_Page_Click");
                // Opens the hot-user list through the fragment, so the fragment must be attached.
                Intent intent = new Intent(fragment.getContext(), HotUserActivity.class);
                fragment.startActivity(intent);
                break;
            case R.id.ll_personalpage_network_inavailable_container:

                ((FeedListActivity) fragment.getActivity()).showAnonymousView();
                break;
        }
    }

    /**
     * Repeats need no handling.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
