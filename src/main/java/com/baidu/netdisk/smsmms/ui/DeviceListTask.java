/*
 * Loads the cloud message count and the cloud device list off the main thread, then fills the
 * record screen's device view. queryDevices runs in the background and stores the count in
 * pimSyncState; showDeviceList runs on the main thread afterwards and reads that field, so the two
 * must keep this order. The device view is only changed when the screen found no local records.
 */
package com.baidu.netdisk.smsmms.ui;

import android.os.AsyncTask;
import android.view.View;

import com.baidu.pim.PimDeviceBean;
import com.baidu.pim.PimDeviceListBean;

import java.util.ArrayList;

class DeviceListTask extends AsyncTask<PimDeviceListBean, PimDeviceListBean, PimDeviceListBean> {
    final SmsmmsRecord recordActivity;
    /**
     * Cloud message count from the query; 0 makes the screen show its no-data state without
     * reading the device list at all.
     */
    int pimSyncState = 0 ;
    DeviceListTask(SmsmmsRecord smsmmsrecord) {
        recordActivity = smsmmsrecord;
    }

    @Override
    protected PimDeviceListBean doInBackground(PimDeviceListBean... params) {
        PimDeviceListBean pimDeviceListBean = queryDevices(params);
        return pimDeviceListBean;
    }

    @Override
    protected void onPostExecute(PimDeviceListBean pimDeviceListBean) {
        showDeviceList(pimDeviceListBean);
    }

    protected void showDeviceList(PimDeviceListBean pimDeviceListBean) {
        super.onPostExecute(pimDeviceListBean);
        recordActivity.mLoadingTextView.setVisibility(View.GONE);
        if(!recordActivity.ismHasRecord()){
            if(pimSyncState == 0 ){
                recordActivity.refreshDevicesList(false);
            }else {
                // A nonzero error code from the device query also falls back to the no-data state.
                if(pimDeviceListBean.getErrorCode()==0){
                    ArrayList<PimDeviceBean> pimDeviceList =  pimDeviceListBean.getDeviceList();
                    ArrayList<String> deviceTempSmsList = new ArrayList<String>();
                    ArrayList<String> deviceSmsList = new ArrayList<String>();
                    ArrayList<Integer> deviceSmsCounts= new ArrayList<Integer>();

                    // Fills lists that share the device list's indexes, so position i of the
                    // aliases and of the SMS totals describes the same device when the screen
                    // builds its adapter.
                    for(int i = 0 ; i < pimDeviceList.size(); i++) {
                        deviceTempSmsList.add(i,pimDeviceList.get(i).getDevice());
                        deviceSmsList.add(i,pimDeviceList.get(i).getDeviceAlias());

                        deviceSmsCounts.add(i, pimDeviceList.get(i).getSmsTotal());
                    }
                    recordActivity.refreshDeviceList(pimSyncState,deviceSmsList,deviceSmsCounts);
                }else{
                    recordActivity.refreshDevicesList(false);
                }
            }

        }
    }

    protected PimDeviceListBean queryDevices(PimDeviceListBean... params) {
        // Called from doInBackground, so both SDK calls run off the main thread.
        pimSyncState = recordActivity.mPimSDKLogic.getCloudMessageCount();
        PimDeviceListBean pimDeviceListBean = recordActivity.mPimSDKLogic.getCloudDeviceList();
        return pimDeviceListBean;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
