package com.baidu.netdisk.ui.presenter;

import java.util.ArrayList;

/**
 * Plain holder. toString reads paths.get(0), so paths must hold at least one element.
 */
public class Wap2NetdiskData {
    public int type;
    public String uk;
    public String shareId;
    public String fsId;
    public ArrayList<String> paths;
    public String sekey;
    public String albumId;

    @Override
    public String toString() {
        // the share key is masked so it never ends up in logs
        return "UK = " + uk + "SHAREID = " + shareId + "Type = " + type + "mpath = " + paths.get(0) + "mFsid = " + fsId +
                "mSekey = " + (sekey == null ? null : "***") + "mAlbumId = " + albumId;
    }
}
