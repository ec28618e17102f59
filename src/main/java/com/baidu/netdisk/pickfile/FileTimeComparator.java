package com.baidu.netdisk.pickfile;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * the class defines the method of sorting files according file's modified time
 * @ClassName:  FileTimeComparator
 */
public class FileTimeComparator implements Comparator {

    public Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByTime((FileItem) obj1, (FileItem) obj2);
    }

    public int compareByTime(FileItem fileItem1, FileItem fileItem2) {
        // Sorts newest first. Only the sign of the long difference is used, so nothing is
        // truncated to int.
        long time = fileItem1.getModifiedTime() - fileItem2.getModifiedTime();
        if (time == 0) {
            return 0;
        }
        return time > 0 ? -1 : 1;
    }

}
