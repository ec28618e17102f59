/*
 * Orders file rows held as ContentValues so that files come before directories, and rows of the
 * same kind sort by lower-cased file_name under a Chinese-locale Collator.
 */
package com.baidu.netdisk.provider;

import android.content.ContentValues;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ValuesComparator implements Comparator {
    final FileSystemProvider provider;

    ValuesComparator(FileSystemProvider on) {
        provider = on;
    }

    @Override
	public int compare(Object lhs, Object rhs) {
        return compareEntries((ContentValues)lhs,(ContentValues) rhs);	
    }
	
    /**
     * Returning 1 when only entry1 is a directory sorts directories after files; each entry needs
     * an isdir value, since the Boolean is unboxed.
     */
    public int compareEntries(ContentValues entry1, ContentValues entry2) {
        boolean dir1 = entry1.getAsBoolean("isdir");
        boolean dir2 = entry2.getAsBoolean("isdir");

        if (dir1 && !dir2) return 1;
        if (!dir1 && dir2) return -1;

        // 同类型时按名称排序
        return compareNames(entry1, entry2);
    }

    // 本地化文件名称排序
    private int compareNames(ContentValues entry1, ContentValues entry2) {
        // A new Collator is fetched per comparison; lower-casing first makes "B.txt" and "b.txt"
        // compare equal.
        Collator collator = Collator.getInstance(Locale.CHINA);
        String name1 = entry1.getAsString("file_name");
        String name2 = entry2.getAsString("file_name");

        return collator.compare(name1.toLowerCase(), name2.toLowerCase());
    }

}
