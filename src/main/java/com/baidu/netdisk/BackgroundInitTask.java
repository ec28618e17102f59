/*
 * An AsyncTask that NetDiskApplication runs from initInBackground; it keeps the application, but
 * its background and completion steps do nothing.
 */
package com.baidu.netdisk;

import android.os.AsyncTask;

class BackgroundInitTask extends AsyncTask<Void, Void, Void> {
    final NetDiskApplication application;

    BackgroundInitTask(NetDiskApplication application) {
        this.application = application;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }
}
