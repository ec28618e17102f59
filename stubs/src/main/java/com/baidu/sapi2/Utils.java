// Stand-in for the sign-in SDK's input checks.
package com.baidu.sapi2;

public class Utils {
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isValidPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isValidPassword(String text) {
        return text != null && text.matches("\\S{6,14}");
    }

    public static boolean isValidSmsCode(String text) {
        return text != null && text.matches("\\d{6}");
    }
}
