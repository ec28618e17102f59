// Stand-in for a content directory item of the DLNA SDK (com.baidu.cyberplayer.utils.ContentEntry).
package com.baidu.cyberplayer.utils;

import java.util.ArrayList;
import java.util.List;

public class ContentEntry extends ContentNode {
    private final List<ContentResource> resources = new ArrayList<ContentResource>();
    private ContentResource extraResource;
    private String date = "";
    private long size;

    public ContentEntry(String id, String parentId, String title, String date, long size) {
        super(id, parentId, title);
        this.date = date;
        this.size = size;
    }

    public List<ContentResource> getResourceList() {
        return resources;
    }

    public ContentResource getResource(int i) {
        return resources.get(i);
    }

    public ContentResource getExtraResource() {
        return extraResource;
    }

    public String getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }

    public String getProtocolInfo() {
        return resources.isEmpty() ? "" : resources.get(0).getProtocolInfo();
    }

    public String getResURL() {
        return resources.isEmpty() ? "" : resources.get(0).getUrl();
    }

    public String getMimeType() {
        return resources.isEmpty() ? "" : resources.get(0).getMimeType();
    }
}
