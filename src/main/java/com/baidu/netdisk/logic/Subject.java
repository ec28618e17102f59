package com.baidu.netdisk.logic;

/**
 * 主题（通知发布者）
 * 
 * 
 */
public interface Subject {
}
