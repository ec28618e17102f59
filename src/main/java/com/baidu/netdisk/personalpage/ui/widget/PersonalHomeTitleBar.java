/*
 * Builds the personal home page title bar by inflating its layout from a view stub, then binding
 * the back image, the go-home image and the title text into the base bar's left, right and center
 * slots. Each image gets a listener object that forwards its clicks to the bar's mClickListener.
 * Setting a background color or resource also stores that value as a tag on the layout, so
 * getColorTag can read back the last one applied.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.app.Activity;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.xcloud.netdisk.R;

public class PersonalHomeTitleBar extends BaseTitleBar {

    private RelativeLayout titleBarLayout;

    public PersonalHomeTitleBar(Activity activity) {
        super(activity);
        initDefaultView();
    }

    public void setTitleBarColor(int color) {
        titleBarLayout.setBackgroundColor(color);
        storeColorTag(color);
    }

    public void setTitleBarResource(int res) {
        titleBarLayout.setBackgroundResource(res);
        storeColorTag(res);
    }
    private void storeColorTag(int colorOrRes) {
        titleBarLayout.setTag(R.id.personal_home_title_bar, Integer.valueOf(colorOrRes));
    }
    /**
     * Returns -1 until a color or resource has been set; after that it returns whichever of the
     * two was set last, with no way to tell which kind it is.
     */
    public int getColorTag() {
        return titleBarLayout.getTag(R.id.personal_home_title_bar) != null ?
                (Integer)titleBarLayout.getTag(R.id.personal_home_title_bar)
                : -1;
    }

    public void setTitleBarAnimation(Animation animation) {
        titleBarLayout.setAnimation(animation);
    }

    @Override
    protected void initDefaultView() {
        final ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_personalpage_title);
        // The views looked up below live in the stub's layout, so the inflate has to happen before
        // any of these lookups.
        viewStub.inflate();

        titleBarLayout = (RelativeLayout) findViewById(R.id.personal_home_title_bar);

        mLeftLayout = (ImageView) findViewById(R.id.personal_home_back);
        mLeftLayout.setOnClickListener(new BackClickListener(this));

        mRightLayout = (ImageView) findViewById(R.id.personal_home_go_home);
        mRightLayout.setOnClickListener(new RightClickListener(this));

        mCenterTitle = (TextView) findViewById(R.id.personal_home_title);
    }

}
