/*
 * Builds the detail page in code and fills it one reply at a time. initView must run before
 * setInfo or setFocus, because it creates the views they use. The page can be reused by calling
 * setInfo again with another reply. Back is reported to the listener, not handled here.
 */
package com.baidu.feedback.sdk.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.feedback.sdk.android.model.Reply;
import com.baidu.feedback.sdk.android.model.UserSet;
import com.baidu.xcloud.netdisk.R;

/** The page of one reply: the user's message and the answer to it. */
public class DetailView {
    private final Activity activity;
    private final UserSet userSet;
    private final DetailView$Listener listener;
    private LinearLayout root;
    private TextView contentText;
    private TextView replyText;

    public DetailView(Activity activity, UserSet userSet, DetailView$Listener listener) {
        this.activity = activity;
        this.userSet = userSet;
        this.listener = listener;
    }

    public LinearLayout initView() {
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Lets the root take focus in touch mode, which setFocus needs in order to pull focus away
        // from other views.
        root.setFocusableInTouchMode(true);
        TitleBar title = new TitleBar(activity, userSet, R.string.feedback_detail_title);
        // The detail page has no action, so the right button is removed from the layout.
        title.getRightButton().setVisibility(View.GONE);
        title.getLeftButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onDetailBack();
            }
        });
        root.addView(title);
        contentText = new TextView(activity);
        contentText.setPadding(16, 16, 16, 16);
        root.addView(contentText);
        replyText = new TextView(activity);
        replyText.setPadding(16, 16, 16, 16);
        replyText.setTextColor(Color.parseColor("#2773dc"));
        root.addView(replyText);
        return root;
    }

    public void setInfo(Reply reply) {
        // Both lines come from format strings that take the text as an argument, so the wording
        // lives in resources.
        contentText.setText(activity.getString(R.string.feedback_my_message, reply.getContent()));
        replyText.setText(activity.getString(R.string.feedback_reply, reply.getReply()));
    }

    public void setFocus() {
        root.requestFocus();
    }
}
