/*
 * Holds one attachment's name, bytes and uri in package-visible fields; the two-argument
 * constructor leaves uri null.
 */
package com.baidu.pim.smsmms.bean.mms;

/**
 * 彩信附件的二进制内容
 */
public class BinaryPart {
    String name;
    byte[] data;
    String uri;

    public BinaryPart() {
    }

    public BinaryPart(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
