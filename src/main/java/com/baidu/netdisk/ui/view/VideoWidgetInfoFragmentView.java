/*
 * Inflates fragment_video_widget_info as this fragment's view. It keeps the root in BaseFragment's
 * mLayoutView.
 */
package com.baidu.netdisk.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.xcloud.netdisk.R;

/**
 * Upper part of the video widget page: the widget's icon and name.
 */
public class VideoWidgetInfoFragmentView extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mLayoutView so that BaseFragment.findViewById can search it. attachToRoot is
        // false because the fragment manager adds the returned view to the container itself.
        mLayoutView = inflater.inflate(R.layout.fragment_video_widget_info, container, false);
        return mLayoutView;
    }
}
