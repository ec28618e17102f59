package com.baidu.netdisk.filetransfer.transmitter.ratecallback;

/**
 * <p>
 * rate回调接口
 * </p>
 * 
 */
public interface IRateCallback {
    /**
     * task速度改变时回调
     * 
     * @param rate
     * @param rateText
     */
    public void onRateChanged(long rate, String rateText);
}
