package com.baidu.netdisk.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Accumulates a WHERE clause and its arguments, then runs query, update or delete on one table.
 */
public class QueryBuilder {
    private String tableName = null;
    private Map<String, String> columnAliases = new HashMap<String, String>();

    private StringBuilder selection = new StringBuilder();
    private ArrayList<String> selectionArgs = new ArrayList<String>();

    /**
     * Append the given selection clause to the internal state. Each clause is
     * surrounded with parenthesis and combined using {@code AND}.
     */
    public QueryBuilder where(String selection, String... selectionArgs) {
        // An empty clause is skipped only when it carries no arguments. Otherwise placeholders and
        // arguments would drift out of step.
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException(
                        "Valid selection required when including arguments=");
            }

            // Shortcut when clause is empty
            return this;
        }

        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }

        // Parentheses keep an OR inside its clause: "a=? OR b=?" then "c=?" gives "(a=? OR b=?)
        // AND (c=?)". Arguments are appended in call order, so they match placeholders left to
        // right.
        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            Collections.addAll(this.selectionArgs, selectionArgs);
        }

        return this;
    }

    /**
     * Set the table that queries, updates and deletes operate on.
     */
    public QueryBuilder table(String table) {
        tableName = table;
        return this;
    }

    /**
     * Called before each database call, so a missing table() fails with IllegalStateException
     * before reaching SQLite.
     */
    private void assertTableSpecified() {
        if (tableName == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    /**
     * Return selection string for current internal state.
     *
     * @see #getSelectionArgs()
     */
    public String getSelection() {
        // Returns "" before any where. SQLiteDatabase then adds no WHERE, so update and
        // delete touch every row.
        return selection.toString();
    }

    /**
     * Return selection arguments for current internal state.
     *
     * @see #getSelection()
     */
    public String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    /**
     * Rewrites the caller's array in place. Names without an alias stay as they are.
     */
    private void mapColumns(String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            final String alias = columnAliases.get(columns[i]);
            if (alias != null) {
                columns[i] = alias;
            }
        }
    }

    @Override
    public String toString() {
        return "SelectionBuilder[table=" + tableName + ", selection=" + getSelection()
                + ", selectionArgs=" + Arrays.toString(getSelectionArgs()) + "]";
    }

    /**
     * Execute query using the current internal state as {@code WHERE} clause.
     */
    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        // Passes null groupBy, having and limit.
        return query(db, columns, null, null, orderBy, null);
    }

    /**
     * Execute query using the current internal state as {@code WHERE} clause.
     */
    public Cursor query(SQLiteDatabase db, String[] columns, String groupBy,
                         String having, String orderBy, String limit) {
        assertTableSpecified();
        if (columns != null)
            mapColumns(columns);
        Logger.log("SelectionBuilder", "query(columns=" + Arrays.toString(columns) + ") " + this);
        return db.query(tableName, columns, getSelection(), getSelectionArgs(), groupBy, having,
                orderBy, limit);
    }

    /**
     * Execute update using the current internal state as {@code WHERE} clause.
     */
    public int update(SQLiteDatabase db, ContentValues values) {
        assertTableSpecified();
        Logger.log("SelectionBuilder", "update() " + this);
        return db.update(tableName, values, getSelection(), getSelectionArgs());
    }

    /**
     * Execute delete using the current internal state as {@code WHERE} clause.
     */
    public int delete(SQLiteDatabase db) {
        assertTableSpecified();
        Logger.log("SelectionBuilder", "delete() " + this);
        return db.delete(tableName, getSelection(), getSelectionArgs());
    }
}
