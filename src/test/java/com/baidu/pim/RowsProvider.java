/*
 * A content provider for tests that returns whatever cursor the static rows field holds for every
 * query, whatever the URI, projection or selection. Writes are ignored: insert gives null, and
 * delete and update give zero.
 */
package com.baidu.pim;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** Test provider: answers every query with the rows set by the test. */
public class RowsProvider extends ContentProvider {
    /**
     * A test sets this before querying. It is shared by all instances and never reset, so a later
     * test sees the last cursor unless it sets a new one.
     */
    public static Cursor rows;

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
