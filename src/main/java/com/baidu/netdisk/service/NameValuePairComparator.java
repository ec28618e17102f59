/*
 * Sorts NameValuePair objects by name alone, using case-sensitive String order. Values are
 * ignored, so pairs sharing a name compare equal.
 */
package com.baidu.netdisk.service;

import java.util.Comparator;

import org.apache.http.NameValuePair;

class NameValuePairComparator implements Comparator<Object> {

    final FileSystemService service;

    NameValuePairComparator(FileSystemService service) {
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
