/*
 * Response carrying a short URL's listing and share metadata, with the listed entries held as File
 * objects.
 */
package com.baidu.netdisk.io.model.filesystem;

import java.util.ArrayList;

public class ShortUrlInfoResponse extends Response {
    private static final String TAG = "ShortUrlInfoResponse";

    public ArrayList<File> list;

    public String dir;

    public int page;

    public int root;

    public String shareid;

    public String fid;

    public String uk;

    public int type;

    public String longurl;

    public String prod_type;

    public int third;

    @Override
    public String toString() {
        // With at least one entry, returns the entries' toString results joined with no separator,
        // so two entries printing "A" and "B" give "AB". A null or empty list falls back to
        // Response.toString.
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                sb.append(list.get(i).toString());
            }

            return sb.toString();
        }

        return super.toString();
    }
}
