/*
 * Shows the detail page for a personal-page feed card, choosing one of two fragment layouts from
 * the intent extras. startFeedDetailActivity packs every argument into the intent. onCreate then
 * hands the extras to initFragment. When the extras carry no album id, initFragment shows a feed
 * detail list plus a footer fragment built from the share id, uk and user name. Otherwise it shows
 * an album operation list and hides the footer container. getCanDownload reports a download
 * permission only in the non-album layout.
 */
package com.baidu.netdisk.personalpage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.personalpage.ui.feeddetail.AlbumOperationListFragment;
import com.baidu.netdisk.personalpage.ui.feeddetail.FeedDetailFooterFragment;
import com.baidu.netdisk.personalpage.ui.feeddetail.FeedDetailListFragment;
import com.baidu.netdisk.personalpage.ui.widget.PersonalHomeTitleBar;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.titlebar.TitleBarClickHandler;
import com.baidu.xcloud.netdisk.R;

/**
 * 个人主页动态卡片的详情页。
 * 不同类型的详情卡片，点击后进入详情页，详情页的实现不同。包括动态的详情、相册的操作列表、他人和自己操作的动态详情、
 * 分享的文件详情。
 */
public class FeedDetailActivity extends BaseActivity {

    private PersonalHomeTitleBar mTitleBar;

    private static final String TAG = "DetailActivity";

    /**
     * Extra keys written by startFeedDetailActivity; initFragment reads the album, share, uk and
     * user-name keys and passes the whole bundle on to the list fragments.
     */
    public static final String ARG_TYPE = "type";

    /**
     * Type values that callers put under ARG_TYPE; this class only forwards them inside the
     * extras.
     */
    public static final int FEEDDETAIL_ACTIVITY_TYPE_DYNAMIC = 1;

    public static final String ARG_FEED_ID = "feedID";

    private final static int FEEDDETAIL_ACTIVITY_TYPE_ONESELF = 2;

    public static final String ARG_UK = "uk";

    public static final String ARG_SHARE_ID = "shareID";

    public static final String ARG_PATH = "arg_path";

    public static final int FEEDDETAIL_ACTIVITY_TYPE_DEFAULT = 0;

    public static final String ARG_ALBUM_ID = "albumID";

    public static final String ARG_USER_NAME = "arg_user_name";

    public static final String ARG_ALBUM_NAME = "albumName";

    public static final String ARG_FILE_COUNT = "arg_file_count";

    private FeedDetailListFragment listFragmentView;
    // 相册的fragment
    private AlbumOperationListFragment listFragment;

    /**
     * Album id taken from the extras; when it is null or empty the share/feed layout is used,
     * otherwise the album layout.
     */
    private String albumId;

    /**
     * Builds the intent from all arguments and starts this activity from the given activity; each
     * value is stored under its matching ARG_ key.
     */
    public static void startFeedDetailActivity(Activity context, String feedId, String uk, int type, String shareId,
                                                    String albumId, int fileCount, String path, String username, String albumName) {
        Intent intent = new Intent();
        intent.putExtra(ARG_FEED_ID, feedId);
        intent.putExtra(ARG_UK, uk);
        intent.putExtra(ARG_TYPE, type);
        intent.putExtra(ARG_ALBUM_ID, albumId);
        intent.putExtra(ARG_SHARE_ID, shareId);
        intent.putExtra(ARG_FILE_COUNT, fileCount);
        intent.putExtra(ARG_USER_NAME, username);
        intent.putExtra(ARG_ALBUM_NAME, albumName);
        // A non-empty path is URI-decoded before storing it, and a null or empty path is stored as
        // an empty string, so ARG_PATH is always present.
        if (!TextUtils.isEmpty(path)) {
            path = Uri.decode(path);
            path.substring(0, path.lastIndexOf("/")+1);
            intent.putExtra(ARG_PATH, path);
        } else {
            intent.putExtra(ARG_PATH, "");
        }
        intent.setClass(context, FeedDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no intent the activity finishes at once; otherwise the base onCreate runs first so
        // the layout exists before fragments are added into its containers.
        if (getIntent() == null) {
            // 没有参数，直接finish
            finish();
        } else {
            super.onCreate(savedInstanceState);
            // 显示不同的FEED详情（ID，TYPE）
            initFragment(getIntent().getExtras());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_detail;
    }

    @Override
    protected void initView(final Context context) {
        mTitleBar = new PersonalHomeTitleBar(this);
        mTitleBar.setCenterLabel(R.string.personalpage_datail_title);
        mTitleBar.setTopTitleBarClickListener(new TitleBarClickHandler(this));
    }

    @Override
    protected void initParam(final Context context) {
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(final Context context) {
    }

    /**
     * All fragments are added in one transaction that is committed at the end, so the list and
     * footer appear together.
     */
    private void initFragment(final Bundle extras) {

        if (extras != null) {
            albumId = extras.getString(ARG_ALBUM_ID);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // TextUtils.isEmpty treats both a missing and an empty album id as the feed/share case.
        if (TextUtils.isEmpty(albumId)) {
            // 显示详情页面的fragment
            listFragmentView = FeedDetailListFragment.newInstance(extras);
            fragmentTransaction.add(R.id.personal_detail_list_framelayout, listFragmentView);

            // 功能使用统计
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_To_Share_Detail_Click");

            // The footer fragment needs values from the extras, so it is added only when a bundle
            // is present; the list fragment is added either way.
            if(extras != null) {
                fragmentTransaction.add(R.id.personal_detail_footer_framelayout, FeedDetailFooterFragment
                    .newInstance(extras.getString(ARG_SHARE_ID),
                        extras.getString(ARG_UK), extras.getString(ARG_USER_NAME)));
            }

        } else {
            // 相册的fragment
            listFragment = AlbumOperationListFragment.newInstance(extras);
            fragmentTransaction.add(R.id.personal_detail_list_framelayout, listFragment);

            // 功能使用统计
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_To_Share_Detail_Click");
            // The album branch logs the share-detail event as well as its own album-detail event.
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_To_Album_Detail_Click");

            // The album layout has no footer fragment, so its container is hidden.
            findViewById(R.id.personal_detail_footer_framelayout).setVisibility(View.GONE);
        }
        fragmentTransaction.commit();
    }

    /**
     * Returns true only in the non-album layout, when the list fragment exists and its doDownload
     * call returns true; every other case returns false.
     */
    public boolean getCanDownload() {
        // 没有Fragment，不分享页面，返回false
        if (TextUtils.isEmpty(albumId) && listFragmentView != null) {
            if (listFragmentView.doDownload()) {
                return true;
            }
        }
        return false;
    }
}
