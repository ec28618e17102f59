/*
 * Carries a numeric error code along with a message, and puts the code in front of every message
 * it reports.
 */
package com.baidu.netdisk.io.exception;

public class RemoteException extends Exception {

    private static final long serialVersionUID = -1460894893738016580L;
    private int mErrorCode;

    public RemoteException(int errorCode, String exceptionMessage) {
        super(exceptionMessage);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    @Override
    public String getMessage() {
        // For example, code 5 with message "x" gives "errorCode = 5 x". A null message prints as
        // "null" because of string concatenation.
        return "errorCode = " + mErrorCode + " " + super.getMessage();
    }
}
