/*
 * Plain holder for an avatar's bytes, digest, URL and luid.
 */
package com.baidu.pimcontact.contact.bean.contacts;

public class Avatar {
    public byte[] bytes;
    public String hmd5;
    public String hurl;
    public String luid;
}
