/*
 * Adds to the base response the count of matching entries, the query time and the entries listed
 * in an archive.
 */
package com.baidu.netdisk.io.model.filesystem;

import java.util.ArrayList;

public class UnzipResponse extends Response {

    public int total; // 符合条件的文件（夹）总数
    public float time; // 查询消耗时间
    public ArrayList<UnzipFileInfo> list; // 文件列表

    @Override
    public String toString() {
        return "UnzipResponse [total=" + total + ", time=" + time + ", list="
                + list + "]";
    }
}
