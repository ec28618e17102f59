/*
 * Server result codes: 0 is success, and failures use both negative and positive values; interface
 * fields are implicitly public static final.
 */
package com.baidu.netdisk.io;

public interface NetdiskErrorCode {

    int RESULT_SUCCESS = 0;
    int PARAM_ERROR = 2;
    /**
     * 10_001 is 10001, one above RESULT_FAILED; the underscore only groups digits.
     */
    int JSON_PARSE_ERROR = 10_001;

    /**
     * 未知错误
     */
    int RESULT_ERROR_UNKNOW = 102;

    int INVALID_COOKIE = 104;

    /**
     * cookie或key已经失效
     */
    int COOKIE_OUT_OF_DATE_NO_KEY = -4;

    /**
     * cookie|key|cookie和key失效
     */
    int COOKIE_OUT_OF_DATA_INVALID = -5;

    /**
     * 文件名格式错误
     */
    int FILE_OR_DIR_NAME_IVALID = -7;

    /**
     * 文件已存在
     */
    int FILE_ALREADY_EXIST = -8;

    /**
     * 文件或目录不存在
     */
    int FILE_OR_DIR_NOT_EXIST = -9;

    /**
     * 剩余容量满了.
     */
    int SPACE_FULL = -10;

    /**
     * 超级文件创建出错
     */
    int CREATE_SUPERFILE_FAILED = 10;

    /**
     * 磁盘空间不足
     */
    int FREE_SPACE_FULL = -29;

    /**
     * 失败
     */
    int RESULT_FAILED = 10_000;

}
