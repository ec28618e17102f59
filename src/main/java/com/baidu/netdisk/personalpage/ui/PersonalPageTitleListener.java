/*
 * Keeps PersonalPageActivity's title bar in step with the list fragment's title state. When the
 * title becomes visible, the bar gets the personal_homepage_title_bg background with a 200 ms
 * fade-in; when it is hidden, the bar turns transparent. Title text changes go straight to the
 * center label.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.netdisk.personalpage.ui.feedcard.PersonalPageListFragment$IOnTitleStateChangeListener;
import com.baidu.xcloud.netdisk.R;

class PersonalPageTitleListener implements PersonalPageListFragment$IOnTitleStateChangeListener {

    final PersonalPageActivity activity;

    PersonalPageTitleListener(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleVisibilityChanged(boolean visible) {
        activity.mTitleBar.setCenterTitleVisible(visible);
        if (visible) {
            // Comparing getColorTag with the drawable id means the background and fade run only
            // when the bar is not already showing that drawable, so repeated visible events do not
            // restart the animation.
            if (activity.mTitleBar.getColorTag() != R.drawable.personal_homepage_title_bg) {
                activity.mTitleBar.setTitleBarResource(R.drawable.personal_homepage_title_bg);
                Animation animation = AnimationUtils.loadAnimation(activity,
                        R.anim.fade_in);
                animation.setDuration(200);
                activity.mTitleBar.setTitleBarAnimation(animation);
                animation.start();
            }
        } else {
            // In the hidden branch the same tag is compared with a color value, and the
            // transparent color is set only when the tag differs.
            if (activity.mTitleBar.getColorTag() != activity.getResources()
                    .getColor(R.color.transparent)) {      
                activity.mTitleBar.setTitleBarColor(activity.getResources()
                        .getColor(R.color.transparent));
            }
        }

    }

    @Override
    public void onTitleChanged(String title) {
        activity.mTitleBar.setCenterLabel(title);
    }

}
