/*
 * Collects transfer settings through chained setters that each return the builder, then build()
 * copies them into a TransmitOptions. Fields are package-private so the TransmitOptions
 * constructor can read them directly.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import com.baidu.netdisk.filetransfer.transmitter.progresscalculator.IProgressCalculator;
import com.baidu.netdisk.filetransfer.transmitter.ratecaculator.IRateCalculator;
import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.filetransfer.transmitter.updatecallback.IUpdateCallback;
import com.baidu.netdisk.filetransfer.transmitter.wifisetting.DisabledWiFiDetectionSwitcher;
import com.baidu.netdisk.filetransfer.transmitter.wifisetting.IWiFiDetectionSwitcher;

/**
 * 用于创建 {@link TransmitOptions} 的Builder
 */
public final class TransmitOptionsBuilder {
    /**
     * 下载完是否需要校正校验和
     */
    boolean verifyChecksum = true;
    /**
     * Defaults: retry on failure and checksum verification on, resumable off, all callbacks and
     * calculators null.
     */
    boolean retryOnFailure = true;
    IUpdateCallback updateCallback = null;
    IStatusCallback statusCallback = null;
    IRateCalculator rateCalculator = null;
    IProgressCalculator progressCalculator = null;
    /**
     * Starts as a disabled switcher so isWifiDetectionEnabled works without any setter call.
     */
    IWiFiDetectionSwitcher wifiDetectionSwitcher = new DisabledWiFiDetectionSwitcher();
    /**
     * Public, unlike the other fields, so it can also be set without setResumable.
     */
    public boolean resumable = false;

    public TransmitOptionsBuilder setWifiDetectionSwitcher(IWiFiDetectionSwitcher wifiDetectionSwitcher) {
        this.wifiDetectionSwitcher = wifiDetectionSwitcher;
        return this;
    }

    public TransmitOptionsBuilder setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
        return this;
    }

    public TransmitOptionsBuilder setUpdateCallback(IUpdateCallback callback) {
        updateCallback = callback;
        return this;
    }

    public TransmitOptionsBuilder setStatusCallback(IStatusCallback callback) {
        statusCallback = callback;
        return this;
    }

    public TransmitOptionsBuilder setRateCalculator(IRateCalculator calculator) {
        rateCalculator = calculator;
        return this;
    }

    public TransmitOptionsBuilder setProgressCalculator(IProgressCalculator calculator) {
        progressCalculator = calculator;
        return this;
    }

    public TransmitOptionsBuilder setResumable(boolean resumable){
        this.resumable = resumable;
        return this;
    }
    /**
     * Each call creates a new options object from the current values, so one builder can produce
     * several independent configurations.
     */
    public TransmitOptions build() {
        return new TransmitOptions(this);
    }

}
