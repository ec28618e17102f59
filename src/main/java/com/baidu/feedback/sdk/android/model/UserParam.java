/*
 * Settings bean read by the feedback screens. It holds the product user data the requests need,
 * the look, and switches for stats, replies and the first category. All three switches start true,
 * while userSet and producUserParam stay null until set.
 */
package com.baidu.feedback.sdk.android.model;

/** Everything the host app hands the feedback screen. */
public class UserParam {
    private boolean statsEnabled = true;
    private String productName;
    private ProducUserParam producUserParam;
    private UserSet userSet;
    private boolean replySetting = true;
    private boolean firstCategory = true;
    private String content;

    public boolean isStatsEnabled() {
        return statsEnabled;
    }

    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * SubmitView fetches categories and replies only when this is non-null.
     */
    public ProducUserParam getProducUserParam() {
        return producUserParam;
    }

    public void setProducUserParam(ProducUserParam producUserParam) {
        this.producUserParam = producUserParam;
    }

    public UserSet getUserSet() {
        return userSet;
    }

    public void setUserSet(UserSet userSet) {
        this.userSet = userSet;
    }

    public boolean getReplySetting() {
        return replySetting;
    }

    /** False: the last category is chosen and the content field starts with getContent(). */
    public boolean useFirstCategory() {
        return firstCategory;
    }

    public String getContent() {
        return content;
    }
}
