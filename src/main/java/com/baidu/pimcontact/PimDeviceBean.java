/*
 * Holds a device name and its alias, both fixed at construction with no setters; PimDeviceListBean
 * keeps a list of these.
 */
package com.baidu.pimcontact;

public class PimDeviceBean {
    private String mDevice;

    private String mDeviceAlias;

    public PimDeviceBean(String device, String deviceAlias) {
        this.mDevice = device;
        this.mDeviceAlias = deviceAlias;
    }

    /**
     * 获取设备名
     * 
     * @return 设备名
     */
    public final String getDevice() {
        return mDevice;
    }

    /**
     * 获取设备别名
     * 
     * @return 设备别名
     */
    public final String getDeviceAlias() {
        return mDeviceAlias;
    }

}
