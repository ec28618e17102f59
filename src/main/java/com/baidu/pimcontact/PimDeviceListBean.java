/*
 * Response bean adding a list of devices to the inherited error code and message.
 */
package com.baidu.pimcontact;

import java.util.ArrayList;

public class PimDeviceListBean extends PimResponseBean {
    private ArrayList<PimDeviceBean> mDeviceList = new ArrayList<PimDeviceBean>();
    
    /**
     * Keeps the inherited no-error defaults and an empty list.
     */
    public PimDeviceListBean() {
    }
    
    public PimDeviceListBean(int errorCode, String errorMsg,
            ArrayList<PimDeviceBean> deviceList) {
        super(errorCode, errorMsg);
        // Copies the elements into this bean's own list, so later changes to the argument are not
        // seen; a null list throws NullPointerException.
        mDeviceList.addAll(deviceList);
    }
    
    /**
     * 获取设备列表
     * 
     * @return 设备列表
     */
    public final ArrayList<PimDeviceBean> getDeviceList() {
        return mDeviceList;
    }
    
}
