/*
 * Immutable value built by SubmitTask from the fragment's fields; ApiRequest turns it into the
 * content, contact and category_id fields.
 */
package com.baidu.feedback.sdk.android.model;

/** One feedback message: text, the user's contact and the chosen category. */
public class Content {
    private final String content;
    private final String contactWay;
    private final String categoryId;

    public Content(String content, String contactWay, String categoryId) {
        this.content = content;
        this.contactWay = contactWay;
        this.categoryId = categoryId;
    }

    public String getContent() {
        return content;
    }

    public String getContactWay() {
        return contactWay;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
