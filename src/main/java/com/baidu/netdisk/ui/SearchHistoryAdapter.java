/*
 * Cursor adapter for the search history suggestions. Each row inflates search_hint_item and shows
 * the SearchedText column, and convertToString returns that same text for a chosen row. Filtering
 * runs either a filter query provider or a LIKE query through the activity.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

class SearchHistoryAdapter extends CursorAdapter implements Filterable {

    final SearchActivity activity;

    /**
     * Index of SearchedText in the cursor given to the constructor. It stays 0 when that cursor
     * was null, and later cursors are read with this same index.
     */
    private int searchedTextColumn;

    public SearchHistoryAdapter(final SearchActivity activity, Context context, Cursor c) {
        super(context, c);
        this.activity = activity;

        if (c != null) {
            // Throws when the cursor lacks a SearchedText column.
            searchedTextColumn = c.getColumnIndexOrThrow("SearchedText");
        }

    }

    public int getCount() {
        return super.getCount();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView searchHistoryText = (TextView) view.findViewById(R.id.search_history_text);

        CharSequence text = cursor.getString(searchedTextColumn);
        searchHistoryText.setText(text);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.search_hint_item, parent, false);
        return view;
    }

    public String getSearchedText(Cursor cursor) {
        return cursor.getString(searchedTextColumn);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return getSearchedText(cursor);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        Cursor cursor = null;

        // A filter query provider, when one is set, replaces the built-in LIKE query entirely.
        if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        } else {
            // 转义单引号，避免输入内容破坏SQL语句
            String where = "SearchedText"
                    + " Like '%" + String.valueOf(constraint).replace("'", "''") + "%'";

            cursor = activity.querySearchHistory(where);
        }

        return cursor;
    }

    public void closeCursor() {
        if (getCursor() != null) {
            getCursor().close();
        }
    }
}
