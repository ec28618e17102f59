/*
 * Immutable set of transfer settings copied from a TransmitOptionsBuilder at build time, so later
 * builder changes do not reach an instance already built. Callbacks and calculators may be null;
 * the has-checks and null tests let callers skip them.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import com.baidu.netdisk.filetransfer.transmitter.progresscalculator.IProgressCalculator;
import com.baidu.netdisk.filetransfer.transmitter.ratecaculator.IRateCalculator;
import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.filetransfer.transmitter.updatecallback.IUpdateCallback;
import com.baidu.netdisk.filetransfer.transmitter.wifisetting.IWiFiDetectionSwitcher;

public final class TransmitOptions {

    /*验证校验结果*/
    private boolean verifyChecksum;
    /*自动重试*/
    private boolean retryOnFailure;
    private IUpdateCallback updateCallback;
    private IStatusCallback statusCallback;
    private IRateCalculator rateCalculator;
    private IProgressCalculator progressCalculator;
    private IWiFiDetectionSwitcher wifiDetectionSwitcher;
    private boolean resumable;

    /**
     * Package-private, so code outside this package can get instances only from
     * TransmitOptionsBuilder.build().
     */
    TransmitOptions(TransmitOptionsBuilder builder) {
        this.verifyChecksum = builder.verifyChecksum;
        this.retryOnFailure = builder.retryOnFailure;
        this.updateCallback = builder.updateCallback;
        this.statusCallback = builder.statusCallback;
        this.rateCalculator = builder.rateCalculator;
        this.progressCalculator = builder.progressCalculator;
        this.wifiDetectionSwitcher = builder.wifiDetectionSwitcher;
        this.resumable = builder.resumable;
    }

    /**
     * Assumes a non-null switcher. The builder defaults to a disabled one, but passing null to
     * setWifiDetectionSwitcher would make this throw NullPointerException.
     */
    public boolean isWifiDetectionEnabled() {
        return wifiDetectionSwitcher.isEnabled();
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public IUpdateCallback getUpdateCallback() {
        return updateCallback;
    }

    public IStatusCallback getStatusCallback() {
        return statusCallback;
    }

    /**
     * False when no calculator was set, since the builder leaves it null by default.
     */
    public boolean hasRateCalculator() {
        return rateCalculator != null;
    }

    public boolean hasProgressCalculator() {
        return progressCalculator != null;
    }

    public boolean isResumable() {
        return resumable;
    }

    public IRateCalculator getRateCalculator() {
        return rateCalculator;
    }

    public IProgressCalculator getProgressCalculator() {
        return progressCalculator;
    }
}
