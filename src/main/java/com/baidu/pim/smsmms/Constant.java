package com.baidu.pim.smsmms;

/**
 * 恢复任务各步骤的耗时比例（MD5列表下载 : 消息下载）
 */
public class Constant {
    /** 单一类型：MD5, 下载 */
    public static final int[] RECOVER_FACTORY = {1, 4};
    /** 短信和彩信：短信MD5, 短信下载, 彩信MD5, 彩信下载 */
    public static final int[] RECOVER_BOTH_FACTOR = {1, 4, 1, 4};
}
