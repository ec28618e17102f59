/*
 * Binds a list of ItemView pages to a CustomViewPager and keeps a PageIndexView indicator in step
 * with it. The constructor attaches the adapter and registers this object as the page-change
 * listener only when the pager, the indicator and a non-empty list are all present. Page-change
 * events update the indicator and are then passed on to an optional OnPagerSelectedListenner.
 * clear recycles every item, empties the list and drops the reference to it.
 */
package com.baidu.netdisk.ui.manager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.netdisk.ui.bean.ItemView;
import com.baidu.netdisk.ui.widget.CustomViewPager;
import com.baidu.netdisk.ui.widget.PageIndexView;
import com.baidu.netdisk.util.CollectionUtils;

import java.util.List;

/**
 * ViewPager Item manager
 *
 */
public class ViewPagerManager implements ViewPager.OnPageChangeListener {

    private CustomViewPager mViewPager;

    private PageIndexView mPageIndexView;

    /**
     * PagerItem的List
     */
    List<ItemView> mItemList;

    private OnPagerSelectedListenner mOnPagerSelectedListenner;

    private static final String TAG = "ViewPagerManager";

    /**
     *
     * @param viewpager
     *            {@link CustomViewPager}
     * @param indexView
     *            {@link PageIndexView}
     * @param list
     *            PagerItem的List
     */
    public ViewPagerManager(CustomViewPager viewpager,
                            PageIndexView indexView, List<ItemView> list) {
        this.mViewPager = viewpager;
        this.mPageIndexView = indexView;
        this.mItemList = list;
        init();
    }

    /**
     * 初始化
     */
    private boolean init() {
        // If any check fails, the pager gets no adapter and no listener; the constructor ignores
        // the boolean result.
        if (mViewPager != null && mPageIndexView != null
                && !CollectionUtils.isEmpty(mItemList)) {
            mViewPager.setAdapter(new ItemPagerAdapter(this));
            mViewPager.setOnPageChangeListener(this);
            // The indicator is initialised with one less than the item count, for example 3 for a
            // four-page list.
            mPageIndexView.initIndexView(mItemList.size() - 1);
            return true;
        } else {
            return false;
        }
    }


    /**
     * 是否可滑动
     *
     * @param isScroll
     *            true可滑动 false不能滑动
     */
    public void setScrollable(boolean isScroll) {
        mViewPager.setScrollable(isScroll);
    }

    /**
     *
     * @param touchable
     *            是否处理Touch事件 true处理，false不处理
     */
    public void setTouchable(boolean touchable) {
        mViewPager.setTouchable(touchable);
    }

    /**
     * 设置当前Pager改变时 Listener
     */
    public void setOnPagerSelectedListenner(
            OnPagerSelectedListenner onPagerSelectedListenner) {
        this.mOnPagerSelectedListenner = onPagerSelectedListenner;
    }

    /**
     * 跳转到指定pager
     *
     * @param position
     */
    public void scroll2Positon(int position) {
        // 翻页效果
        for (int i = getCurrentShowItemPos() + 2; position > i; i += 2) {
            // Steps forward two pages at a time, starting from current+2, while still short of the
            // target, so a long jump passes through intermediate pages. For example, from page 0
            // to 7 it sets 2, 4 and 6, then 7. Backward jumps and jumps of two or fewer pages skip
            // the loop.
            mViewPager.setCurrentItem(i, true);
        }
        mViewPager.setCurrentItem(position, true);
    }

    /**
     * 获得当前显示的PagerItem index
     *
     * @return
     */
    public int getCurrentShowItemPos() {

        return mViewPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Scroll-state and scroll-offset events are only passed on; nothing happens here when no
        // listener is set.
        if (mOnPagerSelectedListenner != null) {
            mOnPagerSelectedListenner.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mOnPagerSelectedListenner != null) {
            mOnPagerSelectedListenner.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // The indicator moves first. It is hidden once the selected position reaches or passes the
        // count it reports, and shown otherwise; the external listener is told last.
        mPageIndexView.selectedIndexView(arg0);
        if (arg0 >= mPageIndexView.getPagerCount()) {
            mPageIndexView.setVisibility(View.GONE);
        } else {
            mPageIndexView.setVisibility(View.VISIBLE);
        }

        if (mOnPagerSelectedListenner != null) {
            mOnPagerSelectedListenner.onPageSelected(arg0);
        }
    }

    public void clear() {
        // Each item is recycled before the list is emptied. The list is the one passed to the
        // constructor and is emptied in place, so a caller holding it also sees it empty.
        for (ItemView itemView : mItemList) {
            itemView.recycle();
        }

        mItemList.clear();
        mItemList = null;
    }

    /**
     * ViewPager Listener
     *
     */
    public interface OnPagerSelectedListenner {
        /**
         * 见{@link ViewPager.OnPageChangeListener}
         */
        public void onPageScrollStateChanged(int arg0);

        /**
         * 见{@link ViewPager.OnPageChangeListener}
         */
        public void onPageScrolled(int arg0, float arg1, int arg2);

        /**
         * 见{@link ViewPager.OnPageChangeListener}
         */
        public void onPageSelected(int arg0);
    }
}
