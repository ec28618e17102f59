package com.baidu.netdisk.ui.widget;

/**
 * Listener for clicks on the items of a {@link PopupMenu}, registered with
 * {@link PopupMenu#setOnItemClickListener}.
 */
public interface PopupMenu$OnItemClickListener {

    /**
     * On item click.
     *
     * @param itemId the item id
     */
    void onItemClick(int itemId);
}
