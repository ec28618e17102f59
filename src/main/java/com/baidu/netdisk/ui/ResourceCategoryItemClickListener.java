/*
 * On a category tap, highlights the row, replaces the resource list loader and asks the presenter
 * to load content for that category.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.model.resources.ResourceCategory;
import com.baidu.netdisk.model.resources.ResourceCategoryEnum;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

class ResourceCategoryItemClickListener implements AdapterView.OnItemClickListener {

    private final ResourceListActivity activity;

    ResourceCategoryItemClickListener(ResourceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(
            AdapterView<?> adapterView, View view, int position, long id) {
        activity.mResourceCategoryListAdapter.setSelection(position);
        // The old loader is destroyed before its id is replaced with the clicked row's id. Tapping
        // the same row destroys and rebuilds the same id.
        activity.getSupportLoaderManager()
                .destroyLoader(activity.resourceListLoaderId);
        activity.resourceListLoaderId = (int) id;
        ResourceCategory category = (ResourceCategory) adapterView.getItemAtPosition(position);
        // ResourceCategory's type field supplies the category id, and that value also goes into
        // the statistics event.
        int categoryId = category.type;

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Category_Resource_Click",
                String.valueOf(category.type));

        activity.initResourceListLoader(categoryId, activity.resourceListLoaderId);
        // Only the video category loads by itself. Any other category reloads book, image and
        // music together, so tapping music reloads all three.
        if (categoryId == ResourceCategoryEnum.VIDEO.getValue()) {
            activity.mPresenter.loadCategory(ResourceCategoryEnum.fromType(categoryId));
        } else {
            activity.mPresenter.loadCategory(ResourceCategoryEnum.BOOK);
            activity.mPresenter.loadCategory(ResourceCategoryEnum.IMAGE);
            activity.mPresenter.loadCategory(ResourceCategoryEnum.MUSIC);
        }
    }

}
