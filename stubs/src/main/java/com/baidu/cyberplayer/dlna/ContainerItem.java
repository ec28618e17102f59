// Stand-in for the DLNA SDK's folder entry (com.baidu.cyberplayer.dlna.ContainerItem).
package com.baidu.cyberplayer.dlna;

public class ContainerItem extends ContentItem {
    private int childCount;
    private boolean searchable;

    public void setChildCount(int count) {
        childCount = count;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }
}
