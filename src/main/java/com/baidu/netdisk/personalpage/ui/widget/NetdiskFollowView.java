/*
 * Follow control for another user's personal page. setUserKey stores the uk and either hides
 * everything for the signed-in user's own uk or asks PersonalPageServiceLauncher for the
 * relationship; setRelationshipStyle switches between the follow button and the follow-status area
 * by relationship code. Clicking follow launches an add-follow request and starts the button's
 * loading state; clicking cancel first shows a yes/no dialog handled by FollowDialogListener. Each
 * service request carries a result receiver built with this view and a new Handler.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.widget.ProgressButton;
import com.baidu.xcloud.netdisk.R;

/**
 * 关注控件
 */
public class NetdiskFollowView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "NetdiskFollowView";

    /**
     * NetdiskFollowView$RemoveFollowResultReceiver passes -1 as a literal, and
     * NetdiskFollowView$CheckRelationResultReceiver passes the raw result code, so these values
     * must match what they send.
     */
    private static final int NO_RELATIONSHIP = -1;

    private static final int MY_FOLLOW = 0; // 我关注的

    private static final int MY_FANS = 1; // 关注我的

    private static final int FOLLOW_EACH_OTHER = 2; // 互相关注的

    private static final int MYSELF = 3; // 自己

    ProgressButton mFollowButton = null; // 关注按钮

    ProgressButton mCancelButton = null; // 取消关注按钮

    private Button mButtonFollowState = null; // 关注状态按钮

    private LinearLayout mFollowStatus = null;

    /**
     * Null or empty means clicks on either button do nothing; it is set through setUserKey.
     */
    String mUK; // 他人的 uk

    public NetdiskFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view as root, so the findViewById lookups below find the layout's
        // buttons; they must run after this.
        inflater.inflate(R.layout.view_personal_follow_button, this);

        mFollowButton = (ProgressButton) findViewById(R.id.button_follow);
        mFollowButton.setOnClickListener(this);
        mFollowButton.setText(context.getString(R.string.personalpage_datail_button_attention));
        mFollowButton.setStyle(R.style.NetDisk_Unified_Button_Red_Follow);

        mCancelButton = (ProgressButton) findViewById(R.id.button_cancel);
        mCancelButton.setOnClickListener(this);
        mCancelButton.setText(context.getString(R.string.personalpage_datail_button_follow_cancle));
        mCancelButton.setStyle(R.style.NetDisk_Unified_Button_Red_Cancle);

        mButtonFollowState = (Button) findViewById(R.id.button_follow_state);
        mFollowStatus = (LinearLayout) findViewById(R.id.button_followed);
    }

    public void setUserKey(String uk) {
        mUK = uk;
        // Exact, case-sensitive match against the signed-in user's uk; a null or empty uk falls
        // through to the relationship query instead.
        if (!TextUtils.isEmpty(mUK) && mUK.equals(AccountUtils.getInstance().getPersonalPageUk())) {
            setRelationshipStyle(MYSELF);
        } else {
            getPersonalRelationShip(uk);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a uk neither button acts, so no dialog or request is sent for an unset user.
        if (!TextUtils.isEmpty(mUK)) {
            switch (v.getId()) {
                case R.id.button_cancel:
                    // 取消关注确认框
                    CommonDialogHelper commonDialogHelper = new CommonDialogHelper();
                    // The dialog is hosted on BaseActivity's top activity rather than on this
                    // view's context.
                    commonDialogHelper.showResDialog(BaseActivity.getTopActivity(),
                            R.string.personalpage_datail_button_attention_cancle,
                            R.string.personalpage_datail_cancel_dialog,
                            R.string.yes, R.string.no);
                    // The listener receives this view and the pressed cancel button.
                    commonDialogHelper.setListener(new FollowDialogListener(this, v));
                    break;

                case R.id.button_follow:
                    // 关注
                    addFollow(mUK);
                    ((ProgressButton) v).startLoad();
                    break;

                default:
                    break;
            }
        }
    }

    final void setRelationshipStyle(int relationship) {
        switch (relationship) {
            case NO_RELATIONSHIP:
            case MY_FANS:
                // 有关注按钮
                mFollowButton.setVisibility(View.VISIBLE);
                mFollowStatus.setVisibility(View.GONE);
                break;

            case MY_FOLLOW: {
                // 单向关注
                mFollowButton.setVisibility(View.GONE);
                mFollowStatus.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(
                        R.drawable.personal_home_follow_one_side);
                mButtonFollowState.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mButtonFollowState.setText(R.string.personalpage_datail_button_follow_one_side);
            }
            break;

            case FOLLOW_EACH_OTHER: {
                // 互相关注
                mFollowButton.setVisibility(View.GONE);
                mFollowStatus.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(
                        R.drawable.personal_home_follow_each_other);
                mButtonFollowState.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mButtonFollowState.setText(R.string.personalpage_datail_button_follow_each_other);
            }
            break;

            // Own page: neither the follow button nor the status area is shown.
            case MYSELF:
                mFollowButton.setVisibility(View.GONE);
                mFollowStatus.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 获取关注状态
     *
     * @param uk 他人的 uk
     */
    final void getPersonalRelationShip(String uk) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread, and the receiver's results are posted back there.
        PersonalPageServiceLauncher.checkRelation(getContext(), new NetdiskFollowView$CheckRelationResultReceiver(this, new Handler()), uk);
    }

    /**
     * 关注
     *
     * @param uk 要关注的用户 uk
     */
    private void addFollow(String uk) {
        // Unlike the other receivers, this one also keeps the uk being followed.
        PersonalPageServiceLauncher.addFollow(getContext(), new NetdiskFollowView$AddFollowResultReceiver(this, new Handler(), uk), uk);
    }

    /**
     * 取消关注
     *
     * @param uk 要取消关注的用户 uk
     */
    final void removeFollow(String uk) {
        // Package-visible, unlike addFollow; the receiver is built on a new Handler the same way
        // as for the relationship check.
        PersonalPageServiceLauncher.removeFollow(getContext(), new NetdiskFollowView$RemoveFollowResultReceiver(this, new Handler()), uk);
    }

}
