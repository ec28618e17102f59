// Stand-in for the DLNA SDK's folder entry (com.baidu.cyberplayer.dlna.ContainerItem).
package com.baidu.cyberplayer.dlna;

public class ContainerItem extends ContentItem {
    public void setChildCount(int count) {
    }

    public void setSearchable(boolean searchable) {
    }
}
