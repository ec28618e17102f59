/*
 * Header for a sharer's personal home page: it shows the user's name with share, follow and fan
 * counts, and a follow control whose look depends on a relationship code. onFinishInflate binds
 * the children and routes clicks on the three count areas, the follow button and the cancel button
 * to onClick, which forwards most of them to the listener. setRelationshipStyle switches between
 * the follow button and the followed layout. setUserView stores the UserInfo that the follow-list
 * and fan-list callbacks receive.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.xcloud.netdisk.R;

/**
 * 分享者个人主页头部
 */
public class PullDownPersonalHomeHeaderView extends LinearLayout implements View.OnClickListener {
    /**
     * Relationship codes accepted by setRelationshipStyle; ERROR marks a failed lookup and sits
     * apart from the -1 to 3 range.
     */
    public static final int ERROR = -10086;
    public static final int NO_RELATIONSHIP = -1;
    public static final int MY_FOLLOW = 0;
    public static final int MY_FANS = 1;
    public static final int FOLLOW_EACH_OTHER = 2;
    public static final int MYSELF = 3;

    private static final String TAG = "PullDownPeasonalHomeHeaderView";
    private TextView mUserName;

    private TextView mTextViewShareCount;
    private TextView mTextViewFollowCount;
    private TextView mTextViewFansCount;

    private LinearLayout mLayoutUserShareCount;
    private LinearLayout mLayoutUserFollowCount;
    private LinearLayout mLayoutUserFansCount;

    private Button mButtonToFollow;
    private CharSequence mFollowText;

    private Button mButtonFollowState;
    private Button mButtonCancel;
    private LinearLayout mFollowedLayout;

    private boolean isGetError = false;

    private UserInfo mCurrentUserInfo;

    onHomePageHeaderViewClickListener mListener;

    public PullDownPersonalHomeHeaderView(Context context) {
        super(context);
    }

    public PullDownPersonalHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mUserName = (TextView) findViewById(R.id.personalpage_datail_user_name);

        mLayoutUserShareCount = (LinearLayout) findViewById(R.id.layout_user_share_count);
        mLayoutUserShareCount.setOnClickListener(this);
        mTextViewShareCount = (TextView) findViewById(R.id.personalpage_datail_user_account_share);

        mTextViewFollowCount = (TextView) findViewById(R.id.personalpage_datail_user_account_follow);
        mLayoutUserFollowCount = (LinearLayout) findViewById(R.id.layout_user_follow_count);
        mLayoutUserFollowCount.setOnClickListener(this);

        mTextViewFansCount = (TextView) findViewById(R.id.personalpage_datail_user_account_fans);
        mLayoutUserFansCount = (LinearLayout) findViewById(R.id.layout_user_fans_count);
        mLayoutUserFansCount.setOnClickListener(this);

        mButtonToFollow = (Button) findViewById(R.id.button_follow);

        mButtonToFollow.setOnClickListener(this);
        // The inflated text is kept so setRelationshipStyle can restore it after the ERROR text
        // has replaced it.
        mFollowText = mButtonToFollow.getText();

        // mButtonFollowState gets no click handler here; only mButtonCancel does.
        mFollowedLayout = (LinearLayout) findViewById(R.id.button_followed);
        mButtonFollowState = (Button) findViewById(R.id.button_follow_state);
        mButtonCancel = (Button) findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(this);

    }

    public void setRelationshipStyle(int relationship) {
        Drawable drawablePressed;
        // isGetError is recomputed on every call, so any non-ERROR code clears it.
        if (relationship == ERROR) {
            isGetError = true;
        }else {
            isGetError = false;
        }
        // A code outside the listed constants leaves the views as they were.
        switch (relationship) {
            case ERROR:
                mButtonToFollow.setVisibility(View.VISIBLE);
                mButtonToFollow.setText(R.string.personalpage_datail_button_get_relation_error);
                mButtonToFollow.setEnabled(false);
                mFollowedLayout.setVisibility(View.GONE);
                break;
            // NO_RELATIONSHIP and MY_FANS share one branch: the enabled follow button with its
            // original text, and the followed layout hidden.
            case NO_RELATIONSHIP:
            case MY_FANS:
                mButtonToFollow.setVisibility(View.VISIBLE);
                mButtonToFollow.setText(mFollowText);
                mButtonToFollow.setEnabled(true);
                mFollowedLayout.setVisibility(View.GONE);
                break;
            // MY_FOLLOW and FOLLOW_EACH_OTHER both hide the follow button and show the followed
            // layout, differing only in icon and label.
            case MY_FOLLOW:
                mButtonToFollow.setVisibility(View.GONE);
                mFollowedLayout.setVisibility(View.VISIBLE);
                drawablePressed = getResources().getDrawable(R.drawable.personal_home_follow_one_side);
                mButtonFollowState.setCompoundDrawablesWithIntrinsicBounds(drawablePressed, null,
                        null, null);
                mButtonFollowState.setText(R.string.personalpage_datail_button_follow_one_side);
                break;
            case FOLLOW_EACH_OTHER:
                mButtonToFollow.setVisibility(View.GONE);
                mFollowedLayout.setVisibility(View.VISIBLE);
                drawablePressed = getResources().getDrawable(R.drawable.personal_home_follow_each_other);
                mButtonFollowState.setCompoundDrawablesWithIntrinsicBounds(drawablePressed, null,
                        null, null);
                mButtonFollowState.setText(R.string.personalpage_datail_button_follow_each_other);
                break;
            // MYSELF hides both controls.
            case MYSELF:
                mButtonToFollow.setVisibility(View.GONE);
                mFollowedLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reports whether the last setRelationshipStyle call received ERROR.
     */
    public boolean isGetError() {
        return isGetError;
    }

    public void cancelFollowRelationship() {

    }

    @Override
    public void onClick(View v) {
        // Every listener call is skipped while no listener is set.
        switch (v.getId()) {
            case R.id.button_follow:
                if (mListener != null) {
                    mListener.onFollowClick();
                }
                break;
            case R.id.button_cancel:
                // Cancel does not reach the listener directly: it opens a yes/no confirmation over
                // the top activity and attaches a PullDownHeaderListener built on this view.
                CommonDialogHelper dialogHelper = new CommonDialogHelper();
                dialogHelper.showResDialog(BaseActivity.getTopActivity(), R.string.personalpage_datail_button_attention_cancle,
                        R.string.personalpage_datail_cancel_dialog, R.string.yes, R.string.no);
                dialogHelper.setListener(new PullDownHeaderListener(this));
                break;
            case R.id.layout_user_share_count:
                if (mListener != null) {
                    mListener.onShareClick();
                }
                break;
            case R.id.layout_user_follow_count:
                if (mListener != null) {
                    // mCurrentUserInfo is null until setUserView runs, and in that case null is
                    // passed on as is.
                    mListener.onFollowListClick(mCurrentUserInfo);
                }
                break;
            case R.id.layout_user_fans_count:
                if (mListener != null) {
                    mListener.onFansListClick(mCurrentUserInfo);
                }
                break;
        }
    }

    public void setOnHomePageHeadViewClickListener(onHomePageHeaderViewClickListener listener) {
        mListener = listener;
    }

    public void setUserView(UserInfo userinfo) {
        // Stored for the follow-list and fan-list callbacks; the counts are shown as plain decimal
        // numbers.
        mCurrentUserInfo = userinfo;
        mUserName.setText(userinfo.name);
        mTextViewShareCount.setText(String.valueOf(userinfo.pubshareCount));
        mTextViewFollowCount.setText(String.valueOf(userinfo.followCount));
        mTextViewFansCount.setText(String.valueOf(userinfo.fansCount));
    }

    public interface onHomePageHeaderViewClickListener {
        public void onShareClick();

        public void onFollowClick();

        public void onFollowListClick(UserInfo mCurrentFansUserInfo);

        public void onFansListClick(UserInfo mCurrentFollowUserInfo);

        public void onRelationshipClick();
    }

}
