// Stand-in for a content directory container of the DLNA SDK (com.baidu.cyberplayer.utils).
package com.baidu.cyberplayer.utils;

import java.util.ArrayList;
import java.util.List;

public class ContentContainer extends ContentNode {
    private final List<ContentNode> nodes = new ArrayList<ContentNode>();
    private int searchable;

    public ContentContainer(String id, String parentId, String title) {
        super(id, parentId, title);
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public ContentNode getNode(int i) {
        return nodes.get(i);
    }

    public int getChildCount() {
        return nodes.size();
    }

    public int getSearchable() {
        return searchable;
    }
}
