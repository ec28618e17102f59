/*
 * Pairs each category with its API type code and maps codes back with a linear search over
 * values().
 */
package com.baidu.netdisk.model.resources;

/**
 * Categories of the hot resource lists; the value is the type the resource API takes.
 */
public enum ResourceCategoryEnum {
    VIDEO(1),
    MUSIC(2),
    IMAGE(3),
    BOOK(4),
    OTHER(6);

    private final int value;

    ResourceCategoryEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Gives the category of the given value, or OTHER when none has it.
     */
    public static ResourceCategoryEnum fromType(int type) {
        // A code with no constant, such as 5, falls back to OTHER (6), so the result is never
        // null.
        for (ResourceCategoryEnum category : values()) {
            if (category.value == type) {
                return category;
            }
        }
        return OTHER;
    }
}
