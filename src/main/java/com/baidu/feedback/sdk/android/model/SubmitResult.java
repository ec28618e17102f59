/*
 * Answer to a submit: the shared result fields plus a stored isLogin flag.
 */
package com.baidu.feedback.sdk.android.model;

public class SubmitResult extends ApiResult {
    private int isLogin;

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }
}
