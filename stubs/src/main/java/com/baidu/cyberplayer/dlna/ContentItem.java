// Stand-in for the DLNA SDK's browse result entry (com.baidu.cyberplayer.dlna.ContentItem). The app
// fills entries but reads nothing back, so the setters keep nothing.
package com.baidu.cyberplayer.dlna;

public class ContentItem {
    public enum ContentType {
        CONTAINER_ITEM, FILE_ITEM, RESOURCE_ITEM
    }

    public void setContentType(ContentType type) {
    }

    public void setObjectId(String id) {
    }

    public void setParentId(String id) {
    }

    public void setTitle(String title) {
    }

    public void setProtocolInfo(String info) {
    }

    public void setResURL(String url) {
    }
}
