/*
 * A Throwable that carries an integer code with its message and optional cause; the no-argument
 * constructor leaves code at 0. It does not extend Exception, so catch (Exception) blocks do not
 * catch it.
 */
package com.baidu.netdisk.filetransfer.transmitter.throwable;

/**
 * <p>
 * 自动重试业务错误处理.
 */
@SuppressWarnings("serial")
public class Retry extends Throwable {
    public int code;

    public Retry() {
    }

    public Retry(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public Retry(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

}
