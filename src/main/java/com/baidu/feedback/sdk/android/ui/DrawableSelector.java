/*
 * Looks drawables up by name at run time and combines two of them into a pressed-state selector.
 * The static screenSize is shared by every instance.
 */
package com.baidu.feedback.sdk.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The feedback screens' art, the app's drawables named "feedback_" + name.
 */
public class DrawableSelector {
    /** Screen size as "widthxheight", as the feedback screen measured it. */
    static String screenSize;
    private final Context context;

    public DrawableSelector(Context context) {
        this.context = context;
    }

    public static void setScreenSize(String size) {
        screenSize = size;
    }

    @SuppressWarnings("deprecation")
    public Drawable getDrawable(String name, Context context) {
        // getIdentifier returns 0 when no such drawable exists, which gives null rather than an
        // exception; for example, "disable" looks up feedback_disable.
        int id = context.getResources().getIdentifier("feedback_" + name, "drawable",
                context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /** names[0] is the normal state, names[1] the pressed one. */
    public Drawable getSelector(String[] names) {
        StateListDrawable selector = new StateListDrawable();
        // The pressed entry goes in first because a StateListDrawable uses the first matching
        // entry, and the empty set matches every state. names needs at least two entries.
        selector.addState(new int[] {android.R.attr.state_pressed}, getDrawable(names[1], context));
        selector.addState(new int[0], getDrawable(names[0], context));
        return selector;
    }
}
