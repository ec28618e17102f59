/*
 * Shows replies in a ListView under a title bar and reports back presses and row taps to its
 * listener. setReplyData must run before setFocus, which would otherwise meet a null adapter. The
 * adapter works on the list it is handed, so later removals from that list show up once setFocus
 * notifies it.
 */
package com.baidu.feedback.sdk.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.feedback.sdk.android.model.Reply;
import com.baidu.feedback.sdk.android.model.UserSet;
import com.baidu.xcloud.netdisk.R;

import java.util.List;

/** The page listing the new replies; a tap opens one. */
public class ReplyListView extends LinearLayout {
    private final ListView listView;
    private ArrayAdapter<Reply> adapter;

    public ReplyListView(Activity activity, UserSet userSet, final ReplyListView$Listener listener) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TitleBar title = new TitleBar(activity, userSet, R.string.feedback_replies_title);
        title.getRightButton().setVisibility(View.GONE);
        title.getLeftButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onReplyBack();
            }
        });
        addView(title);
        listView = new ListView(activity);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list given to setReplyData, so the listener can look
                // the reply up there.
                listener.onItemClick(position);
            }
        });
        addView(listView);
    }

    public void setReplyData(List<Reply> replies) {
        adapter = new ArrayAdapter<Reply>(getContext(), android.R.layout.simple_list_item_1, replies) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because simple_list_item_1 is a single TextView.
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Replaces the default toString label with the reply text.
                view.setText(getItem(position).getReply());
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    /** Shown again: read replies have left the list meanwhile. */
    public void setFocus() {
        adapter.notifyDataSetChanged();
        listView.requestFocus();
    }
}
