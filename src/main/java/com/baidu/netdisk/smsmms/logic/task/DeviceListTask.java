/*
 * Fetches the cloud device list on a worker thread and reports the outcome to one callback. Before
 * the fetch it signals 123. The background step reads the local message count and then the cloud
 * list. The post-execute step picks a code from both: 111 when the phone has no local messages,
 * 116 with the device data when the error code is 0, and 122 otherwise.
 */
package com.baidu.netdisk.smsmms.logic.task;

import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.netdisk.smsmms.logic.SmsBackupLogic;
import com.baidu.pim.PimDeviceBean;
import com.baidu.pim.PimDeviceListBean;

import java.util.ArrayList;

class DeviceListTask extends AsyncTask<PimDeviceListBean, PimDeviceListBean, PimDeviceListBean> {

    final SmsTaskManager manager;
    final ISmsCallback callback;
    /**
     * Written by loadDevices on the worker thread and read in deliverResult after AsyncTask hands
     * the result back.
     */
    int smsCount = 0;

    DeviceListTask(final SmsTaskManager manager, final ISmsCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected PimDeviceListBean doInBackground(final PimDeviceListBean... params) {
        return loadDevices(params);
    }

    @Override
    protected void onPostExecute(PimDeviceListBean result) {
        deliverResult(result);
    }

    protected void deliverResult(final PimDeviceListBean data) {
        super.onPostExecute(data);
        // A zero local count takes precedence over the cloud result, so even a successful fetch
        // reports 111.
        if (smsCount == 0) {
            callback.onSmsCallBack(111, null);
        } else if (data.getErrorCode() == 0) {
            final ArrayList<PimDeviceBean> deviceList = data.getDeviceList();
            final Bundle result = new Bundle();
            final int listCount = deviceList.size();
            final ArrayList<String> restoreDeviceList_device = new ArrayList<String>(listCount);
            final ArrayList<String> restoreDeviceList_name = new ArrayList<String>(listCount);
            final ArrayList<Integer> restoreDeviceList_code = new ArrayList<Integer>(listCount);
            // Builds three parallel lists, so index i in each describes the same device: a second
            // device puts its id, alias and SMS total at index 1 of all three.
            for (int i = 0; i < listCount; i++) {
                restoreDeviceList_device.add(i, deviceList.get(i).getDevice());
                restoreDeviceList_name.add(i, deviceList.get(i).getDeviceAlias());
                restoreDeviceList_code.add(i, deviceList.get(i).getSmsTotal());
            }
            result.putIntegerArrayList("restore_device_list_code", restoreDeviceList_code);
            result.putStringArrayList("restore_device_list_id", restoreDeviceList_device);
            result.putStringArrayList("restore_device_list_name", restoreDeviceList_name);
            callback.onSmsCallBack(
                    116, result);
        } else {
            callback.onSmsCallBack(122, null);
        }
    }

    protected PimDeviceListBean loadDevices(PimDeviceListBean... params) {
        smsCount = SmsBackupLogic.getInstance(manager.context).getLocalMessageCount();
        return SmsBackupLogic.getInstance(manager.context).getCloudDeviceList();
    }

    @Override
    protected void onPreExecute() {
        callback.onSmsCallBack(123, null);
    }
}
