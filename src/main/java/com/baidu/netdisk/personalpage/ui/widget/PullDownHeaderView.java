/*
 * Inflated header that shows the signed-in user's name and intro from AccountUtils, or a login
 * prompt with a tip when the account is anonymous. onFinishInflate binds the two text views and an
 * inner layout that getStickyView returns. setUserView fills the text and also registers this view
 * as the name's click handler, so name clicks reach onHeaderClick only after setUserView has run.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

/**
 * header下拉头View
 */
public class PullDownHeaderView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "PullDownHeaderView";
    private TextView mUserName;
    private TextView mUserIntro;
    private LinearLayout mStickyView;

    private onHeaderViewClickListener mListener;

    public PullDownHeaderView(Context context) {
        super(context);
    }

    public PullDownHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Children are looked up only here, so setUserView and getStickyView depend on inflation
        // having finished.
        mUserName = (TextView) findViewById(R.id.textview_username);
        mUserIntro = (TextView) findViewById(R.id.textview_userinfo);
        mStickyView = (LinearLayout)findViewById(R.id.sticky_view);
    }

    public View getStickyView() {
        return mStickyView;
    }

    @Override
    public void onClick(View v) {
        Logger.d(TAG, "v.getId():" + v.getId());
        // Only the name is wired to this handler, and the listener must be set before the name is
        // clicked.
        if (v.getId() == R.id.textview_username) {
            mListener.onHeaderClick();
        }
    }

    public void setOnHeadViewClickListener(onHeaderViewClickListener listener) {
        mListener = listener;
    }

    public void setUserView(Resources resources) {
        mUserName.setOnClickListener(this);
        if (AccountUtils.getInstance().isAnonymous()) {
            // The login string is parsed as HTML, so markup in it is rendered.
            mUserName.setText(Html.fromHtml(resources.getString(R.string.personalpage_pulldown_login)));
            mUserIntro.setText(R.string.personalpage_pulldown_login_tip);
        }else {
            mUserName.setText(AccountUtils.getInstance().getPersonalPageUsername());
            mUserIntro.setText(AccountUtils.getInstance().getPersonalPageIntro());
        }
    }

    public interface onHeaderViewClickListener {
        public void onHeaderClick();
    }

}
