/*
 * Carries an album's file listing: the inherited errno and action, a count, and a list of FeedFile
 * entries. Because count and list have no SerializedName, Gson maps them by field name.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

import java.util.ArrayList;

public class GetAlbumFileListResponse extends Response {
    private static final String TAG = "GetAlbumFileListResponse";

    public int count;

    public ArrayList<FeedFile> list;

    @Override
    public String toString() {
        return "GetAlbumFileListResponse [errno=" + errno + ", action="
                + action + ", count=" + count + ", list=" + list + "]";
    }
}
