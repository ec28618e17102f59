/*
 * A content provider backed by an in-memory SQLite table "sms" whose columns follow the telephony
 * SMS store. Every URI maps to that one table, and the database is static so tests can read the
 * rows directly.
 */
package com.baidu.pim;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Test stand-in for the phone's SMS store: a table "sms" in memory, queried as the telephony provider is. */
public class SmsTableProvider extends ContentProvider {
    public static SQLiteDatabase db;

    @Override public boolean onCreate() {
        // create(null) makes a new in-memory database each time the provider is created and
        // replaces the static one, so each setup starts with an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table sms (_id integer primary key, thread_id integer, address text, person text, date integer,"
                + " protocol integer, read integer, status integer, type integer, body text, service_center text, subject text)");
        return true;
    }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("sms", p, s, a, null, null, o); }
    /**
     * Returns the given URI with the new row id appended. db.insert gives -1 when the insert
     * fails, and that value would be appended as it is.
     */
    @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, String.valueOf(db.insert("sms", null, v))); }
    @Override public String getType(Uri u) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return db.delete("sms", s, a); }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return db.update("sms", v, s, a); }
}
