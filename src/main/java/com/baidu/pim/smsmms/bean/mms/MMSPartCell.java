/*
 * Holds one message part: its type, naming, charset, data and md5 strings, and a size that
 * defaults to 0.
 */
package com.baidu.pim.smsmms.bean.mms;

public class MMSPartCell {
    String type;
    String name;
    String cl;
    String cid;
    String chset;
    String data;
    String md5;
    int size = 0;

    public final String getData() {
        return data;
    }
    
    public final String getName() {
        return name;
    }

    public final String getType() {
        return type;
    }
}
