package com.baidu.netdisk.ui.bean;

/**
 * 所有文件列表的排序方式的枚举类
 * 
 */
public enum FileSortType {
    /** 按文件名排序 */
    EFileName,
    
    /** 按文件时间排序 */
    EFileTime
}
