/*
 * Status fields that every response parser here fills in: code, message, request id.
 */
package com.baidu.pimcontact.contact.bean;

public class RequestBean {
    public int errorCode;
    public String errorMessage;
    public String requestId;
}
