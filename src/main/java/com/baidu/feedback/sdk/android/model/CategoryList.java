/*
 * Keeps fetched categories in one static list that every instance and reader shares.
 */
package com.baidu.feedback.sdk.android.model;

import java.util.ArrayList;
import java.util.List;

/** The categories last fetched; kept for the next feedback screen. */
public class CategoryList extends ApiResult {
    public static List<Category> categories = new ArrayList<Category>();

    /**
     * Replaces the contents in place, so references taken earlier see the new items. A null list
     * throws after the clear.
     */
    public void setCategories(List<Category> list) {
        categories.clear();
        categories.addAll(list);
    }
}
