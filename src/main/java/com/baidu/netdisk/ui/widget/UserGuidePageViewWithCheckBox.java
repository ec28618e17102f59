/*
 * One user guide page inflated from a layout holding an image, a checkbox, a middle and a bottom
 * text button and a close button. Built with options, init reads them to set the image and, per
 * control, its visibility, text and click listener; built without options, callers set it up
 * through the setters. savePageState passes the checkbox state to the options' save-state
 * listener.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.ui.manager.UserGuidePageOptions;
import com.baidu.xcloud.netdisk.R;

/**
 * ...指导页
 *
 */

public class UserGuidePageViewWithCheckBox extends RelativeLayout {
    private static final String TAG = "UserGuidLastPageView";

    private ImageView imageView;
    private CheckBox checkBox;
    private TextView middleBtn;
    private TextView bottomBtn;
    private ImageButton closeBtn;
    private UserGuidePageOptions options;

    public UserGuidePageViewWithCheckBox(Context context) {
        super(context);
        // The views are looked up once here; most setters skip their work when a view is absent
        // from the layout.
        LayoutInflater.from(context).inflate(R.layout.user_guid_last_page_view,
                this);
        imageView = (ImageView) findViewById(R.id.image);
        checkBox = (CheckBox) findViewById(R.id.autu_sync_address);
        middleBtn = (TextView) findViewById(R.id.btn);
        bottomBtn = (TextView) findViewById(R.id.bottom_btn);
        closeBtn = (ImageButton) findViewById(R.id.close_btn);
    }

    public UserGuidePageViewWithCheckBox(Context context,
                                         UserGuidePageOptions options) {
        // Chains to the first constructor so the views exist before init reads the options.
        this(context);
        this.options = options;
        init();
    }

    /**
     * Needs options to be set. Each control is shown only when its option flag is true, and its
     * listener is attached only when present; the checkbox takes getTitleRes and starts checked
     * only when isLastPage is true, the bottom button takes getContentRes and the middle button
     * getImageRes.
     */
    public void init() {
        // getPageIndex is applied as the image's background resource id.
        setImageRes(options.getPageIndex());
        if (options.hasTitleRes()) {
            setCheckBoxVisible(true);
            setChecked(options.isLastPage());
            setCheckBoxText(options.getTitleRes());
            if (options.hasLeftListener()) {
                setOnCheckBoxClick(options.getLeftClickListener());
            }
        } else {
            setCheckBoxVisible(false);
        }

        if (options.hasContentRes()) {
            setBottomBtnVisible(true);
            setBottomBtnText(options.getContentRes());
            if (options.hasRightListener()) {
                setOnBottomBtnClickListener(options.getRightClickListener());
            }
        } else {
            setBottomBtnVisible(false);
        }

        if (options.hasImageRes()) {
            setMiddleBtnVisible(true);
            setMiddleBtnText(options.getImageRes());
            if (options.hasBottomListener()) {
                setOnMiddleBtnClickListener(options.getBottomClickListener());
            }
        } else {
            setMiddleBtnVisible(false);
        }

        // The close button appears only when a skip listener exists, which it then receives.
        if (options.hasSkipListener()) {
            setCloseBtnVisible(true);
            setOnCloseBtnClickListener(options.getSkipClickListener());
        } else {
            setCloseBtnVisible(false);
        }
    }

    public void setImageRes(int imageRes) {
        if (imageView != null) {
            imageView.setBackgroundResource(imageRes);
        }
    }

    public void setCheckBoxText(int checkBoxText) {
        if (checkBox != null) {
            checkBox.setText(checkBoxText);
        }
    }

    /**
     * Read by savePageState and by the fling layout when it reports the second and last pages.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden control frees its space in the layout.
     */
    private void setCheckBoxVisible(boolean isVisible) {
        if (checkBox != null) {
            if (isVisible) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null helper leaves the checkbox as it was.
     */
    public void initCheckBox(UserGuidePageViewWithCheckBox$CheckBoxHelper checkBoxHelper) {
        if (checkBoxHelper != null) {
            // 使用helper,可以单独写每个checkbox的初始状态
            checkBox.setChecked(checkBoxHelper.isInitiallyChecked());
        }
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public void setOnCheckBoxClick(OnClickListener l) {
        // A null listener is ignored here, so an earlier listener stays attached.
        if (l != null) {
            if(checkBox!=null) {
                checkBox.setOnClickListener(l);
            }
        }
    }

    public void setOnBottomBtnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null || bottomBtn != null) {
            bottomBtn.setOnClickListener(onClickListener);
        }
    }

    public void setBottomBtnText(int res) {
        if (bottomBtn != null) {
            bottomBtn.setText(res);
        }
    }

    /**
     * The middle and close button visibility setters follow the same VISIBLE or GONE rule.
     */
    public void setBottomBtnVisible(boolean visible) {
        if (bottomBtn != null) {
            if (visible) {
                bottomBtn.setVisibility(View.VISIBLE);
            } else {
                bottomBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setOnMiddleBtnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null || middleBtn != null) {
            middleBtn.setOnClickListener(onClickListener);
        }
    }

    public void setOnCloseBtnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null || closeBtn != null) {
            closeBtn.setOnClickListener(onClickListener);
        }
    }

    public void setMiddleBtnText(int res) {
        if (middleBtn != null) {
            middleBtn.setText(res);
        }
    }

    public void setMiddleBtnVisible(boolean visible) {
        if (middleBtn != null) {
            if (visible) {
                middleBtn.setVisibility(View.VISIBLE);
            } else {
                middleBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setCloseBtnVisible(boolean visible) {
        if (closeBtn != null) {
            if (visible) {
                closeBtn.setVisibility(View.VISIBLE);
            } else {
                closeBtn.setVisibility(View.GONE);
            }
        }
    }

    public void savePageState() {
        // Does nothing for a page built without options or whose options give no save-state
        // listener.
        if (options != null &&
                options.getSaveStateListener() != null) {
            options.getSaveStateListener().onSaveState(isChecked());
        }
    }
}
