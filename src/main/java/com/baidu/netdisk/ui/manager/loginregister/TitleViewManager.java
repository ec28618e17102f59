/*
 * Base class for login and register screens that have a title bar. getView() inflates the
 * subclass's layout once, and initView() then looks up the title text and both buttons. The
 * setters and getters below rely on that lookup having run.
 */
package com.baidu.netdisk.ui.manager.loginregister;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

/**
 * 带标题栏（标题、左右按钮）的登录/注册视图的基类。视图由getLayoutId()在第一次getView()时加载，
 * 左右按钮的点击由持有视图的容器通过getLeftButton()/getRightButton()处理。
 */
public abstract class TitleViewManager implements View.OnClickListener {
    protected Activity mActivity;

    private View mView;

    private TextView mTitleText;

    private Button mLeftBtn;

    private Button mRightBtn;

    public TitleViewManager(Activity activity) {
        mActivity = activity;
    }

    protected abstract int getLayoutId();

    public View getView() {
        if (mView == null) {
            // Inflated with no parent, so the root's layout params from the XML are not applied
            // until the view is added to a container.
            mView = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
            initView();
        }
        return mView;
    }

    /**
     * A subclass that overrides this must call super, or the title fields stay null and the
     * setters throw.
     */
    public void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mLeftBtn = (Button) findViewById(R.id.title_left_btn);
        mRightBtn = (Button) findViewById(R.id.title_right_btn);
    }

    /**
     * Valid only after getView(); before that, mView is null.
     */
    protected View findViewById(int id) {
        return mView.findViewById(id);
    }

    protected void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    protected void setBtnText(int leftResId, int rightResId) {
        mLeftBtn.setText(leftResId);
        mRightBtn.setText(rightResId);
    }

    protected void setBtnVisibility(int left, int right) {
        mLeftBtn.setVisibility(left);
        mRightBtn.setVisibility(right);
    }

    public Button getLeftButton() {
        return mLeftBtn;
    }

    public Button getRightButton() {
        return mRightBtn;
    }
}
