/*
 * Mutable holder for a status code, a status text and a free-form message, filled either through
 * the three-argument constructor or through the setters.
 */
package com.baidu.pimcontact;

public class PimEndBean {
    /**
     * 当前状态码
     */
    private int mStatusCode;

    /**
     * 当前状态信息
     */
    private String mStatusMessage;

    /**
     * 当前信息
     */
    private String mMessage;

    /**
     * Leaves the status code at 0, the same value as ErrorCode.NO_ERROR, and both strings null.
     */
    public PimEndBean() {
    }

    public PimEndBean(int statusCode, String statusMsg, String message) {
        this.mStatusCode = statusCode;
        this.mStatusMessage = statusMsg;
        this.mMessage = message;
    }

    public final String getMessage() {
        return mMessage;
    }

    public final int getStatusCode() {
        return mStatusCode;
    }

    public final String getStatusMessage() {
        return mStatusMessage;
    }

    public final void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public final void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    public final void setStatusMessage(String mStatusMessage) {
        this.mStatusMessage = mStatusMessage;
    }

}
