/*
 * Callback the fragment uses to pass taps to its host: directory taps carry the path, other taps
 * carry the file and its list position.
 */
package com.baidu.netdisk.module.sharelink;

import com.baidu.netdisk.io.model.filesystem.File;

/**
 * 列表点击事件
 */
public interface MutilShareFileFragment$ListItemClickListener {
    void onListItemClick(File file, int position);
    void onDirItemClick(String path);
}
