/*
 * Wraps a reply fetch answer, but the replies live in static lists shared by every instance.
 * getReplies on any object therefore returns the same list that the screens display.
 */
package com.baidu.feedback.sdk.android.model;

import java.util.ArrayList;
import java.util.List;

/** The unread replies; the list is shared, so a fetch adds only replies not held yet. */
public class ReplyList extends ApiResult {
    public static List<Reply> replies = new ArrayList<Reply>();
    public static List<Integer> replyIds = new ArrayList<Integer>();

    private int isLogin;
    private String uid;
    private String tmpMark;
    private int count;

    public List<Reply> getReplies() {
        return replies;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTmpMark(String tmpMark) {
        this.tmpMark = tmpMark;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the count as set, which need not match how many replies the shared list holds.
     */
    public int getCount() {
        return count;
    }
}
