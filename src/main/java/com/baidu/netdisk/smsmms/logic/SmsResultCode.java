/*
 * Declares four nested interfaces with no members, named for error codes, result keys, status
 * codes and sync types.
 */
package com.baidu.netdisk.smsmms.logic;

public class SmsResultCode {

    public interface IErrorCode {
    }

    public interface IResultKey {
    }

    public interface IStatusCode {
    }

    public interface ISyncType {
    }
}
