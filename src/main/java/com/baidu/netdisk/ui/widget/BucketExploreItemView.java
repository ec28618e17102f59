/*
 * A checkable grid or list item showing a folder as four thumbnails in quadrants, with a title, a
 * count text and a check icon. Callers fill the views through the getters. The check state is
 * driven by setChoiceMode and setChecked. Both pass a level (1, 2 or 3) to the thumbnail box's
 * background drawable, so a level-aware drawable can change its look. setChecked has no effect
 * while the choice mode is CHOICE_MODE_NONE.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

public class BucketExploreItemView extends RelativeLayout implements
        ICheckableItem {
    private ImageView mCheckIcon;
    private ImageView mThumbnailLeftTop;
    private ImageView mThumbnailLeftBottom;
    private ImageView mThumbnailRighTop;
    private ImageView mThumbnailRighBottom;
    private RelativeLayout mThumbnailBox;
    private TextView mTitle;
    private TextView mNum;
    private boolean mIsChecked = false;

    /**
     * Starts as CHOICE_MODE_NONE, so setChecked and toggle are ignored until setChoiceMode sets
     * another mode.
     */
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;

    /**
     * Values handed to Drawable.setLevel on the thumbnail box background, not to any view's
     * visibility.
     */
    private final static int NO_CHECK = 1;
    private final static int UN_CHECK = 2;
    private final static int CHECK = 3;

    private static final String TAG = "BucketExploreItemView";

    public BucketExploreItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_folder_gridview_item, this);
        mThumbnailBox = (RelativeLayout) findViewById(R.id.thumbnailBox);
        // 实现四图展示的四个位置的ImageView

        mThumbnailLeftTop = (ImageView) findViewById(R.id.thumbnail_1);
        // FIT_XY with view-bounds adjustment off stretches each image to fill its quadrant
        // exactly, ignoring aspect ratio, so the four slots stay equal in size.
        mThumbnailLeftTop.setAdjustViewBounds(false);
        mThumbnailLeftTop.setScaleType(ScaleType.FIT_XY);
        mThumbnailRighTop = (ImageView) findViewById(R.id.thumbnail_2);
        mThumbnailRighTop.setAdjustViewBounds(false);
        mThumbnailRighTop.setScaleType(ScaleType.FIT_XY);
        mThumbnailLeftBottom = (ImageView) findViewById(R.id.thumbnail_3);
        mThumbnailLeftBottom.setAdjustViewBounds(false);
        mThumbnailLeftBottom.setScaleType(ScaleType.FIT_XY);
        mThumbnailRighBottom = (ImageView) findViewById(R.id.thumbnail_4);
        mThumbnailRighBottom.setAdjustViewBounds(false);
        mThumbnailRighBottom.setScaleType(ScaleType.FIT_XY);
        mTitle = (TextView) findViewById(R.id.folder_title);
        mNum = (TextView) findViewById(R.id.folder_title_num);
        mCheckIcon = (ImageView) findViewById(R.id.checkIcon);

    }

    /**
     * Only resets the background level (NO_CHECK for none, UN_CHECK otherwise). mIsChecked and the
     * check icon's visibility are left as they were.
     */
    public void setChoiceMode(int choiceMode) {
        this.mChoiceMode = choiceMode;
        if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            setLevel(NO_CHECK);
        } else {
            setLevel(UN_CHECK);
        }
    }

    /**
     * For example, with CHOICE_MODE_SINGLE, setChecked(true) sets level 3 and shows the icon,
     * while setChecked(false) sets level 1 and removes the icon from layout. With
     * CHOICE_MODE_NONE, nothing changes.
     */
    public void setChecked(boolean isChecked) {
        if (mChoiceMode != ListView.CHOICE_MODE_NONE) {
            mIsChecked = isChecked;

            if (isChecked) {
                setLevel(CHECK);
                mCheckIcon.setVisibility(View.VISIBLE);
            } else {
                setLevel(NO_CHECK);
                mCheckIcon.setVisibility(View.GONE);
            }
        }
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Goes through setChecked, so in CHOICE_MODE_NONE it does not flip mIsChecked.
     */
    public void toggle() {
        this.setChecked(!mIsChecked);
    }

    public ImageView getThumbnailLeftTop() {
        return mThumbnailLeftTop;
    }

    public ImageView getThumbnailLeftBottom() {
        return mThumbnailLeftBottom;
    }

    public ImageView getThumbnailRighTop() {
        return mThumbnailRighTop;
    }

    public ImageView getThumbnailRighBottom() {
        return mThumbnailRighBottom;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public TextView getNum() {
        return this.mNum;
    }

    /**
     * Does nothing when the box or its background is missing.
     */
    private void setLevel(int level) {
        if (null != mThumbnailBox) {
            Drawable drawable = mThumbnailBox.getBackground();
            if (null != drawable) {
                drawable.setLevel(level);
            }
        }
    }
}
