/*
 * Sorts a string list in place and concatenates it, so b, a gives ab; a null or empty list gives
 * the empty string.
 */
package com.baidu.pimcontact.contact.business.md5.parser;

import java.util.ArrayList;
import java.util.Collections;

public class ListParser implements IParse<ArrayList<String>> {

    @Override
    public String parse(ArrayList<String> strings) {
        String res = "";
        if (strings != null && !strings.isEmpty()) {
            Collections.sort(strings);
            StringBuilder sb = new StringBuilder();
            for (String val : strings) {
                sb.append(val);
            }
            res = sb.toString();
        }
        return res;
    }
}
