/*
 * Feeds the image preview pager: each page is inflated from a layout, wired to the activity for
 * clicks and touches, and handed to the shared image loader with a per-page listener that manages
 * its spinner. The bean list can be replaced through setBeans, and because every page reports
 * POSITION_NONE, notifyDataSetChanged then rebuilds all live pages from the new list. No pager
 * state is saved or restored.
 */
package com.baidu.netdisk.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.openfile.ImagePreviewBean;
import com.baidu.xcloud.netdisk.R;

import java.util.List;

class ImagePagerAdapter extends PagerAdapter {
    final ImagePagerActivity activity;
    /**
     * Replaced wholesale by setBeans; getCount reads its size, so it must be non-null whenever the
     * pager asks for a count.
     */
    private List<ImagePreviewBean> beans;

    private LayoutInflater inflater;

    ImagePagerAdapter(ImagePagerActivity activity,List beans) {
        this.activity = activity;
        this.beans = beans;
        inflater = activity.getLayoutInflater();
    }

    public List<ImagePreviewBean> getBeans() {
        return this.beans;
    }

    /**
     * 使调用 notifyDataSetChanged 有效
     *
     * @param object
     *      要更新的对象
     */
    @Override
    public int getItemPosition(Object object) {
        // Every existing page is treated as gone, so after setBeans and notifyDataSetChanged the
        // pager destroys and re-creates pages rather than keeping stale images.
        return POSITION_NONE;
    }

    public void setBeans(List<ImagePreviewBean> beans) {
        this.beans = beans;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object instantiateItem(View view, int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        ImageView loadingView = (ImageView) imageLayout.findViewById(R.id.image_loading);

        imageLayout.setOnClickListener(activity);
        imageLayout.setOnTouchListener(activity);

        // With a null list nothing is added to the container, yet the inflated layout is still
        // returned as the page key.
        if (beans != null) {
            ImagePreviewBean bean = beans.get(position);
            Logger.debug("ImagePagerActivity", "bean url"
                    + bean.getDisplayUrl());
            Logger.info("ImagePagerActivity",
                    "instantiateItem position:" + position);
            // Loading is asynchronous; the listener receives this page's views and position so
            // results land on the right page.
            ImageLoaderManager.getInstance().displayImage(
                    bean.getDisplayUrl(), imageView, activity.mOptions,
                    new ImagePageLoadingListener(this, loadingView,
                            imageView, position));

            ((ViewPager) view).addView(imageLayout, 0);

        }
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }


}
