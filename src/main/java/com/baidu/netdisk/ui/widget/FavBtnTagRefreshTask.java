/*
 * Reads the offline_title_fav_icon flag from SafeConfigFacade on a background thread, then shows
 * or hides the title view's mFavBtnTag on the UI thread. doInBackground passes the work to
 * loadFavTagState, and onPostExecute passes the result to updateFavBtnTag. When the flag is unset
 * it defaults to false, so the tag stays hidden.
 */
package com.baidu.netdisk.ui.widget;

import android.os.AsyncTask;
import android.view.View;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;

class FavBtnTagRefreshTask extends AsyncTask<Void, Void, Boolean> {
    final HotResourceTitleView titleView;

    FavBtnTagRefreshTask(HotResourceTitleView hotResourceTitleView) {
        titleView = hotResourceTitleView;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // 读取配置,判断是否显示收藏按钮上的标记
        return loadFavTagState(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        updateFavBtnTag(result);
    }

    protected Boolean loadFavTagState(Void... params) {
        return SafeConfigFacade.getBooleanOrDefault("offline_title_fav_icon", false) ? true : false;
    }

    protected void updateFavBtnTag(Boolean result) {
        super.onPostExecute(result);
        Logger.debug("HotResourceTitleView", "refreshFavBtnTag::result = " + result);
        // True maps to VISIBLE and false to GONE, so a hidden tag takes no layout space.
        titleView.mFavBtnTag.setVisibility(result ? View.VISIBLE : View.GONE);
    }
}
