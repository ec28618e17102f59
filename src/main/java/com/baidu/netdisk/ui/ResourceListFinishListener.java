/*
 * Closes the resource list activity with finish(), whichever view was clicked.
 */
package com.baidu.netdisk.ui;

import android.view.View;

class ResourceListFinishListener implements View.OnClickListener {

    private final ResourceListActivity activity;

    ResourceListFinishListener(ResourceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }

}
