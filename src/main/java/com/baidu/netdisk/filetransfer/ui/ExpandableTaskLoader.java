/*
 * Background loader that asks ExpandableTaskAdapter to build its task data and, when a load is
 * cancelled, hands the data back to the adapter through onDataLoaded.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.support.v4.content.AsyncTaskLoader;

import java.lang.ref.WeakReference;

class ExpandableTaskLoader extends AsyncTaskLoader<ExpandableTaskData> {

    /**
     * Weak so the loader does not keep the adapter alive; once it is collected, loads return null
     * and results are dropped.
     */
    private WeakReference<ExpandableTaskAdapter> adapterRef;

    public ExpandableTaskLoader(final ExpandableTaskAdapter adapter) {
        super(adapter.context);
        adapterRef = new WeakReference<ExpandableTaskAdapter>(adapter);
    }

    @Override
    public ExpandableTaskData loadInBackground() {
        return getData();
    }

    public ExpandableTaskData getData() {
        final ExpandableTaskAdapter adapter = adapterRef.get();

        return null == adapter ? null : adapter.buildData();
    }

    @Override
    public void onCanceled(final ExpandableTaskData oldData) {
        setData(oldData);
    }

    public void setData(final ExpandableTaskData data) {
        final ExpandableTaskAdapter adapter = adapterRef.get();
        if (null != adapter) {
            adapter.onDataLoaded(null, data);
        }
    }

}
