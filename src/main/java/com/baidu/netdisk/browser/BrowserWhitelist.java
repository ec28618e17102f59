/*
 * Lists the package names accepted as browser senders, which are also the only targets of reply
 * broadcasts.
 */
package com.baidu.netdisk.browser;

/**
 * @file BrowserWhitelist.java
 * @todo 百度浏览白名单
 */
public class BrowserWhitelist {
    public static final String[] packages = new String[] { "com.baidu.browser.apps" };
}
