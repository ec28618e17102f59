/*
 * Ends the grid's pull-refresh after a fixed two-second delay. The sleep runs off the UI thread,
 * and onRefreshComplete(false) runs back on it.
 */
package com.baidu.netdisk.ui;

import android.os.AsyncTask;

class RefreshCompleteTask extends AsyncTask<Void, Void, Void> {

    final MyNetdiskActivity activity;

    RefreshCompleteTask(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return sleepBeforeRefresh(voids);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishRefresh(result);
    }

    protected Void sleepBeforeRefresh(Void... voids) {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException ignor) {}
        return null;
    }

    protected void finishRefresh(Void result) {
        activity.mPullRefreshGridView.onRefreshComplete(false);
        super.onPostExecute(result);
    }
}
