/*
 * Flattens a list of string maps into one order-independent string: each entry becomes key plus
 * value, and all entries are sorted and concatenated.
 */
package com.baidu.pimcontact.contact.business.md5.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * <pre>
 * listmap的时候，必须保证每个map的内容是唯一的
 * </pre>
 */

public class ListMapParser implements IParse<ArrayList<HashMap<String, String>>> {
    @Override
    public String parse(ArrayList<HashMap<String, String>> mapList) {
        // A null or empty list yields the empty string.
        String res = "";
        if (mapList != null && !mapList.isEmpty()) {
            List<String> tmp = new ArrayList<String>();
            for (HashMap<String, String> hashMap : mapList) {
                Set<String> valSet = hashMap.keySet();
                // Entries from all maps are pooled before sorting; e.g. maps {b=2} and {a=1} give
                // a1b2 whatever order the maps or keys come in.
                for (String key : valSet) {
                    tmp.add(key + hashMap.get(key));
                }
            }
            //listmap的内容不能乱序，导致每次产生的md5结果不同
            Collections.sort(tmp);
            StringBuilder sb = new StringBuilder();
            for (String val : tmp) {
                sb.append(val);
            }
            res = sb.toString();
        }
        return res;
    }
}
