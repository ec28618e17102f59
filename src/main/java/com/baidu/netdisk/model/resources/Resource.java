/*
 * A plain data holder: every field is public and mutable with no checks, so callers fill and read
 * the fields directly.
 */
package com.baidu.netdisk.model.resources;

/**
 * A favorite (hot) resource as the favorite_resource table stores it.
 */
public class Resource {

    public long sid;

    public String title;

    public String description;

    public String url;

    public String logoUrl;

    public String originalUrl;

    public int category;

    public boolean isDir;

    public String parentPath;
}
