/*
 * Fills a list view with one row per device, showing the device name and a formatted message
 * count. The data comes from two parallel lists that share the same position index. The adapter
 * keeps the caller's lists without copying them, so later changes to them appear on the next
 * redraw.
 */
package com.baidu.netdisk.smsmms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

public class SmsDevicesAdapter extends BaseAdapter {

    private static final String TAG = "SmsDevicesAdapter";

    private ArrayList<String> mDeviceName;

    private ArrayList<Integer> mSmsCount;

    private LayoutInflater mInflater;

    private Context mContext;

    public SmsDevicesAdapter(final Context context, final ArrayList<String> deviceName, final ArrayList<Integer> smsCount) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDeviceName = deviceName;
        mSmsCount = smsCount;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null name list gives an empty list. The count list must be at least as long as the
        // name list, because getView indexes both by the same position.
        return mDeviceName != null ? mDeviceName.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses a recycled row when the list supplies one and inflates a new row only otherwise.
        if (view == null) {
            view = mInflater.inflate(R.layout.sms_devices_sms_items, viewGroup, false);
        }

        TextView deviceName = (TextView)view.findViewById(R.id.record_devices_item_text);
        TextView deviceSmsNumber = (TextView)view.findViewById(R.id.record_devices_num_item_text);

        deviceName.setText(mDeviceName.get(position));
        deviceSmsNumber.setText(mContext.getResources().getString(R.string.smsmms_record_device_sms_cloud_count, mSmsCount.get(position)));

        return view;
    }
}
