/*
 * Read-only description of one guide page: its index, a last-page flag, optional title, content
 * and image resource ids, four optional click listeners and a save-state callback. A null Integer
 * or null listener marks an absent part. The has* methods report which parts are present, so a
 * caller can skip the missing ones.
 */
package com.baidu.netdisk.ui.manager;

import android.view.View;

/**
 * 指引页的数据结构
 * 
 */
public final class UserGuidePageOptions {

    private int pageIndex;
    
    private boolean lastPage;
    
    /**
     * Boxed so that null can mean there is no title; hasTitleRes tests for null instead of relying
     * on a special id.
     */
    private Integer titleRes;

    private Integer contentRes;
    
    private Integer imageRes;
    
    private View.OnClickListener rightClickListener;
    
    private View.OnClickListener leftClickListener;
    
    private View.OnClickListener bottomClickListener;
    
    private View.OnClickListener skipClickListener;

    /**
     * May be null, and unlike the click listeners it has no has* test, so callers must check the
     * getter's result.
     */
    private SavePageStateListener saveStateListener;

    public boolean hasImageRes() {
        return imageRes != null;
    }

    public boolean hasContentRes() {
        return contentRes != null;
    }

    public boolean hasSkipListener() {
        return skipClickListener != null;
    }

    public boolean hasTitleRes() {
        return titleRes != null;
    }

    public boolean hasLeftListener() {
        return leftClickListener != null;
    }

    public boolean hasRightListener() {
        return rightClickListener != null;
    }

    public boolean hasBottomListener() {
        return bottomClickListener != null;
    }
    
    
    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public Integer getTitleRes() {
        return titleRes;
    }

    public Integer getContentRes() {
        return contentRes;
    }

    public Integer getImageRes() {
        return imageRes;
    }

    public View.OnClickListener getLeftClickListener() {
        return leftClickListener;
    }

    public View.OnClickListener getBottomClickListener() {
        return bottomClickListener;
    }
    
    public View.OnClickListener getRightClickListener() {
        return rightClickListener;
    }

    public View.OnClickListener getSkipClickListener() {
        return skipClickListener;
    }

    public SavePageStateListener getSaveStateListener() {
        return saveStateListener;
    }

    /**
     * 保存page页面状态监听
     *
     */
    public interface SavePageStateListener {
        public void onSaveState(boolean isSave);
    }

}
