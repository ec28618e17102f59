/*
 * Title bar for the main netdisk screen. It has a left area, a back area, a right button that can
 * show a tag image or a rotating loading image, and a spinner image found in the activity. The bar
 * registers itself as the base class's click listener and listens to the right layout itself.
 * Left, right and back clicks are all relayed to the IMynetdiskTitleBarClickListener that callers
 * store with setTopTitleBarClickListener before clicks arrive. changeMode swaps which of the left
 * and back areas is shown.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.xcloud.netdisk.R;

public class MyNetdiskTitleBar extends BaseTitleBar implements View.OnClickListener,
        ICommonTitleBarClickListener {

    private static final String TAG = "MyNetdiskTitleBar";
    /**
     * Hides BaseTitleBar's mClickListener. The base field holds this bar, while this field holds
     * the caller's listener that the relays below call.
     */
    IMynetdiskTitleBarClickListener mClickListener;
    private LinearLayout mRightLayout;
    private RelativeLayout mLayoutRoot;
    private ImageView mRightTag;
    private ImageView mSpinnerView;
    private RotateImageView mRotateImageView;

    public MyNetdiskTitleBar(Activity activity) {
        super(activity);
        initDefaultView();
        // Looked up through the activity rather than through the bar's own findViewById.
        mSpinnerView = (ImageView) activity.findViewById(R.id.ic_spinner);
        mLeftLayout = (RelativeLayout) findViewById(R.id.top_title_left_layout);
        mLeftLayout.setVisibility(View.VISIBLE);
        mLeftLayout.setOnClickListener(new LeftButtonClickListener(this));
        // this bar is not an IMynetdiskTitleBarClickListener, so the call resolves to the
        // inherited setter and sets the base field, not the one declared here.
        setTopTitleBarClickListener(this);
        mRightTag = (ImageView) findViewById(R.id.right_btn_tag);
        mRightTag.setVisibility(View.GONE);
        mRotateImageView = (RotateImageView) findViewById(R.id.right_loading_view);
        mRotateImageView.setVisibility(View.GONE);
        mLayoutRoot = (RelativeLayout) findViewById(R.id.titlebar_my_netdisk_root);
        mRightLayout = (LinearLayout) findViewById(R.id.top_title_right_layout);
        mRightLayout.setOnClickListener(this);
    }

    public View getSpinnerView() {
        return mSpinnerView;
    }

    public void setTopTitleBarClickListener(IMynetdiskTitleBarClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Values other than the two constants leave both areas as they are.
     */
    public void changeMode(int mode) {
        if (mode == ITitleBarMode.MODE_NETDISK) {
            setLeftLayoutVisible(false);
            setBackLayoutVisible(true);
        } else if (mode == ITitleBarMode.MODE_APPS) {
            setLeftLayoutVisible(true);
            setBackLayoutVisible(false);
        }
    }

    /**
     * 设置模式常量。
     */
    public interface ITitleBarMode {

        public static final int MODE_NETDISK = 0;

        public static final int MODE_APPS = 1;

    }

    @Override
    public void onRightButtonClicked() {
        mClickListener.onRightButtonClicked();
    }

    @Override
    public void onBackButtonClicked() {
        mClickListener.onBackButtonClicked();
    }

    public void showRightTag() {
        mRightTag.setVisibility(View.VISIBLE);
    }

    public void hideRightTag() {
        mRightTag.setVisibility(View.GONE);
    }

    public void startLoading() {
        // INVISIBLE keeps the text's space in the layout, unlike GONE.
        mRightTextView.setVisibility(View.INVISIBLE);
        mRotateImageView.setVisibility(View.VISIBLE);
        mRotateImageView.startRotate();
    }

    public void stopLoading() {
        mRotateImageView.stopRotate();
        mRotateImageView.setVisibility(View.GONE);
        mRightTextView.setVisibility(View.VISIBLE);
    }

    public void setRedBackground() {
        mLayoutRoot.setBackgroundResource(R.drawable.personal_homepage_title_bg);
        mRightLayout.setBackgroundResource(R.drawable.button_red_selector);
    }

    @Override
    public void onClick(View v) {
        onRightButtonClicked();
    }
}
