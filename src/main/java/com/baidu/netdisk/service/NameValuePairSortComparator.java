/*
 * Orders NameValuePair objects by name only, with case-sensitive String comparison. A null name
 * throws NullPointerException, and equal names compare as zero.
 */
package com.baidu.netdisk.service;

import java.util.Comparator;

import org.apache.http.NameValuePair;

class NameValuePairSortComparator implements Comparator<Object> {

    final FileSystemService service;

    NameValuePairSortComparator(FileSystemService service) {
        this.service = service;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByName((NameValuePair)obj1, (NameValuePair)obj2);
    }

    public int compareByName(NameValuePair pair1, NameValuePair pair2) {
        return pair1.getName().compareTo(pair2.getName());
    }

}
