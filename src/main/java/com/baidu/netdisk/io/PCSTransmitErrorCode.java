package com.baidu.netdisk.io;

/**
 * Error codes for PCS transfers, all in the 31000s. They are separate from the NetdiskErrorCode
 * values.
 */
public interface PCSTransmitErrorCode {
    /**
     * 文件不存在
     */
    int FILE_DOES_NOT_EXISTS = 31066;

    /**
     * 用户没有登录
     */
    int USER_IS_NOT_LOGIN = 31042;

    /**
     * 用户没有授权
     */
    int USER_IS_NOT_AUTHORIZED = 31044;

    /**
     * 用户 BDUSS 无效
     */
    int BDUSS_IS_INVALID = 31041;

    /**
     * 用户不存在
     */
    int USER_NOT_EXISTS = 31045;

    /**
     * 文件没有授权
     */
    int FILE_IS_NOT_AUTHORIZED = 31064;

    /**
     * 对象不存在.
     */
    int OBJECT_NOT_EXISTS = 31202;

    /**
     * 文件 md5 不一致
     */
    int DIGEST_NOT_MATCH = 31327;
}
