/*
 * Holds one message id with the user's text and the team's answer, plus two static values shared
 * by the whole feedback module.
 */
package com.baidu.feedback.sdk.android.model;

import java.util.ArrayList;
import java.util.List;

/** A reply of the product team to one feedback message. */
public class Reply {
    /** Ids of replies read here; the server is told, and they are skipped when fetched again. */
    public static List<Integer> readIds = new ArrayList<Integer>();
    /** Whether replies are fetched and shown at all. */
    public static boolean setting = true;

    private int id;
    private String content;
    private String reply;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * ReplyListView shows this text as the row label, and DetailView shows it under the user's
     * text.
     */
    public String getReply() {
        return reply;
    }
}
