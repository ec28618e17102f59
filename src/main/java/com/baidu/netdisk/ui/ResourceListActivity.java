/*
 * Shows a category list next to a list of the resources in the chosen category. The initView,
 * initParam and initListener overrides do the setup: initView wires both adapters, selects row 0
 * and starts its loader, initParam creates the presenter, and initListener attaches the click
 * listeners. Each list loader is keyed by its category id, and resourceListLoaderId holds the id
 * destroyed in onDestroy.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.model.resources.ResourceCategory;
import com.baidu.netdisk.model.resources.ResourceCategoryEnum;
import com.baidu.netdisk.provider.resources.CategoryResourceUri;
import com.baidu.netdisk.ui.presenter.ResourceListPresenter;
import com.baidu.netdisk.ui.widget.HotResourceTitleView;
import com.baidu.xcloud.netdisk.R;

public class ResourceListActivity extends BaseActivity {

    private static final String TAG = "ResourceListActivity";

    private ListView mResourceCategoryListView;

    ResourceCategoryListAdapter mResourceCategoryListAdapter;

    private ListView mResourceListView;

    ResourceListAdapter mResourceListAdapter;

    ResourceListPresenter mPresenter;

    int resourceListLoaderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so it runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_list;
    }

    @Override
    protected void initView(Context context) {
        initTitle();
        mResourceCategoryListView = (ListView) findViewById(R.id.resource_category_list);
        mResourceCategoryListAdapter = new ResourceCategoryListAdapter(this);
        mResourceCategoryListView.setAdapter(mResourceCategoryListAdapter);

        mResourceListView = (ListView) findViewById(R.id.resource_list);
        mResourceListAdapter = new ResourceListAdapter(this);
        mResourceListView.setAdapter(mResourceListAdapter);

        // Row 0 is the video category, so the first loader uses that category's id, which is 0.
        mResourceCategoryListAdapter.setSelection(0);
        ResourceCategory resourceCategory = (ResourceCategory) mResourceCategoryListView.getItemAtPosition(0);

        resourceListLoaderId = resourceCategory.id;
        initResourceListLoader(resourceCategory.type, resourceCategory.id);
    }

    private void initTitle() {
        HotResourceTitleView mTitle = (HotResourceTitleView) findViewById(R.id.title);

        mTitle.setBackBtnClick(new ResourceListFinishListener(this));
        mTitle.setTitleText(R.string.resource_list_title);

        mTitle.hideFavoriteBtn();
        mTitle.hideFavBtnTag();
    }

    @Override
    protected void initParam(Context context) {
        mPresenter = new ResourceListPresenter(this);
        mPresenter.loadCategory(ResourceCategoryEnum.VIDEO);
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        mResourceCategoryListView.setOnItemClickListener(new ResourceCategoryItemClickListener(this));
        mResourceListView.setOnItemClickListener(new ResourceItemClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Video uses a single-category Uri with no selection args. Every other category queries the
     * multi-category Uri with one argument listing the book, image and music values, formatted as
     * "(book, image, music)" with their numeric values.
     */
    final void initResourceListLoader(int category, int id) {
        Uri uri;
        String[] selectionArgs = null;

        if (category == ResourceCategoryEnum.VIDEO.getValue()) {
            uri = CategoryResourceUri.getPathCategoryUri(category, AccountUtils.getInstance().getBduss());
        } else {
            uri = CategoryResourceUri.getPathCategoriesUri(AccountUtils.getInstance().getBduss());
            selectionArgs = new String[]{new StringBuilder("(")
                    .append(ResourceCategoryEnum.BOOK.getValue())
                    .append(", ")
                    .append(ResourceCategoryEnum.IMAGE.getValue())
                    .append(", ")
                    .append(ResourceCategoryEnum.MUSIC.getValue())
                    .append(")")
                    .toString()
            };
        }

        // When a loader with this id already exists, initLoader reuses it instead of creating it
        // again, so that loader keeps the query it was first created with.
        getSupportLoaderManager().initLoader(id, new Bundle(), new ResourceListLoaderCallbacks(this, uri, selectionArgs));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the loader whose id is in resourceListLoaderId is destroyed; initView sets that
        // field to the first category's id.
        getSupportLoaderManager().destroyLoader(resourceListLoaderId);
    }
}
