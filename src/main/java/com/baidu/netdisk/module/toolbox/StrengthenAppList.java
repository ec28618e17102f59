/*
 * Screen showing two lists of apps for one file type, read from the current account's strengthen
 * app table. The type comes from the intent. Two cursor loaders query the table with that type and
 * opposite is_install values, and each finished cursor goes to the adapter that matches its loader
 * id. StrengthenAppListPresenter.loadStrengthenApps is called after both loaders are started, so
 * the lists show whatever rows are already stored until that call's results arrive.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.AppUri;
import com.baidu.netdisk.provider.FileSystemContract$StrengthenAppQuery;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 增强应用列表: 某类文件(1图片, 2文档, 3音频)可用的已安装应用与推荐应用
 */
public class StrengthenAppList extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        OnFilePickActivityTitleListener {

    public static final String EXTRA_STRENGTHEN_APP_TYPE = "com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE";
    private static final int INSTALLED_LOADER_ID = 0;
    private static final int RECOMMEND_LOADER_ID = 1;

    private int mType;
    private AppListAdapter mInstalledAdapter;
    private RecommendAppListAdapter mRecommendAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_strengthen_app_list;
    }

    @Override
    protected void initView(Context context) {
        CommonTitleBar title = new CommonTitleBar(this);
        title.setCenterTitleRes(R.string.title_strengthen_app_list);
        title.setTitleListener(this);
        title.showTitleWithoutRight();
        // Both adapters start with no cursor; the loaders swap one in when their query finishes.
        mInstalledAdapter = new AppListAdapter(this, this, null);
        mRecommendAdapter = new RecommendAppListAdapter(this, this, null);
        ListView installed = (ListView) findViewById(R.id.strengthen_installed_list);
        installed.setAdapter(mInstalledAdapter);
        installed.setOnItemClickListener(new AppListItemClickListener(this));
        ListView recommend = (ListView) findViewById(R.id.strengthen_recommend_list);
        recommend.setAdapter(mRecommendAdapter);
        recommend.setOnItemClickListener(new RecommendAppItemClickListener(this));
    }

    @Override
    protected void initParam(Context context) {
        // mType must be set before the loaders start, because onCreateLoader reads it for the
        // selection; it is 1 when the extra is missing.
        mType = getIntent().getIntExtra(EXTRA_STRENGTHEN_APP_TYPE, 1);
        // initLoader reuses an existing loader with the same id, such as after a configuration
        // change, instead of creating a new one.
        getSupportLoaderManager().initLoader(INSTALLED_LOADER_ID, null, this);
        getSupportLoaderManager().initLoader(RECOMMEND_LOADER_ID, null, this);
        StrengthenAppListPresenter.loadStrengthenApps(context);
    }

    @Override
    protected void initListener(Context context) {
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    final void displayImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = AppUri.getStrengthenAppUri(AccountUtils.getInstance().getBduss());
        // With mType 2, the installed loader passes the arguments {"2", "1"} and the recommend
        // loader passes {"2", "0"}; both order rows by app_id.
        return new CursorLoader(getApplicationContext(), uri,
                FileSystemContract$StrengthenAppQuery.strengthenAppProjection, "type = ? and is_install = ?",
                new String[] {String.valueOf(mType), id == INSTALLED_LOADER_ID ? "1" : "0"}, "app_id");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        (loader.getId() == INSTALLED_LOADER_ID ? mInstalledAdapter : mRecommendAdapter).swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        (loader.getId() == INSTALLED_LOADER_ID ? mInstalledAdapter : mRecommendAdapter).swapCursor(null);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSelectAllBtnClick() {
    }
}
