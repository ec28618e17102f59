/*
 * Checked exception for message tasks that keeps an error code and passes its message text to
 * Exception as well, so getErrorMessage and getMessage agree.
 */
package com.baidu.pim.smsmms;

/**
 * 短信彩信任务异常，带错误码；39303表示用户取消
 */
public class MessageException extends Exception {
    private final int mErrorCode;
    private final String mErrorMessage;

    public MessageException(int errorCode, String errorMessage) {
        super(errorMessage);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
