// Stand-in for the DLNA SDK's extra resource entry (com.baidu.cyberplayer.dlna.ResourceItem).
package com.baidu.cyberplayer.dlna;

public class ResourceItem extends ContentItem {
    public void setFormat(String format) {
    }
}
