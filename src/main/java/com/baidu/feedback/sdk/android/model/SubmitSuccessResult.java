/*
 * Adds the marked id list to the shared result fields; the setter keeps the given list itself.
 */
package com.baidu.feedback.sdk.android.model;

import java.util.List;

/** Answer to the report of read replies: the ids the server marked. */
public class SubmitSuccessResult extends ApiResult {
    private List<Integer> msgIds;

    public void setMsgIds(List<Integer> msgIds) {
        this.msgIds = msgIds;
    }
}
