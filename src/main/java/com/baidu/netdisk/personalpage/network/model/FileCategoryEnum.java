/*
 * Maps category names to the numeric codes the feed models carry: 0 to 7 match the list on
 * Feed.category and FeedFile.category, with 1000 for an album and -1 for an empty album.
 */
package com.baidu.netdisk.personalpage.network.model;

public enum FileCategoryEnum {
    /**
     * 没有过滤
     */
    NO_FILTER(0),
    /**
     * 视频
     */
    VEDIO(1),
    /**
     * 音乐
     */
    MUSIC(2),
    /**
     * 图片
     */
    IMAGE(3),
    /**
     * 文档
     */
    DOCUMENT(4),
    /**
     * 应用
     */
    APPLICATION(5),
    /**
     * 其它
     */
    OTHER(6),
    /**
     * 种子
     */
    BT(7),
    /**
     * 相册
     */
    ALBUM(1000),
    /**
     * 空相册
     */
    ALBUM_EMPTY(-1);

    private int value;

    FileCategoryEnum(int value) {
        this.value = value;
    }

    /**
     * Returns the numeric code; unlike the static valueOf(String) that every enum has, this takes
     * no argument.
     */
    public int valueOf() {
        return this.value;
    }
}
