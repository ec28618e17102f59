/*
 * Holds one batch of loaded items. The loader puts every item in the all list and also sorts it
 * into either the matched list or the other list. getItemCount counts only the all list, so
 * callers must call addItem in addition to one of the two sorting methods.
 */
package com.baidu.netdisk.pickfile;

import java.util.ArrayList;
import java.util.List;

class FileItemGroup {
    private List<FileItem> allItems = new ArrayList<FileItem>();
    private List<FileItem> matchedItems = new ArrayList<FileItem>();
    private List<FileItem> otherItems = new ArrayList<FileItem>();

    void addMatchedItem(FileItem fileItem) {
        matchedItems.add(fileItem);
    }

    void addOtherItem(FileItem fileItem) {
        otherItems.add(fileItem);
    }

    void addItem(FileItem fileItem) {
        allItems.add(fileItem);
    }

    int getItemCount() {
        return allItems.size();
    }

    List<FileItem> getMatchedItems() {
        return matchedItems;
    }

    List<FileItem> getOtherItems() {
        return otherItems;
    }

    List<FileItem> getAllItems() {
        return allItems;
    }
}
