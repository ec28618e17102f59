/*
 * Orders FileItems by name. Any item whose trimmed name equals the default download folder string
 * resource comes first. The remaining items are compared case-insensitively with a Chinese-locale
 * collator.
 */
package com.baidu.netdisk.pickfile;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.xcloud.netdisk.R;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * the class defines the method of sorting files
 *
 * @ClassName: FileNameComparator
 */
public class FileNameComparator implements Comparator {

    public Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByName((FileItem) obj1, (FileItem) obj2);
    }

    public int compareByName(FileItem fileItem1, FileItem fileItem2) {
        // The resource is read on every comparison, so the app context must be available while
        // sorting.
        String DefaultDownloadFolderName = NetDiskApplication.getAppContext()
                .getResources().getString(R.string.default_download_folder_name);
        if (fileItem1.getName().trim().equals(DefaultDownloadFolderName)
                && !fileItem2.getName().trim().equals(DefaultDownloadFolderName)) {
            return -1;
        } else if (!fileItem1.getName().trim().equals(DefaultDownloadFolderName)
                && fileItem2.getName().trim().equals(DefaultDownloadFolderName)) {
            return 1;
        } else {
            // When both items are the download folder, or neither is, the collator decides. Names
            // are lowercased here but not trimmed.
            return collator.compare(fileItem1.getName().toLowerCase(),
                    fileItem2.getName().toLowerCase());
        }
    }

}
