package com.baidu.pim;

/**
 * 备份的设备的信息对象
 * 
 */
public class PimDeviceBean {

    /**
     * There are no setters, so all fields are fixed once the constructor sets them.
     */
    private String mDevice;

    private String mDeviceAlias;

    /**
     * Totals are int here, while PimMsgCountBean holds cloud totals as long.
     */
    private int mSmsTotal;

    private int mMmsTotal;

    /**
     * 构造函数
     * 
     * @param device
     * @param deviceAlias
     * @param smsTotal
     * @param mmsTotal
     */
    public PimDeviceBean(String device, String deviceAlias, int smsTotal, int mmsTotal) {
        this.mDevice = device;
        this.mDeviceAlias = deviceAlias;
        this.mSmsTotal = smsTotal;
        this.mMmsTotal = mmsTotal;
    }

    /**
     * 获取设备名称
     * 
     * @return String 返回设备名称。
     */
    public final String getDevice() {
        return mDevice;
    }

    /**
     * 获取设备别名
     * 
     * @return String 返回设备别名。
     */
    public final String getDeviceAlias() {
        return mDeviceAlias;
    }

    /**
     * 获取当前设备的上传的彩信条数
     * 
     * @return int 返回上传的彩信条数。
     */
    public final int getMmsTotal() {
        return mMmsTotal;
    }

    /**
     * 获取当前设备的上传的短信条数
     * 
     * @return int 返回上传的短信条数。
     */
    public final int getSmsTotal() {
        return mSmsTotal;
    }
}
