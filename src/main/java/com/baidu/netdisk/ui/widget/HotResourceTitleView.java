/*
 * A title bar whose parts come from its inflated XML: onFinishInflate looks up the back label, the
 * title text, the right favorite button and that button's badge image, and the later show, hide,
 * text and click setters act on those references, most of them doing nothing when a lookup
 * returned null. The badge is refreshed by an asynchronous task, which is started either directly
 * through refreshFavBtnTag or through a local broadcast receiver that listens for a finished
 * offline task. The host must call registerRefreshTagReceiver and unRegisterRefreshTagReceiver as
 * a pair. A static helper turns off a stored config flag for the offline title favorite icon.
 */
package com.baidu.netdisk.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.xcloud.netdisk.R;

public class HotResourceTitleView extends RelativeLayout{
    private static final String TAG = "HotResourceTitleView";
    ImageView mFavBtnTag;
    private LinearLayout mBackBtn;
    private TextView mTitleText;
    private Button mFavoriteBtn;
    /**
     * One receiver instance is made per view, so the same object reaches both register and
     * unregister; LocalBroadcastManager matches receivers by instance.
     */
    private BroadcastReceiver mRefreshTagReceiver = new OfflineTaskReceiver(this);
    public HotResourceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotResourceTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HotResourceTitleView(Context context) {
        super(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackBtn = (LinearLayout)this.findViewById(R.id.title_left_label_layout);
        mTitleText = (TextView)this.findViewById(R.id.title_text);
        mFavoriteBtn = (Button)this.findViewById(R.id.title_btn_right);
        mFavBtnTag = (ImageView)this.findViewById(R.id.right_btn_tag);
    }

    /**
     * The x value is the button's horizontal center and the y value is twice its height minus its
     * top, both in parent coordinates. For example, left 600, width 80, height 48 and top 0 give
     * (640, 96). The result is null without the button, and the bounds are all 0 before layout.
     */
    public Pair<Integer, Integer> getFavBtnLocation(){
        Pair location = null;
        if(mFavoriteBtn != null){
            Logger.debug(TAG, "right="+mFavoriteBtn.getRight());
            location = new Pair((mFavoriteBtn.getLeft() + mFavoriteBtn.getWidth()/2),
                    (mFavoriteBtn.getHeight()*2-mFavoriteBtn.getTop()));
        }
        return location;
    }

    /**
     * 异步刷新收藏按钮角标
     *
     */
    public void refreshFavBtnTag(){
        Logger.debug(TAG,"refreshFavBtnTag");
        // The refresh task is only started when the button is not GONE; an INVISIBLE button still
        // gets it.
        if(View.GONE != mFavoriteBtn.getVisibility()){
            new FavBtnTagRefreshTask(this).execute();
        }
    }
    public void showBackBtn() {
        if (mBackBtn != null) {
            mBackBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hideBackBtn() {
        if (mBackBtn != null) {
            mBackBtn.setVisibility(View.GONE);
        }
    }

    public void setTitleText(int resId) {
        if (mTitleText != null) {
            mTitleText.setText(resId);
        }
    }

    public void setTitleText(String text) {
        if (mTitleText != null) {
            mTitleText.setText(text);
        }
    }

    public void setRightButtonText(int resId) {
        if (mFavoriteBtn != null) {
            mFavoriteBtn.setText(resId);
        }
    }

    public void setBackBtnClick(OnClickListener callBack) {
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(callBack);
        }
    }

    public void setFavoriteBtnClick(OnClickListener favoriteCallBack) {
        if (mFavoriteBtn != null) {
            mFavoriteBtn.setOnClickListener(favoriteCallBack);
        }
    }

    public void showFavBtnTag() {
        if (mFavBtnTag != null) {
            mFavBtnTag.setVisibility(View.VISIBLE);
        }
    }

    public void hideFavBtnTag() {
        if (mFavBtnTag != null) {
            mFavBtnTag.setVisibility(View.GONE);
        }
    }

    public void showFavoriteBtn() {
        if (mFavoriteBtn != null) {
            mFavoriteBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hideFavoriteBtn() {
        if (mFavoriteBtn != null) {
            mFavoriteBtn.setVisibility(View.GONE);
        }
        // The badge is hidden along with the button so that no badge stays visible without its
        // button.
        mFavBtnTag.setVisibility(View.GONE);
    }

    /**
     * 将离线标题收藏图标的配置设为false
     */
    public static void disableHideFavConfig() {
        // The value is written first and then reloadAsync is called, so readers get the new value
        // after the asynchronous reload.
        SafeConfigFacade.setBoolean("offline_title_fav_icon", false);
        SafeConfigFacade.reloadAsync();
    }

    public void registerRefreshTagReceiver(){
        IntentFilter localFilter = new IntentFilter();
        // Only this one action wakes the receiver, and only for broadcasts sent through the
        // app-local LocalBroadcastManager.
        localFilter.addAction("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        lbm.registerReceiver(mRefreshTagReceiver, localFilter);
    }

    public void unRegisterRefreshTagReceiver(){
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        lbm.unregisterReceiver(mRefreshTagReceiver);
    }
}
