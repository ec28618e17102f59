/*
 * Names the relation codes carried in the type field of FollowInfo and HotUserInfo; valueOf()
 * returns the code, with -1 for no relation.
 */
package com.baidu.netdisk.personalpage.network.model;

public enum RelationTypeEnum {
    /**
     * 没有关系
     */
    NO_RELATION(-1),
    /**
     * 关注关系
     */
    FOLLOW(0),
    /**
     * 粉丝关系
     */
    FANS(1),
    /**
     * 互相粉丝关系
     */
    FOLLOW_EACHOTHER(2);

    private int value;

    RelationTypeEnum(int value) {
        this.value = value;
    }

    public int valueOf() {
        return this.value;
    }
}
