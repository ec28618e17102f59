// Stand-in for the DLNA SDK's media file entry (com.baidu.cyberplayer.dlna.FileItem).
package com.baidu.cyberplayer.dlna;

public class FileItem extends ContentItem {
    private String date;
    private long size;
    private String mimeType;
    private ResourceItem resItem;

    public void setDate(String date) {
        this.date = date;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setResItem(ResourceItem item) {
        resItem = item;
    }
}
