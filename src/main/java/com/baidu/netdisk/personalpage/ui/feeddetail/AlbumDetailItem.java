/*
 * Plain holder for one row of the album operation list, filled field by field by
 * AlbumOperationListFragment; it has no logic of its own and keeps a reference to that fragment.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import com.baidu.netdisk.personalpage.network.model.AlbumOperationRecord;

/**
 * 专辑操作列表中的一项：首项为专辑信息，其余为一次更新记录
 */
class AlbumDetailItem {

    final AlbumOperationListFragment fragment;

    String albumIconUrl;
    int fileAmount;
    String userName;
    String avatarUrl;
    String summary;
    long time;
    int userDesValue;

    /** 更新记录，专辑信息项为null */
    AlbumOperationRecord albumOperation;

    AlbumDetailItem(AlbumOperationListFragment fragment) {
        this.fragment = fragment;
    }
}
