/*
 * Pager adapter whose pages are a caller-supplied list of existing views rather than fragments.
 * setViews swaps the list and notifies the pager. With three or more views, getCount,
 * instantiateItem and destroyItem treat the list as circular, reusing the same view objects across
 * positions.
 */
package com.baidu.netdisk.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.util.CollectionUtils;

import java.util.List;

/**
 * 使用view构成的pager.
 *
 */
class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;

    public void setViews(List<View> views) {
        this.views = views;
        super.notifyDataSetChanged();
    }

    public int getViewCount() {
        return views == null ? 0 : views.size();
    }

    /**
     * 0、1、2个元素时返回实际数量，更多元素时返回Integer.MAX_VALUE以循环滑动。
     *
     */
    @Override
    public int getCount() {
        // Three or more views give Integer.MAX_VALUE pages for endless swiping, and
        // instantiateItem maps each position back with a modulo; for example, position 7 with 3
        // views shows view 1.
        int count = Integer.MAX_VALUE;
        if (CollectionUtils.isEmpty(views)) {
            count = 0;
        } else if (views.size() == 1) {
            count = 1;
        } else if (views.size() == 2) {
            count = 2;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        View child = views.get(position % views.size());
        // Under the looping count, one view serves several positions, and a view can have only one
        // parent, so it is detached from its current parent before being added.
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        container.addView(child);
        return child;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        View child = (View) object;
        // When the view is not removed, instantiateItem later detaches it itself when it is
        // reused.
        if (getViewCount() != 3) { //3个元素时不移除
            container.removeView(child);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after setViews calls
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
