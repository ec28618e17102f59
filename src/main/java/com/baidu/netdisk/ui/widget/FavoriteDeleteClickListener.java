/*
 * Handles a tap on a favorite's delete button. It reads the row id stored in the button's tag,
 * logs a statistics event, and asks the fragment's presenter to delete that resource.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.Logger;

/**
 * 资源站收藏,点删除按钮的处理类
 * 
 */
class FavoriteDeleteClickListener implements View.OnClickListener {
    final FavoriteResourceAdapter adapter;

    FavoriteDeleteClickListener(FavoriteResourceAdapter favoriteResourceAdapter) {
        adapter = favoriteResourceAdapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer; FavoriteResourceAdapter sets it to the cursor's _id when it
        // binds an edit-mode cell.
        int id = (Integer)v.getTag();
        Logger.debug("ResourceFavoritesFragment", "onClick deleteItem + id = " + id);
        NetdiskStatisticsLogForMutilFields.getInstance()
        .logEvent("Resource_Favorite_Site_Delete");
        adapter.fragment.mPresenter.deleteResource(id);
    }
}
