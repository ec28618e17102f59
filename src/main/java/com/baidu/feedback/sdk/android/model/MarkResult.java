/*
 * Carries the parsed temporary mark along with the shared result fields; isLogin is stored but has
 * no getter here.
 */
package com.baidu.feedback.sdk.android.model;

/** The mark the server gives a device without account, to find its replies again. */
public class MarkResult extends ApiResult {
    private int isLogin;
    private String tmpMark;

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setTmpMark(String tmpMark) {
        this.tmpMark = tmpMark;
    }

    public String getTmpMark() {
        return tmpMark;
    }
}
