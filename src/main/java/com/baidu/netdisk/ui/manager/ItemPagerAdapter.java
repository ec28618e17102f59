/*
 * Serves ViewPagerManager's mItemList to a ViewPager with one item's view per page; the view
 * itself is the page key.
 */
package com.baidu.netdisk.ui.manager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以ViewPagerManager的ItemView列表为页面的适配器，回收由ViewPagerManager负责
 */
class ItemPagerAdapter extends PagerAdapter {
    final ViewPagerManager manager;

    ItemPagerAdapter(ViewPagerManager manager) {
        this.manager = manager;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager can be attached before the list is set.
        return manager.mItemList == null ? 0 : manager.mItemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = manager.mItemList.get(position).getView();
        // A view can have only one parent, and addView throws for a view still attached elsewhere,
        // so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
