/*
 * Shows a user's share, follow and fans counts in a header row and passes taps on each count's
 * area to one registered listener. onFinishInflate looks up the child views and hooks their
 * clicks, so setUserView must only run after inflation. setUserView also keeps the user that
 * follow and fans taps hand to the listener.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.xcloud.netdisk.R;

/**
 *        *个人主页 Header 第二部分个人信息统计 View
 */
public class PullDownPersonalHomeSecondHeaderView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "PullDownPeasonalHomeHeaderView";
    private LinearLayout mLayoutUserShareCount;
    private TextView mTextViewShareCount;
    private TextView mTextViewFollowCount;
    private LinearLayout mLayoutUserFollowCount;
    private TextView mTextViewFansCount;
    private LinearLayout mLayoutUserFansCount;
    /**
     * Optional; while null, taps on the count areas do nothing.
     */
    private PullDownPersonalHomeSecondHeaderView$onHomePageSecondHeaderViewClickListener mListener;
    /**
     * Null until setUserView runs, so a follow or fans tap before then passes null to the
     * listener.
     */
    private UserInfo mCurrentUserInfo;


    public PullDownPersonalHomeSecondHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullDownPersonalHomeSecondHeaderView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {

        // The three container layouts, not the text views inside them, receive the clicks; views
        // are looked up by id within this layout.
        mLayoutUserShareCount = (LinearLayout) findViewById(R.id.layout_user_share_count);
        mLayoutUserShareCount.setOnClickListener(this);
        mTextViewShareCount = (TextView) findViewById(R.id.personalpage_datail_user_account_share);
        mTextViewFollowCount = (TextView) findViewById(R.id.personalpage_datail_user_account_follow);
        mLayoutUserFollowCount = (LinearLayout) findViewById(R.id.layout_user_follow_count);
        mLayoutUserFollowCount.setOnClickListener(this);
        mTextViewFansCount = (TextView) findViewById(R.id.personalpage_datail_user_account_fans);
        mLayoutUserFansCount = (LinearLayout) findViewById(R.id.layout_user_fans_count);
        mLayoutUserFansCount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Any id other than the three container ids falls to default and is ignored.
        switch (v.getId()) {
            case R.id.layout_user_share_count:
                if (mListener != null) {
                    mListener.onShareCountClick();
                }
                break;
            case R.id.layout_user_follow_count:
                if (mListener != null) {
                    mListener.onFollowCountClick(mCurrentUserInfo);
                }
                break;
            case R.id.layout_user_fans_count:
                if (mListener != null) {
                    mListener.onFansCountClick(mCurrentUserInfo);
                }
                break;

            default:
                break;
        }
    }

    public void setOnHomePageSecondHeadViewClickListener(PullDownPersonalHomeSecondHeaderView$onHomePageSecondHeaderViewClickListener l) {
        // Replaces any earlier listener; passing null turns the taps off.
        mListener = l;
    }

    /**
     * userInfo must not be null because its count fields are read directly, and each count is
     * turned into text with String.valueOf before display.
     */
    public void setUserView(UserInfo userInfo) {
        mCurrentUserInfo = userInfo;
        mTextViewShareCount.setText(String.valueOf(userInfo.pubshareCount));
        mTextViewFollowCount.setText(String.valueOf(userInfo.followCount));
        mTextViewFansCount.setText(String.valueOf(userInfo.fansCount));
    }
}
