/*
 * Collects into list every pair from list2 whose byte value equals, byte for byte, one of the
 * changed ids. The scan is nested and follows the order of changedIdList, so an id given twice, or
 * several pairs sharing one value, add the same pair more than once.
 */
package com.baidu.pimcontact.contact.util;

import android.util.Pair;

import java.util.List;

public class FullMD5Util {
    public static void fillChangedIdList(List<Pair<String, byte[]>> list, List<Pair<String, byte[]>> list2, List<byte[]> changedIdList) {
        if (changedIdList != null && !changedIdList.isEmpty()) {
            for (byte[] changedId : changedIdList) {
                for (Pair<String,byte[]> p : list2) {
                    if (isEqual(changedId, p.second)) {
                        list.add(p);
                    }
                }
            }
        }
    }
    
    private static boolean isEqual(byte[] bs, byte[] bs2) {
        boolean result = false;
        if (bs.length == bs2.length) {
            result = true;
            for (int i = 0, n = bs.length; i < n; i++) {
                if (bs[i] != bs2[i]) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
