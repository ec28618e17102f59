/*
 * Title bar with a back button and an optional right button whose label can switch between
 * select-all and deselect-all. Construction builds the default view and shows the back area.
 * setTitleListener stores an OnFilePickActivityTitleListener and registers this bar as the base
 * class's click listener. Back and right clicks then come through onBackButtonClicked and
 * onRightButtonClicked and are forwarded to the stored listener. Each forward is skipped while
 * that listener is null.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;

import com.baidu.xcloud.netdisk.R;

public class CommonTitleBar extends BaseTitleBar implements ICommonTitleBarClickListener {

    private OnFilePickActivityTitleListener titleListener;

    public CommonTitleBar(Activity activity) {
        super(activity);
        initDefaultView();
        showBackButton();
    }

    /**
     * 显示返回按钮
     */
    private void showBackButton() {
        setBackLayoutVisible(true);
    }

    /**
     * 显示标题，但隐藏右边按钮
     */
    public void showTitleWithoutRight() {
        setCenterTitleVisible(true);
        setRightLayoutVisible(false);
    }

    /**
     * 显示标题和右边按钮
     */
    public void showTitleWithRight() {
        setCenterTitleVisible(true);
        setRightLayoutVisible(true);
    }

    /**
     * 设置标题，支持资源ID的版本。
     * @param resourceId 资源ID
     */
    public void setCenterTitleRes(int resourceId) {
        setCenterLabel(resourceId);
    }

    /**
     * 设置标题，支持字符串的版本。
     * @param text 标题
     */
    public void setCenterTitleText(String text) {
        setCenterLabel(text);
    }

    /**
     * 设置右上方按钮文字。
     */
    public void setRightLabelRes(int resourceId) {
        setRightLabel(resourceId);
    }

    /**
     * 设置右边按钮是否可见。
     */
    public void setRightButtonVisible(boolean visible) {
        setRightLayoutVisible(visible);
    }

    /**
     * 设置点击监听器。
     */
    public void setTitleListener(OnFilePickActivityTitleListener listener) {
        titleListener = listener;
        // Registering this bar rather than the caller's listener routes the base bar's clicks into
        // the two overrides below.
        setTopTitleBarClickListener(this);
    }

    /**
     * 设置全选或者全不选状态。
     */
    public void setRightLabelSelectAll(boolean selectAll) {
        // true shows the select_all text and false shows the deselect_all text.
        setRightLabel(selectAll ? R.string.select_all : R.string.deselect_all);
    }

    /**
     * 设置右边的按钮文字。
     * @param selectAll 是否是全选状态。
     * @param selectAllId 全选状态对应的文字资源ID
     * @param deselectAllId 非全选状态对应的文字资源ID
     */
    public void setRightLabelByState(boolean selectAll, int selectAllId, int deselectAllId) {
        // For example, selectAll=true with ids A and B sets label A, and false sets label B.
        setRightLabel(selectAll ? selectAllId : deselectAllId);
    }

    /**
     * 设置右边按钮是否可点击。
     */
    public void setRightButtonEnabled(boolean enabled) {
        setRightEnable(enabled);
    }

    @Override
    public void onRightButtonClicked() {
        if (titleListener != null) {
            // The right button maps to the select-all callback.
            titleListener.onSelectAllBtnClick();
        }
    }

    @Override
    public void onBackButtonClicked() {
        if (titleListener != null) {
            titleListener.onBackClick();
        }
    }

    /**
     * 文件选择界面的顶部TitleBar的点击事件监听器。
     */
    public interface OnFilePickActivityTitleListener {

        public void onSelectAllBtnClick();

        public void onBackClick();

    }
}
