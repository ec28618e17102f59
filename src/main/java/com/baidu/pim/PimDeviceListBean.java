/*
 * Device-list result that carries PimResponseBean's error code and message together with a list of
 * PimDeviceBean entries.
 */
package com.baidu.pim;

import java.util.ArrayList;

/**
 * 消息备份设备列表
 * 
 * 
 */
public class PimDeviceListBean extends PimResponseBean {

    // 设备列表
    private ArrayList<PimDeviceBean> mDeviceList;

    /**
     * 构造函数
     */
    public PimDeviceListBean() {
        // The inherited code stays at NO_ERROR, and the list is never null.
        mDeviceList = new ArrayList<PimDeviceBean>();
    }

    /**
     * 构造函数
     * @param errorcode
     * @param errorMsg
     * @param deviceList
     */
    public PimDeviceListBean(int errorcode, String errorMsg, ArrayList<PimDeviceBean> deviceList) {
        super(errorcode, errorMsg);
        mDeviceList = new ArrayList<PimDeviceBean>();
        // Copies the entries into the bean's own list, so later changes to the caller's list are
        // not seen; a null deviceList throws NullPointerException from addAll.
        mDeviceList.addAll(deviceList);
    }

    /**
     * 获取设备列表
     * 
     * @return ArrayList<PimDeviceBean> 获取设备列表
     */
    public final ArrayList<PimDeviceBean> getDeviceList() {
        return mDeviceList;
    }

}
