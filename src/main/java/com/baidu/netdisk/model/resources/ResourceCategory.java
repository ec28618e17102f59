/*
 * Immutable list entry built from an enum constant; only the constant's int value is kept, so type
 * compares directly with API type codes.
 */
package com.baidu.netdisk.model.resources;

/**
 * One entry of the resource category list: its list id, category value and shown name.
 */
public class ResourceCategory {

    public final int id;

    public final int type;

    public final String name;

    /**
     * category must not be null, since its value is read here.
     */
    public ResourceCategory(int id, ResourceCategoryEnum category, String name) {
        this.id = id;
        this.type = category.getValue();
        this.name = name;
    }
}
