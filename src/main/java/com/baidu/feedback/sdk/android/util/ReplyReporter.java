/*
 * Stores a set of reply ids as one comma-joined string in the shared "feedback_sdk" preferences.
 * Taking the ids clears the key, so each id is handed out once until it is saved again. Both
 * methods lock on the class, so a save cannot interleave with a take.
 */
package com.baidu.feedback.sdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Keeps the ids of read replies whose report failed, to report them with the next one. */
public class ReplyReporter {
    private static final String PREFS = "feedback_sdk";
    private static final String KEY_IDS = "unreported_reply_ids";

    public static synchronized void saveReplyIds(Context context, List<Integer> ids) {
        // Merges the new ids into whatever is saved, then rewrites the full set, because
        // takeReplyIds has just cleared the key. Duplicates are skipped; for example, saved 3,5
        // plus new 5,7 stores 3,5,7.
        List<Integer> all = takeReplyIds(context);
        for (Integer id : ids) {
            if (!all.contains(id)) {
                all.add(id);
            }
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_IDS, TextUtils.join(",", all)).commit();
    }

    /** The saved ids; they are removed, a failed report saves them again. */
    public static synchronized List<Integer> takeReplyIds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        List<Integer> ids = new ArrayList<Integer>();
        String saved = prefs.getString(KEY_IDS, "");
        // An empty saved string splits into no parts, so nothing saved yields an empty list.
        for (String id : TextUtils.split(saved, ",")) {
            ids.add(Integer.valueOf(id));
        }
        prefs.edit().remove(KEY_IDS).commit();
        return ids;
    }
}
