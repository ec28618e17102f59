/*
 * Declares an empty public interface with no constants or methods.
 */
package com.baidu.netdisk.filetransfer.transmitter.constant;

public interface NetworkExceptionCode {
}
