/*
 * Filters directory listings down to file names that the compiled pattern finds, anchored at the
 * start of the name by the leading caret.
 */
package com.baidu.netdisk.service;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

class ApkFileFilter implements FilenameFilter {

    final FileSystemService service;

    final Pattern apkPattern;

    ApkFileFilter(FileSystemService service) {
        this.service = service;
        // Compiled once per filter so each accept call reuses it; nothing in the pattern anchors
        // the end of the name.
        apkPattern = Pattern.compile("^BaiduYun_\\d+_\\d?\\_{0,}\\S{0,}[v|ad|f|a|p]{0,}.apk");
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (apkPattern.matcher(filename).find()) {
            return true;
        }
        return false;
    }

}
