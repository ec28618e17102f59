/*
 * Null-tolerant emptiness checks for collections, plus splitList, which cuts a list into
 * consecutive pages of pageSize elements.
 */
package com.baidu.netdisk.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static List<?>[] splitList(List<?> list, int pageSize) {
        List<?>[] subLists = null;
        if (isNotEmpty(list) && pageSize > 0) {
            // Rounds up: 7 elements with pageSize 3 give 3 pages, [0,3), [3,6) and [6,7), and each
            // page is copied into its own ArrayList. A null or empty list, or a pageSize of 0 or
            // less, returns null rather than an empty array.
            int pageNum = list.size() % pageSize == 0 ?
                    list.size() / pageSize : list.size() / pageSize + 1;
            subLists = new ArrayList<?>[pageNum];
            for (int i = 0; i < pageNum; i++) {
                int start = i * pageSize;
                int end = (i + 1) * pageSize;
                if (i + 1 == pageNum) {
                    end = list.size();
                }
                subLists[i] = new ArrayList<Object>(list.subList(start, end));
            }
        }
        return subLists;
    }
}
