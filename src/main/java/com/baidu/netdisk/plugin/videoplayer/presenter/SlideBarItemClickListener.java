/*
 * Records the tapped device name as the presenter's selection and moves the list highlight to that
 * row.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.ui.CustomListAdapter;

class SlideBarItemClickListener implements AdapterView.OnItemClickListener {

    final VideoSlideBarPresenter presenter;
    final String[] items;

    /**
     * 构造函数
     *
     * @param aPresenter VideoSlideBarPresenter
     * @param deviceName String[] 设备清单
     */
    SlideBarItemClickListener(VideoSlideBarPresenter aPresenter, String[] deviceName) {
        presenter = aPresenter;
        items = deviceName;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // items is indexed by list position, so it must hold the same devices in the same order as
        // the adapter's rows; SlideBarDialogListener checks the stored name when the user
        // confirms.
        presenter.selectedDevice = items[position];

        // The list's adapter must be a CustomListAdapter or this cast throws; notifyDataSetChanged
        // redraws the rows so the new selection shows.
        CustomListAdapter customListAdapter = (CustomListAdapter) parent.getAdapter();
        customListAdapter.setSelectedPosition(position);
        customListAdapter.notifyDataSetChanged();

    }
}
