/*
 * Backs content queries with an in-memory SQLite database that holds two tables, images and video.
 * The table is chosen by whether the URI's path has a "video" segment. onCreate builds both
 * tables, and every query, insert, update and delete passes its selection, arguments and values
 * straight to the chosen table.
 */
package com.baidu.netdisk.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Test stand-in for the phone's media store: tables "images" and "video" in memory, by the URI's path. */
public class MediaTableProvider extends ContentProvider {
    /**
     * The field is static so that tests can reach rows directly, and each onCreate replaces it
     * with a new empty database.
     */
    public static SQLiteDatabase db;

    @Override public boolean onCreate() {
        // A null path gives a database that lives only in memory, so each provider instance starts
        // with empty tables.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key, _data text, date_added integer)");
        db.execSQL("create table video (_id integer primary key, _data text, date_added integer)");
        return true;
    }
    /**
     * Any URI without a "video" path segment goes to the images table, including paths the
     * provider does not otherwise know.
     */
    private static String table(Uri u) { return u.getPathSegments().contains("video") ? "video" : "images"; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query(table(u), p, s, a, null, null, o); }
    /**
     * The URI that comes back ends in the row id from SQLiteDatabase.insert, which is -1 if the
     * insert fails. For example, the first image inserted yields ".../1".
     */
    @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, String.valueOf(db.insert(table(u), null, v))); }
    @Override public String getType(Uri u) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return db.delete(table(u), s, a); }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return db.update(table(u), v, s, a); }
}
