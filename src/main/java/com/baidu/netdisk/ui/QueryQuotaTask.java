/*
 * In the background, clears the KEY_QUOTA_TASK_NEW flag, then calls SafeConfigFacade.reset(). Both
 * AsyncTask callbacks forward to overridable methods. The default finish only runs the base step,
 * so the held activity is never touched here.
 */
package com.baidu.netdisk.ui;

import android.os.AsyncTask;

import com.baidu.netdisk.util.config.SafeConfigFacade;

class QueryQuotaTask extends AsyncTask<Void, Void, Void> {

    private final QueryQuotaTaskActivity activity;

    QueryQuotaTask(QueryQuotaTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return resetQuotaTaskFlag(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishTask(result);
    }

    protected void finishTask(Void result) {
        super.onPostExecute(result);
    }

    protected Void resetQuotaTaskFlag(Void... params) {
        SafeConfigFacade.setBoolean("KEY_QUOTA_TASK_NEW", false);
        SafeConfigFacade.reset();
        return null;
    }

}
