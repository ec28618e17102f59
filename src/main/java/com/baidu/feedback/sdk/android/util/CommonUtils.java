/*
 * Two unrelated helpers. One drains an InputStream into a UTF-8 string. The other stores and reads
 * back one string in the private "feedback_sdk" preferences, a file that ReplyReporter and
 * StatsManager also use under their own keys.
 */
package com.baidu.feedback.sdk.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {
    private static final String PREFS = "feedback_sdk";
    private static final String KEY_TMP_MARK = "tmp_mark";

    /**
     * Copies 4096-byte chunks until read returns -1, then decodes everything at once as UTF-8. The
     * stream is left open for the caller to close.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The server's mark for a user without account; sent with later requests. */
    public static void saveTmpMark(Context context, String tmpMark) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TMP_MARK, tmpMark)
                .commit();
    }

    public static String getTmpMark(Context context) {
        // Returns null until saveTmpMark has stored a value.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TMP_MARK, null);
    }
}
