// Stand-in for the DLNA SDK's media file entry (com.baidu.cyberplayer.dlna.FileItem).
package com.baidu.cyberplayer.dlna;

public class FileItem extends ContentItem {
    public void setDate(String date) {
    }

    public void setSize(long size) {
    }

    public void setMimeType(String mimeType) {
    }

    public void setResItem(ResourceItem item) {
    }
}
