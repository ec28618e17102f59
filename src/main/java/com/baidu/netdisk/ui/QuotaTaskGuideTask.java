/*
 * Sets the guide-shown flag through NetDiskUtils off the main thread and returns null. No
 * onPostExecute is overridden, so the held activity is not updated afterwards.
 */
package com.baidu.netdisk.ui;

import android.os.AsyncTask;

import com.baidu.netdisk.util.NetDiskUtils;

class QuotaTaskGuideTask extends AsyncTask<Void, Void, Void> {

    private final QuotaTaskGuideActivity activity;

    QuotaTaskGuideTask(QuotaTaskGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return updateQuotaInBackground(params);
    }

    protected Void updateQuotaInBackground(Void... params) {
        // 免广告引导已经显示过
        NetDiskUtils.setQuotaTaskShown();
        return null;
    }

}
