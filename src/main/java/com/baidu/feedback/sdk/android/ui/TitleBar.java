/*
 * Lays out a horizontal bar built in code: a back button, a centered white title and an image slot
 * on the right. Each screen takes the buttons through the getters to attach its own listeners or
 * to hide the right one.
 */
package com.baidu.feedback.sdk.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.feedback.sdk.android.model.UserSet;
import com.baidu.xcloud.netdisk.R;

/** Title row of the feedback screens: back button, title and an optional right button. */
public class TitleBar extends LinearLayout {
    private final Button leftButton;
    private final ImageView rightButton;

    public TitleBar(Context context, UserSet userSet, int titleRes) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A null UserSet falls back to a fresh UserSet's default color.
        setBackgroundColor(userSet != null ? userSet.getTitleColor() : new UserSet().getTitleColor());
        leftButton = new Button(context);
        leftButton.setText(R.string.feedback_back);
        addView(leftButton);
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives the title all the space left between the two buttons.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // No image is set here; the content description names it as the submit button, and screens
        // set its background.
        rightButton = new ImageView(context);
        rightButton.setContentDescription(context.getString(R.string.feedback_submit));
        // The minimum size keeps it tappable while it has no drawable.
        rightButton.setMinimumWidth(96);
        rightButton.setMinimumHeight(64);
        addView(rightButton);
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public ImageView getRightButton() {
        return rightButton;
    }
}
