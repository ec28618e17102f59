/*
 * Builds a clickable tile for one plugin entry: the attribute-set constructor inflates the item
 * layout, fills the icon, tag images, title and entry class from styled attributes, and hides
 * every status tag. Callers then drive its state through setIsNew, setIsRunning, setActive and
 * setRunningError, and the stored new and running flags let setActive recompute all four tag
 * visibilities at once. Starting or stopping the running animation is posted to the top activity's
 * UI thread. A click either opens the activity named by the entry class or, for an anonymous
 * account, shows a login prompt.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;
import com.baidu.xcloud.netdisk.StyleableIds;

public class PluginsItemView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "PluginsItemView";

    /**
     * Set only through setActivity; while null, an anonymous click shows the toast but skips the
     * login call.
     */
    private FragmentActivity activity;

    private ImageView mIconImage;

    private TextView mTitleText;

    private ImageView mTagOfNew;

    /**
     * 运行中
     */
    ImageView mTagOfRunning;

    private ImageView mTagOfRunningBackground;

    /**
     * 激活
     */
    private ImageView mTagOfActive;

    /**
     * Cached by setIsNew so setActive can re-apply the NEW tag without the caller passing it
     * again.
     */
    private boolean mIsNew;

    /**
     * Cached by setIsRunning; setActive reads it to decide whether the running tags win over the
     * inactive tag.
     */
    private boolean mIsRunning;

    /**
     * Fully qualified activity class name from the entryClass attribute; when null, onClick does
     * nothing.
     */
    private String mClassName;

    private Drawable mIcon;

    /**
     * Rotation loaded in the attribute-set constructor with a linear interpolator, so the spin
     * runs at constant speed.
     */
    Animation mAnimationRotate;

    public PluginsItemView(Context context) {
        // Neither inflates the layout nor finds the child views, so every setter on an instance
        // made here would dereference null views.
        super(context);
    }

    public PluginsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_toolbox_plugins_item, this);

        mIconImage = (ImageView) findViewById(R.id.pluginsbox_item_img);
        mTitleText = (TextView) findViewById(R.id.pluginsbox_item_info);
        mTagOfNew = (ImageView) findViewById(R.id.pluginsbox_item_new);
        mTagOfRunning = (ImageView) findViewById(R.id.pluginsbox_item_running);
        mTagOfRunningBackground = (ImageView) findViewById(R.id.pluginsbox_item_running_background);
        mTagOfActive = (ImageView) findViewById(R.id.pluginsbox_item_tag_of_active);
        // parsing definition for plugins item view
        TypedArray array = context.obtainStyledAttributes(attrs,
                StyleableIds.PluginsItemView);
        // All attributes must be read before recycle() below, since the TypedArray cannot be used
        // after it is returned to the pool.
        Drawable background = array.getDrawable(StyleableIds.PluginsItemView_itemBackground);
        mIcon = array.getDrawable(StyleableIds.PluginsItemView_iconImage);
        Drawable newTag = array.getDrawable(StyleableIds.PluginsItemView_tagOfNew);
        Drawable runningTag = array.getDrawable(StyleableIds.PluginsItemView_tagOfRunning);
        String itemName = array.getString(StyleableIds.PluginsItemView_itemName);
        mClassName = array.getString(StyleableIds.PluginsItemView_entryClass);
        Drawable activeTag = array.getDrawable(StyleableIds.PluginsItemView_tagOfActive);
        array.recycle();
        // Each null check keeps the image or background the inflated layout already defines when
        // the attribute is absent.
        if (null != background) {
            super.setBackgroundDrawable(background);
        }

        if (null != mIcon) {
            mIconImage.setImageDrawable(mIcon);
        }

        if (null != activeTag) {
            mTagOfActive.setImageDrawable(activeTag);
        }

        if (null != newTag) {
            mTagOfNew.setImageDrawable(newTag);
        }

        if (null != runningTag) {
            mTagOfRunning.setImageDrawable(runningTag);
        }

        // A missing itemName attribute gives null here, which TextView shows as empty text.
        mTitleText.setText(itemName);

        // 默认情况下都不显示
        mTagOfNew.setVisibility(View.GONE);
        mTagOfRunning.setVisibility(View.GONE);
        mTagOfRunningBackground.setVisibility(View.GONE);
        mTagOfActive.setVisibility(View.GONE);

        // 运行中的图标旋转效果
         mAnimationRotate = AnimationUtils.loadAnimation(getContext(),
         R.anim.clockwise_rotate_animation);
         mAnimationRotate.setInterpolator(new LinearInterpolator());

        // The tile is its own click listener, so a caller that sets another listener replaces the
        // launch behaviour.
        setOnClickListener(this);
    }

    /**
     * Set plugins item background.
     *
     * @param background the background
     */
    public void setItemBackground(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    /**
     * Set plugins item background by resource id.
     *
     * @param imageResId res id of the background
     */
    public void setItemBackground(int imageResId) {
        super.setBackgroundResource(imageResId);
    }

    /**
     * Set plugins item image for icon.
     *
     * @param image the image
     */
    public void setIconImage(Drawable image) {
        mIconImage.setImageDrawable(image);
    }

    /**
     * Set plugins item image for icon by resource id.
     *
     * @param imageResId res id of the icon image
     */
    public void setIconImage(int imageResId) {
        mIconImage.setImageResource(imageResId);
    }

    /**
     * Set tag of new.
     *
     * @param image the image
     */
    public void setTagOfNew(Drawable image) {
        mTagOfNew.setImageDrawable(image);
    }

    /**
     * Set tag of new by resource id.
     *
     * @param imageResId res id of the tag image
     */
    public void setTagOfNew(int imageResId) {
        mTagOfNew.setImageResource(imageResId);
    }

    /**
     * Set tag of running.
     *
     * @param image the image
     */
    public void setTagOfRunning(Drawable image) {
        mTagOfRunning.setImageDrawable(image);
    }

    /**
     * Set tag of running by resource id.
     *
     * @param imageResId res id of the tag image
     */
    public void setTagOfRunning(int imageResId) {
        mTagOfRunning.setImageResource(imageResId);
    }

    /**
     * Set plugins item title.
     *
     * @param name the name
     */
    public void setItemName(String name) {
        mTitleText.setText(name);
    }

    /**
     * Set plugins item title by resource id.
     *
     * @param nameResId res id of the string
     */
    public void setItemName(int nameResId) {
        mTitleText.setText(getContext().getString(nameResId));
    }

    /**
     * 根据是否激活显示
     *
     * @param active
     */
    public void setActive(boolean active) {
        // A disabled title marks the plugin as inactive, letting its text style follow the enabled
        // state.
        mTitleText.setEnabled(active);
        // 从运行中状态到激活或者未激活时，状态自动更新
        mTagOfRunning.setVisibility(mIsRunning ? View.VISIBLE : View.GONE);
        // 未激活时首先检查是否处于运行中状态，运行中状态不使用激活图标
        if (mIsRunning) {
            // Running outranks the active flag: for example, mIsRunning true and active false
            // still hides the inactive tag, while mIsRunning false and active false shows it.
            mTagOfActive.setVisibility(View.GONE);
        } else if (!active) {
            mTagOfActive.setVisibility(View.VISIBLE);
        } else {
            mTagOfActive.setVisibility(View.GONE);
        }
        // Unlike setIsRunning, this only restores visibility and does not start or stop the
        // rotation.
        mTagOfRunningBackground.setVisibility(mIsRunning ? View.VISIBLE : View.GONE);
        // 更新NEW状态
        mTagOfNew.setVisibility(mIsNew ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the is running.
     *
     * @param isRunning the new checks if is running
     */
    public void setIsRunning(boolean isRunning) {
        // Visibility changes happen immediately on the calling thread, while the animation change
        // is posted to the UI thread below.
        mTagOfRunning.setVisibility(isRunning ? View.VISIBLE : View.GONE);
        mTagOfRunningBackground.setVisibility(isRunning ? View.VISIBLE : View.GONE);
        // The flag is stored before the animation is posted, so a later setActive sees the new
        // running state.
        mIsRunning = isRunning;
        // 如果正在运行，开始运行动画
        if (isRunning) {
            startRunningAnimation();
        } else {
            // 如果停止运行，停止运行动画
            stopRunningAnimation();
        }
    }

    /**
     * Leaves mIsRunning unchanged, so a following setActive still shows or hides the running tags
     * from that flag; only the rotation stops.
     */
    public void setRunningError() {
        // 显示运行中图标
        mTagOfRunning.setVisibility(View.VISIBLE);
        mTagOfRunningBackground.setVisibility(View.VISIBLE);
        // 运行图标动画停止
        mTagOfRunning.clearAnimation();
    }

    /**
     * 开始运行动画
     */
    private void startRunningAnimation() {
        // With no top activity nothing is posted, so the tag stays visible but does not rotate.
        if (null != BaseActivity.getTopActivity()) {
            BaseActivity.getTopActivity().runOnUiThread(new PluginsItemStartRunnable(this));
        }
    }

    /**
     * 停止运行动画
     */
    private void stopRunningAnimation() {
        // Same guard as the start path; without a top activity any running rotation is left as it
        // is.
        if (null != BaseActivity.getTopActivity()) {
            BaseActivity.getTopActivity().runOnUiThread(new PluginsItemStopRunnable(this));
        }
    }

    /**
     * Sets the checks if is new.
     *
     * @param isNew the new checks if is new
     */
    public void setIsNew(boolean isNew) {
        // Changes visibility right away; setActive later re-applies the same value from mIsNew.
        mTagOfNew.setVisibility(isNew ? View.VISIBLE : View.GONE);
        mIsNew = isNew;
    }

    @Override
    public void onClick(View v) {
        // Tiles declared without an entryClass attribute ignore clicks entirely.
        if (null != mClassName) {
            // 匿名用户点击时提示登录
            if (AccountUtils.getInstance().isAnonymous()) {
                // The toast is shown for every anonymous click, but the statistics event and login
                // call need the activity set through setActivity.
                ToastUtils.showAppToast(R.string.anonymous_login_tips);
                if (activity != null) {
                    // 对匿名用户提示登陆
                    NetdiskStatisticsLog.logEvent("Mtj_5_0_0_6");
                    ((MainActivity)activity.getParent()).login();
                }
            } else {
                Intent intent = null;
                try {
                    // Reflection turns the configured name into the target activity; an unknown
                    // name only logs at debug level and leaves intent null.
                    intent = new Intent(getContext(), Class.forName(mClassName));
                } catch (ClassNotFoundException e) {
                    Logger.d(TAG, "类名无法解析", e);
                }
                // Skipping the launch when intent is null makes a bad class name a silent no-op
                // for the user.
                if (null != intent)
                    getContext().startActivity(intent);
            }
        }
    }

    /**
     * 获取bitmap灰度效果
     */
    private Bitmap getGrayscale(Drawable icon) {
        Bitmap original = drawableToBitmap(icon);
        // 创建一个新的bitmap,将原始bitmap压缩到新的bitmap中
        Bitmap gray = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // 饱和度为0
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter columnMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(columnMatrixColorFilter);
        // 将原始bitmap通过新的paint绘制到canvas.
        canvas.drawBitmap(original, 0, 0, paint);
        return gray;
    }

    /**
     * drawable 转成 bitmap.
     *
     * @param drawable the drawable
     * @return the bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * Only the anonymous-login path in onClick reads this activity.
     */
    public void setActivity(FragmentActivity activity) {
    	this.activity = activity;
    }
}
