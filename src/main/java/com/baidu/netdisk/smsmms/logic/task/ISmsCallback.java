package com.baidu.netdisk.smsmms.logic.task;

import android.os.Bundle;

/**
 * Sms task callback interface.
 */
public interface ISmsCallback {

    /**
     * Reports one task event: what is the event code, and data carries extra values or is null.
     */
    void onSmsCallBack(int what, Bundle data);
}
