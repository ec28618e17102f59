// Stand-in for the sign-in SDK's account binding mode.
package com.baidu.sapi2.social.config;

public enum BindType {
    IMPLICIT
}
