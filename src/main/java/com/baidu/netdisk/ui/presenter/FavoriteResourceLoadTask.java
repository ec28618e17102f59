/*
 * Seeds and upgrades the stored favorite resources in the background, then starts the cursor
 * loader that shows them. On a first run, marked by the missing is_favorite_resource_data_inited
 * key, initFavorites inserts every entry of the favorite_resource asset. Later runs call
 * updateFavorites, which merges the favorite_resource_version_1_add asset into the stored rows
 * while the saved site version is 0. Both paths read assets through readAssetList and record their
 * progress in SafeConfigFacade. onPostExecute then runs on the main thread and registers
 * FavoriteLoaderCallbacks under loader id 1.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.AsyncTask;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.ResourceInfo;
import com.baidu.netdisk.model.resources.Resource;
import com.baidu.netdisk.provider.resources.FavoriteResourceUri;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class FavoriteResourceLoadTask extends AsyncTask<Void, Void, Void> {

    final ResourceCursorPresenter presenter;

    FavoriteResourceLoadTask(ResourceCursorPresenter resourceCursorPresenter) {
        this.presenter = resourceCursorPresenter;
    }

    @Override
    protected Void doInBackground(Void... params) {
        boolean isDataInited = SafeConfigFacade.hasKey("is_favorite_resource_data_inited");
        if (!isDataInited) {
            initFavorites();
        } else {
            int currentSiteVersion = SafeConfigFacade.getIntOrDefault("favorite_resource_site_version", 0);
            // newVersion is fixed at 1, so the merge runs only while the saved version is still 0,
            // which is also the default when the key is missing.
            updateFavorites(currentSiteVersion, 1);
        }
        return null;
    }

    private void updateFavorites(int existVersion, int newVersion) {
        Logger.debug("FavoriteResourcePresenter", "updateData");
        // Example: saved version 1 with newVersion 1 returns at once; saved 0 with newVersion 1
        // goes on to the merge.
        if (existVersion != 0 || newVersion != 1) {
            return;
        }

        // addItems gathers every row to write back, starting with the stored rows; existsItems
        // keeps their titles for the duplicate check.
        List<Resource> addItems = new LinkedList<Resource>();
        List<String> existsItems = new ArrayList<String>();
        ObjectCursor<ResourceInfo> objectCursor = null;
        try {
            Cursor cursor = NetDiskApplication.getAppContext().getContentResolver().query
                    (FavoriteResourceUri.getBdussUri(AccountUtils.getInstance().getBduss()), null, null, null, null);
            objectCursor = new ObjectCursor<ResourceInfo>(cursor, ResourceInfo.FACTORY);
            ResourceInfo info;
            // A null or empty cursor leaves both lists empty; otherwise each row is read once.
            if (null != cursor && cursor.moveToFirst()) {
                info = objectCursor.getObject();
                addItems.add(toResourceItem(info));
                existsItems.add(info.title);
                Logger.debug("FavoriteResourcePresenter", "updateData::info  = " + info);
                while (cursor.moveToNext()) {
                    info = objectCursor.getObject();
                    addItems.add(toResourceItem(info));
                    existsItems.add(info.title);
                    Logger.debug("FavoriteResourcePresenter", "updateData::info  = " + info);
                }
            }
        } finally {
            if (null != objectCursor) {
                objectCursor.close();
            }
        }

        List<Resource> hotResources = null;
        try {
            hotResources = readAssetList("favorite_resource_version_1_add");
            for (Resource resource : hotResources) {
                // Matching is by title only, and each new entry goes to index 0. Example: new
                // asset entries A then B over stored rows S give [B, A, S...].
                if (!existsItems.contains(resource.title)) {
                    addItems.add(0, resource);
                }
            }
            ResourcesProviderHelper helper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
            helper.insertFavoriteResources(presenter.view.getContext(), addItems, true);
            // The version is saved only after the insert, so an IOException from reading the asset
            // skips it and the merge is tried again on the next run.
            SafeConfigFacade.setInt("favorite_resource_site_version", 1);
            SafeConfigFacade.reset();
        } catch (IOException e) {
            Logger.error("FavoriteResourcePresenter", "", e);
        }

    }

    /**
     * Copies the display fields of a ResourceInfo into a new non-directory Resource under "/",
     * mapping info.id to sid and info.desc to description.
     */
    private Resource toResourceItem(ResourceInfo info) {
        Resource item = new Resource();
        item.category = info.category;
        item.description = info.desc;
        item.isDir = false;
        item.logoUrl = info.logoUrl;
        item.originalUrl = info.originalUrl;
        item.parentPath = "/";
        item.sid = info.id;
        item.title = info.title;
        item.url = info.url;
        return item;
    }

    private void initFavorites() {
        Logger.debug("FavoriteResourcePresenter", "createData");
        List<Resource> hotResources = null;
        try {
            hotResources = readAssetList("favorite_resource");
            ResourcesProviderHelper helper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
            helper.insertFavoriteResources(presenter.view.getContext(), hotResources, true);
            // The flag and version are written only after the insert, so a failed asset read
            // leaves the key missing and initFavorites runs again next time.
            SafeConfigFacade.setBoolean("is_favorite_resource_data_inited", true);
            SafeConfigFacade.setInt("favorite_resource_site_version", 1);
            SafeConfigFacade.reset();
        } catch (IOException e) {
            Logger.error("FavoriteResourcePresenter", "", e);
        }
    }

    /**
     * Parses the asset as one JSON object and turns each element of its "list" array into a
     * Resource through Gson and toResourceItem; an empty array gives an empty list.
     */
    private List<Resource> readAssetList(String fileName) throws IOException {
        AssetManager assetManager = presenter.view.getContext().getAssets();
        InputStream inputStream = assetManager.open(fileName);
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
        JsonParser parser = new JsonParser();
        JsonObject root = parser.parse(reader).getAsJsonObject();
        JsonArray list = root.getAsJsonArray("list");
        Gson gson = new Gson();
        List<Resource> favorites = new ArrayList<Resource>();
        for (JsonElement element : list) {
            ResourceInfo info = gson.fromJson(element.getAsJsonObject().toString(), ResourceInfo.class);
            favorites.add(toResourceItem(info));
            Logger.debug("FavoriteResourcePresenter", "readAssertFile :: hotResource = " + info);
        }
        return favorites;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Stops if the view is going away or no LoaderManager was supplied, since initLoader needs
        // one.
        if (presenter.view.isDestroying() || presenter.loaderManager == null) {
            return;
        }
        // If a loader with id 1 already exists, initLoader reuses it instead of starting a new
        // query.
        presenter.loaderManager.initLoader(1, null, new
                FavoriteLoaderCallbacks(this));
    }
}
