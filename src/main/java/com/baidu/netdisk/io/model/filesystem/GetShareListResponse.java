/*
 * Response holding a flat list of shared File entries; toString joins each entry's string with no
 * separator, or falls back to the base class text when the list is null or empty.
 */
package com.baidu.netdisk.io.model.filesystem;

import java.util.ArrayList;

/**
 * 获取全部(文件不分层)分享文件列表Response
 * 
 */
public class GetShareListResponse extends Response {
    private static final String TAG = "GetShareListResponse";

    public ArrayList<File> list;

    @Override
    public String toString() {
        String s = "";
        if (list != null && list.size() > 0) {
            int count = list.size();
            for (int index = 0; index < count; index++) {
                File item = list.get(index);
                s += item.toString();
            }
        } else {
            s = super.toString();
        }
        return s;
    }
}
