/*
 * Two authentication modes; AccountUtils.authType starts as BDUSS.
 */
package com.baidu.netdisk.account;

/**
 * 帐号认证方式
 */
public enum AuthType {

    BDUSS,

    AccessToken
}
