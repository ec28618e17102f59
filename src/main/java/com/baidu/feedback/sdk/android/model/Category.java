/*
 * Plain holder of one category's id, button label and prompt, filled either through the
 * no-argument constructor and the setters or all at once.
 */
package com.baidu.feedback.sdk.android.model;

/** A feedback category: its id, button name and the hint shown in the content field. */
public class Category {
    private String categoryId;
    private String name;
    private String prompt;

    public Category() {
    }

    /**
     * SubmitView uses this form for its built-in categories, with ids "1" upward in array order.
     */
    public Category(String categoryId, String name, String prompt) {
        this.categoryId = categoryId;
        this.name = name;
        this.prompt = prompt;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }
}
