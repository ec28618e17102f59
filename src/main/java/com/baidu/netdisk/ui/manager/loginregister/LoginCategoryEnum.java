/*
 * Lists the kinds of account identifier a last login used, each tied to a fixed integer code read
 * through getCode.
 */
package com.baidu.netdisk.ui.manager.loginregister;

/**
 * 标识上一次登陆的帐号类型
 */
public enum LoginCategoryEnum {
    EMAIL(0),
    PHONE(1),
    USERNAME(2);

    private int code;

    private LoginCategoryEnum(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
