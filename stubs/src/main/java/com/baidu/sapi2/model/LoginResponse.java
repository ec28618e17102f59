// Stand-in for the sign-in SDK's login answer: the session the stand-in made for the account.
package com.baidu.sapi2.model;

public class LoginResponse {
    public String mUsername;
    public String mUid;
    public String mBduss;
    public String mEmail;
    public String mPtoken;
    public String mStoken;
    public String mAuth;
    public int mWeakPass;
    /** Set when a verify code is needed; the stand-in never asks for one. */
    public String mVcodeStr;
}
