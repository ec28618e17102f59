/*
 * A checked exception that pairs an integer code with a message and optional cause, so callers can
 * branch on the code instead of the text; the no-argument constructor leaves code at 0.
 */
package com.baidu.netdisk.filetransfer.transmitter.throwable;

/**
　* <p> 停止请求异常</p>
 */
public class StopRequestException extends Exception {
    private static final long serialVersionUID = 3600587640602555997L;
    
    public int code;

    public StopRequestException() {
    }

    public StopRequestException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public StopRequestException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

}
