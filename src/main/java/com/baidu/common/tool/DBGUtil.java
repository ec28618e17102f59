/*
 * Logs the current call stack by logging a new Throwable made only for that.
 */
package com.baidu.common.tool;

import com.baidu.commoncontact.tool.BaiduLogUtil;

/**
 * 调试辅助：打印当前调用栈
 */
public class DBGUtil {
    public static void printStack() {
        BaiduLogUtil.printException(new Throwable("stack"));
    }
}
