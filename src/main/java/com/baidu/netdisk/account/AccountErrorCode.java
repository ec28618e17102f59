/*
 * Declares an empty interface that has no constants and no methods.
 */
package com.baidu.netdisk.account;

public interface AccountErrorCode {
}
