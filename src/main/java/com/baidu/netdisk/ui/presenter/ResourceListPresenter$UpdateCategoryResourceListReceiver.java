/*
 * Listens for a category load and, on failure, retries the same category. Its retry budget is the
 * presenter's count, which every other category load shares.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.model.resources.ResourceCategoryEnum;
import com.baidu.netdisk.util.Logger;

/**
 * On result 2 the load of the same category is retried once. count lives on the presenter, so
 * loads of different categories share one retry allowance. The count resets after a second failure
 * or on result 1.
 */
class ResourceListPresenter$UpdateCategoryResourceListReceiver extends ResultReceiver {
    final ResourceListPresenter presenter;
    /**
     * The category this receiver retries; each request sets its own, unlike count.
     */
    final ResourceCategoryEnum category;

    ResourceListPresenter$UpdateCategoryResourceListReceiver(ResourceListPresenter presenter, Handler handler, ResourceCategoryEnum category) {
        super(handler);
        this.presenter = presenter;
        this.category = category;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 2) {
            // Example: category A fails at count 0, is retried and count becomes 1. If category B
            // then fails, it sees 1, gets no retry and resets count to 0.
            if (presenter.count < 1) {
                Logger.debug("ResourceListPresenter", "retry update category resource");
                presenter.loadCategory(category);
                presenter.count = 1 + presenter.count;
            } else {
                presenter.count = 0;
            }
        } else if (resultCode == 1) {
            presenter.count = 0;
        }
    }
}
