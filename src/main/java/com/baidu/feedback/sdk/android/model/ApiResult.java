/*
 * Holds the header fields every feedback answer shares, and the subclasses add the fields of their
 * own action. Callers test isSuccess and read the errno through getCode. from and product are
 * written through setters only.
 */
package com.baidu.feedback.sdk.android.model;

/**
 * Common part of every feedback server answer; code is the server's errno (0 for success, -1
 * when the request failed).
 */
public class ApiResult {
    private boolean success;
    private int errno;
    private String from;
    private String product;
    private String action;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public int getCode() {
        return errno;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
