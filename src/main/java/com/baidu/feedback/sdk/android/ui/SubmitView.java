/*
 * Builds the writing page in code and keeps the views and per-category data, which the fragment
 * reaches through the getters. initView must run first, because setInfo and every getter rely on
 * the views it creates. setInfo then fills the category buttons and the reply bar, and may start a
 * background fetch whose result is applied on the main thread. The two static flags are shared
 * with the fragment and every instance, so one page's state carries over to the next.
 */
package com.baidu.feedback.sdk.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.feedback.sdk.android.api.FeedbackApi;
import com.baidu.feedback.sdk.android.model.Category;
import com.baidu.feedback.sdk.android.model.ProducUserParam;
import com.baidu.feedback.sdk.android.model.Reply;
import com.baidu.feedback.sdk.android.model.UserParam;
import com.baidu.feedback.sdk.android.model.UserSet;
import com.baidu.feedback.sdk.android.request.ApiRequest;
import com.baidu.feedback.sdk.android.request.FeedbackRequest;
import com.baidu.feedback.sdk.android.request.RequestManager;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The page where feedback is written: title with the submit button, the bar of new replies, the
 * category buttons, the content and the contact field.
 */
public class SubmitView {
    /** Set when a fetch found no replies; the fragment hides the reply bar once on resume. */
    public static boolean IS_NO_MSG = false;
    /** Whether the submit button may send; guards against double submits. */
    public static boolean IS_CLICKABLE = false;

    private final Activity activity;
    private final SubmitView$Listener listener;
    private TitleBar title;
    private LinearLayout msgll;
    private TextView msgText;
    private ImageView lineView;
    private LinearLayout categoryLayout;
    private EditText contentet;
    private TextView contentsum;
    private EditText addet;
    private TextView addtv;
    private UserParam userParam;
    /**
     * Starts empty and is replaced by the list given to setInfo; both the bar click and the fetch
     * read this field.
     */
    private List<Reply> replies = new ArrayList<Reply>();
    /**
     * btList, hintList and idList run in parallel: index i of each belongs to the same category,
     * in the order the buttons were added.
     */
    private final List<TextView> btList = new ArrayList<TextView>();
    private final List<String> hintList = new ArrayList<String>();
    private final List<String> idList = new ArrayList<String>();

    public SubmitView(Activity activity, SubmitView$Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public View initView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // No UserSet is known yet, so the bar takes the default color until setInfo recolors it
        // with the host's color.
        title = new TitleBar(activity, null, R.string.feedback_title);
        title.getLeftButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onSubmitBack();
            }
        });
        // Each new page starts with submit off: the button gets the disabled art and ignores taps
        // until the flag and clickability are turned on again.
        IS_CLICKABLE = false;
        // getDrawable gives null when the drawable is missing, which leaves the button without a
        // background.
        title.getRightButton().setBackgroundDrawable(new DrawableSelector(activity).getDrawable("disable", activity));
        title.getRightButton().setClickable(false);
        root.addView(title);
        msgll = new LinearLayout(activity);
        msgText = new TextView(activity);
        msgText.setTextColor(Color.parseColor("#2773dc"));
        msgText.setPadding(16, 16, 16, 16);
        msgll.addView(msgText);
        // Stays hidden until reSetInfoSumView finds replies.
        msgll.setVisibility(View.GONE);
        msgll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no replies a tap does nothing; one reply calls onSingleReplyClick, and two
                // or more call onMultiReplyClick.
                if (replies.size() == 1) {
                    listener.onSingleReplyClick();
                } else if (replies.size() > 1) {
                    listener.onMultiReplyClick();
                }
            }
        });
        root.addView(msgll);
        // Thin gray separator, shown only while the reply bar is hidden, so exactly one of the two
        // is visible.
        lineView = new ImageView(activity);
        lineView.setBackgroundColor(Color.LTGRAY);
        lineView.setMinimumHeight(2);
        root.addView(lineView);
        categoryLayout = new LinearLayout(activity);
        root.addView(categoryLayout);
        contentet = new EditText(activity);
        contentet.setLines(5);
        root.addView(contentet);
        contentsum = new TextView(activity);
        // Starting counter text; this class never updates it, and the contact counter below
        // follows the same form.
        contentsum.setText("(0/500)");
        root.addView(contentsum);
        addet = new EditText(activity);
        addet.setHint(R.string.feedback_contact_hint);
        addet.setSingleLine(true);
        root.addView(addet);
        addtv = new TextView(activity);
        addtv.setText("(0/70)");
        root.addView(addtv);
        return root;
    }

    /** Builds the category buttons (the built-in ones while none were fetched) and the reply bar. */
    public void setInfo(List<Category> categories, UserSet userSet, List<Reply> replies, UserParam param) {
        userParam = param;
        this.replies = replies;
        title.setBackgroundColor(userSet.getTitleColor());
        List<Category> shown = categories;
        // Null or empty fetched categories fall back to the built-in string arrays, with ids in
        // array order. Three names, for example, give the ids "1", "2" and "3". The prompts array
        // must have at least as many entries as the names array.
        if (shown == null || shown.isEmpty()) {
            shown = new ArrayList<Category>();
            String[] names = activity.getResources().getStringArray(R.array.feedback_category_names);
            String[] prompts = activity.getResources().getStringArray(R.array.feedback_category_prompts);
            for (int i = 0; i < names.length; i++) {
                shown.add(new Category(String.valueOf(i + 1), names[i], prompts[i]));
            }
        }
        // Each category adds one button and appends its prompt and id at the same index, which
        // keeps the three lists aligned.
        for (Category category : shown) {
            TextView bt = new TextView(activity);
            bt.setText(category.getName());
            bt.setTextColor(Color.parseColor("#333333"));
            bt.setPadding(16, 12, 16, 12);
            categoryLayout.addView(bt);
            btList.add(bt);
            hintList.add(category.getPrompt());
            idList.add(category.getCategoryId());
        }
        // Shows the bar at once from the list passed in, before any fetch completes.
        reSetInfoSumView(replies);
        // The fetch runs only when replies are switched on and the host supplied product user
        // data.
        if (Reply.setting && param.getProducUserParam() != null) {
            fetch(param.getProducUserParam());
        }
    }

    /** Fetches the categories (kept for the next time) and the new replies, then shows their count. */
    private void fetch(final ProducUserParam param) {
        // Created on the calling thread but bound to the main looper, so the posted update runs
        // where views may be touched.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                // Both requests block in turn on this worker thread, and their return values are
                // not used here.
                RequestManager.getInstance().execute(new FeedbackRequest(activity,
                        new ApiRequest(activity, param.getChannelKey(), "getCategory")));
                FeedbackApi.getInstance().getReply(activity, param);
                handler.post(new Runnable() {
                    public void run() {
                        // Reads the list given to setInfo, so the bar reflects whatever that list
                        // holds when the post runs; an empty list sets IS_NO_MSG.
                        IS_NO_MSG = replies.isEmpty();
                        reSetInfoSumView(replies);
                    }
                });
            }
        }).start();
    }

    /**
     * Shows either the bar with the count or the separator, never both; two replies, for example,
     * fill the format string with 2.
     */
    public void reSetInfoSumView(List<Reply> replies) {
        if (replies.isEmpty()) {
            msgll.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            msgText.setText(activity.getString(R.string.feedback_new_replies, replies.size()));
            msgll.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the cursor in the content field.
     */
    public void setFocus() {
        contentet.requestFocus();
    }

    /**
     * These getters hand the fragment the views and lists built here, so it can attach listeners
     * and read the input.
     */
    public TitleBar getTitle() {
        return title;
    }

    public EditText getContentet() {
        return contentet;
    }

    public TextView getContentsum() {
        return contentsum;
    }

    public LinearLayout getMsgll() {
        return msgll;
    }

    public ImageView getLineView() {
        return lineView;
    }

    public EditText getAddet() {
        return addet;
    }

    public TextView getAddtv() {
        return addtv;
    }

    public List<TextView> getBtList() {
        return btList;
    }

    public List<String> getHintList() {
        return hintList;
    }

    public List<String> getIdList() {
        return idList;
    }

    public UserParam getUserParam() {
        return userParam;
    }
}
