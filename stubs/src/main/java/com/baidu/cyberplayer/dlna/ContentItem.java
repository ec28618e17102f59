// Stand-in for the DLNA SDK's browse result entry (com.baidu.cyberplayer.dlna.ContentItem).
package com.baidu.cyberplayer.dlna;

public class ContentItem {
    public enum ContentType {
        CONTAINER_ITEM, FILE_ITEM, RESOURCE_ITEM
    }

    protected ContentType contentType;
    protected String objectId;
    protected String parentId;
    protected String title;
    protected String protocolInfo;
    protected String resURL;

    public void setContentType(ContentType type) {
        contentType = type;
    }

    public void setObjectId(String id) {
        objectId = id;
    }

    public void setParentId(String id) {
        parentId = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProtocolInfo(String info) {
        protocolInfo = info;
    }

    public void setResURL(String url) {
        resURL = url;
    }
}
