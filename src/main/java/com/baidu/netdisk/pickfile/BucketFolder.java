package com.baidu.netdisk.pickfile;

import com.baidu.netdisk.util.FileHelper;

import java.util.List;

/**
 * Represent a folder contains media files
 */
public class BucketFolder {
    /**
     * the count of media items
     */
    private int count;
    /**
     * folder name
     */
    private String name;
    /**
     * bucket id
     */
    private String bucketId;
    /**
     * path of items
     */
    private List<String> paths;
    /**
     * folder path of first item;
     */
    private String firstPath;

    public BucketFolder(int count, String name, String bucketId, List<String> paths) {
        this.count = count;
        this.name = name;
        this.bucketId = bucketId;
        // The list is kept as given, so later changes to it are visible through getPaths().
        this.paths = paths;
        // paths must not be empty, because get(0) throws on an empty list. firstPath holds the
        // parent directory of the first path.
        this.firstPath = FileHelper.getParentDirectory(paths.get(0));
    }

    int getCount() {
        return count;
    }

    String getName() {
        return name;
    }

    String getBucketId() {
        return bucketId;
    }

    List<String> getPaths() {
        return paths;
    }

    String getFirstPath() {
        return firstPath;
    }
}
