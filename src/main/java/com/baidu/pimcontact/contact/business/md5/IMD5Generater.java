/*
 * Feeds items through addContent; generate returns a key and byte-array pair.
 */
package com.baidu.pimcontact.contact.business.md5;

import android.util.Pair;

public interface IMD5Generater<T> {
    void addContent(T t);

    //<Pair<key,val>>
    Pair<String, byte[]> generate();
}
