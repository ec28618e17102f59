/*
 * Orders file-system entries with directories first, then by filename. The raw compare casts both
 * arguments to File, so a non-File element throws ClassCastException.
 */
package com.baidu.netdisk.service;

import com.baidu.netdisk.io.model.filesystem.File;

import java.util.Comparator;

class FileNameComparator implements Comparator<Object> {

    final FileSystemService service;

    FileNameComparator(FileSystemService service) {
        this.service = service;

    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareFiles((File)obj1,(File)obj2);
    }

    /**
     * 先按照是否是文件夹排序，在按照文件名英文字母排序
     * @return 小于0表示file1排在file2的前面
     */
    public int compareFiles(File file1, File file2) {
        // Example: isDir 1 against 0 gives 1, which is negated to -1, so the entry with the larger
        // isDir sorts first. Ties fall back to case-sensitive filename order.
        int compare = file1.isDir - file2.isDir;
        if (compare == 0) {
            return file1.filename.compareTo(file2.filename);
        }
        return -compare;
    }

}
