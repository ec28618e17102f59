// Stand-in for a content directory node of the DLNA SDK (com.baidu.cyberplayer.utils.ContentNode).
package com.baidu.cyberplayer.utils;

public abstract class ContentNode {
    private final String id;
    private final String parentId;
    private final String title;

    protected ContentNode(String id, String parentId, String title) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isContainer() {
        return this instanceof ContentContainer;
    }

    public boolean isItem() {
        return this instanceof ContentEntry;
    }
}
