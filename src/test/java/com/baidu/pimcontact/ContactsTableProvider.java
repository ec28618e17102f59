/*
 * A content provider over an in-memory SQLite database with data, raw_contacts and groups tables
 * shaped like the phone's contacts store. The first path segment of the URI picks the table, and
 * any other path gets null or zero. Writes drop keys the table lacks, and every delete also
 * removes data rows whose raw contact is gone.
 */
package com.baidu.pimcontact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/** Test stand-in for the phone's contacts store: raw_contacts, data and groups tables in memory, by the URI's path. */
public class ContactsTableProvider extends ContentProvider {
    public static SQLiteDatabase db;

    @Override public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder data = new StringBuilder("create table data (_id integer primary key, raw_contact_id integer,"
                + " mimetype text, is_primary integer default 0, is_super_primary integer default 0, data_version integer default 0");
        // Columns data1 to data14 are text and data15 is a blob.
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(i == 15 ? " blob" : " text");
        }
        db.execSQL(data.append(")").toString());
        db.execSQL("create table raw_contacts (_id integer primary key, account_name text, account_type text,"
                + " aggregation_mode integer, deleted integer default 0, version integer default 1)");
        db.execSQL("create table groups (_id integer primary key, title text, notes text, account_name text,"
                + " account_type text, system_id text, group_visible integer, deleted integer default 0, version integer default 1)");
        return true;
    }

    private static String table(Uri u) {
        // A path of data/5 gives "data". An empty path gives the empty string, which matches no
        // table and so returns null.
        String t = u.getPathSegments().isEmpty() ? "" : u.getPathSegments().get(0);
        return t.equals("data") || t.equals("raw_contacts") || t.equals("groups") ? t : null;
    }

    /** Only the columns the table has; the real store ignores or derives the others. */
    private static ContentValues known(String table, ContentValues v) {
        Set<String> columns = new HashSet<String>();
        Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
        while (c.moveToNext()) {
            columns.add(c.getString(1));
        }
        c.close();
        ContentValues out = new ContentValues();
        // An insert carrying data1 and a key the table lacks keeps only data1, so SQLite does not
        // reject the row over an unknown column.
        for (String key : v.keySet()) {
            if (columns.contains(key)) {
                out.putObject(key, v.get(key));
            }
        }
        return out;
    }

    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
        return table(u) == null ? null : db.query(table(u), p, s, a, null, null, o);
    }
    @Override public Uri insert(Uri u, ContentValues v) {
        return table(u) == null ? null : ContentUris.withAppendedId(u, db.insert(table(u), null, known(table(u), v)));
    }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) {
        return table(u) == null ? 0 : db.update(table(u), known(table(u), v), s, a);
    }
    @Override public int delete(Uri u, String s, String[] a) {
        // The returned count covers only the named table. The orphan sweep on data runs even for
        // an unknown path and is not counted.
        int n = table(u) == null ? 0 : db.delete(table(u), s, a);
        db.delete("data", "raw_contact_id not in (select _id from raw_contacts)", null);
        return n;
    }
    @Override public String getType(Uri u) { return null; }
}
