/*
 * Coalesces media changes seen through a loader's cursor. The first change sets the loader's
 * mPendingChange flag under the class lock and delivers a result. Further changes are dropped
 * until that delivery clears the flag.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.database.ContentObserver;

import com.baidu.netdisk.util.Logger;

/**
 * 相册观察者 监听相册变化
 *
 */

class AlbumContentObserver extends ContentObserver {

    final AlbumCursorLoader mLoader;

    /**
     * @param loader 相册游标加载器
     */
    public AlbumContentObserver(AlbumCursorLoader loader) {
        super(null);
        this.mLoader = loader;
    }

    @Override
    public void onChange(boolean selfChange) {
        synchronized (AlbumCursorLoader.class) {
            // 标志位判断已检测到的变化是否已经开始处理
            Logger.verbose("AlbumCursorLoader", "isAlbumChange=" + mLoader.mPendingChange);
            if (mLoader.mPendingChange)
                return;
            mLoader.mPendingChange = true;
        }
        mLoader.deliverResult();
    }
}
