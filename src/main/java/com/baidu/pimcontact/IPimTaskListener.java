/*
 * Callbacks a sync task reports through: a start, progress beans, error codes from ErrorCode with
 * messages, cancel messages and the final SyncResults.
 */
package com.baidu.pimcontact;

import com.baidu.pimcontact.contact.business.worker.SyncResults;

public interface IPimTaskListener {

    public void onStart();

    public void onProgress(PimProgressBean progress);

    public void onError(int errorCode, String errorMsg);

    public void onCancel(String message);

    public void onEnd(SyncResults result);

}
