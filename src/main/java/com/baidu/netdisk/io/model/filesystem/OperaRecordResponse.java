/*
 * Serializable response with a time string and a list of FileList groups, each with a type, a
 * numeric time and FileListItem entries giving a path and a name.
 */
package com.baidu.netdisk.io.model.filesystem;

import java.io.Serializable;
import java.util.List;

public class OperaRecordResponse extends Response implements Serializable {

    private static final long serialVersionUID = 4594391460070556939L;
    private static final String TAG = "OperaRecordResponse";

    public String time;

    public static class FileListItem {
        public String path;
        public String name;
    }

    public static class FileList {
        public int type;
        public long time;
        public List<FileListItem> filelist;
    }

    public List<FileList> list;

}
