/*
 * Supplies ViewPager pages for a list of image previews. Each page inflates an image layout, hands
 * its click and touch events to the activity, and starts an asynchronous load of the bean's
 * display URL. A FeedImageLoadingListener bound to that page's spinner and image receives the load
 * callbacks. The page view itself is the key object returned to the pager, and no pager state is
 * saved or restored.
 */
package com.baidu.netdisk.personalpage.ui;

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

class FeedImagePagerAdapter extends PagerAdapter {

    private List<ImagePreviewBean> images;
    private LayoutInflater inflater;

    /**
     * Source of the layout inflater, the display options and the click and touch listeners for
     * every page.
     */
    final FeedImagePagerActivity activity;

    FeedImagePagerAdapter(final FeedImagePagerActivity activity, final List<ImagePreviewBean> images) {
        this.activity = activity;
        this.images = images;
        inflater = activity.getLayoutInflater();
    }

    public List<ImagePreviewBean> getImages() {
        return images;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as gone on
        // notifyDataSetChanged, so all pages are rebuilt from the current list.
        return POSITION_NONE;
    }

    /**
     * Only swaps the list; callers still need notifyDataSetChanged for the pager to rebuild its
     * pages.
     */
    public void setImages(List<ImagePreviewBean> images) {
        this.images = images;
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
        return images.size();
    }

    @Override
    public Object instantiateItem(View view, int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        final ImageView loading = (ImageView) imageLayout.findViewById(R.id.image_loading);
        imageLayout.setOnClickListener(activity);
        imageLayout.setOnTouchListener(activity);

        if (images != null) {
            ImagePreviewBean imageInfo = images.get(position);
            Logger.info("FeedImagePagerActivity", "bean url" + imageInfo.getDisplayUrl());
            Logger.debug("FeedImagePagerActivity", "instantiateItem position:" + position);
            // The listener receives this page's spinner and image, so its callbacks update only
            // this page.
            ImageLoaderManager.getInstance().displayImage(imageInfo.getDisplayUrl(), imageView, activity.mOptions,
                    new FeedImageLoadingListener(this, loading, imageView, position));

            ((ViewPager) view).addView(imageLayout, 0);
        }
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the key object.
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
