/*
 * Integer result codes used by the client, its listeners and response beans: fixed values for
 * success (0), a default error (-1), HTTP-style 200 and 300, and an invalid-token code (110), plus
 * a block of SDK codes counted up from a private base.
 */
package com.baidu.pimcontact;

public class ErrorCode {
    private static final int ERROR_CODE_BASE = 39000;

    /**
     * Equals 39300, so the SDK codes below run from 39301 to 39307 and cannot collide with the
     * small fixed values above.
     */
    private static final int ERROR_PIM_BASE = 300 + ERROR_CODE_BASE;

    public static final int ERROR_DEFAULTERROR = -1;

    public static final int NO_ERROR = 0;

    public static final int ERROR_HTTP_OK = 200;

    public static final int ERROR_HTTP_PARTIAL_OK = 300;

    public static final int ERROR_INVALID_ACCESS_TOKEN = 110;

    public static final int ERROR_LISTENER_NULL = 1 + ERROR_PIM_BASE;

    public static final int ERROR_LISTENER_ALREADY_RUNNING = 2 + ERROR_PIM_BASE;

    public static final int ERROR_PIM_CANCED = 3 + ERROR_PIM_BASE;

    public static final int ERROR_PIM_NETWORK = 4 + ERROR_PIM_BASE;

    public static final int ERROR_PIM_FAIL = 5 + ERROR_PIM_BASE;

    public static final int ERROR_PIM_UNKNOW = 6 + ERROR_PIM_BASE;

    public static final int ERROR_PIM_JASON_PARSE_FAIL = 7 + ERROR_PIM_BASE;

}
