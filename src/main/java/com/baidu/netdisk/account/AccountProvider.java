/*
 * Serves the account "info" table from AccountDatabaseHelper to other components through three URI
 * shapes: the authority alone, an account uid path, and the fixed "login" path for the logged-in
 * account. Each call matches the URI in URI_MATCHER and turns the match into a QueryBuilder
 * holding the table and a base filter, and the caller's selection is added to that builder. Writes
 * that change rows call notifyChange on the URI, and query registers the same URI on its cursor.
 * applyBatch runs operations through these methods inside one transaction.
 */
package com.baidu.netdisk.account;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisk.provider.QueryBuilder;

import java.util.ArrayList;

/**
 * 账号ContentProvider
 * 
 */
public class AccountProvider extends ContentProvider{
    
    /**
     * Built during class initialization; the MATCH_* codes are compile-time constants, so
     * declaring them after this line does not leave them zero here.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    
    private static final int MATCH_LIST = 100;
    
    private static final int MATCH_ITEM = 101;

    private static final int MATCH_BY_LOGIN = 102;
    
    private AccountDatabaseHelper mDbHelper;
    
    /**
     * 构建UriMatcher。
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = AccountContract.AUTHORITY; 
        
        // A null path matches the authority on its own, which is the list URI.
        matcher.addURI(authority, null, MATCH_LIST);
        // Registered before "*", so a path of exactly "login" resolves to MATCH_BY_LOGIN rather
        // than being read as an account uid.
        matcher.addURI(authority, "login", MATCH_BY_LOGIN);    
        matcher.addURI(authority, "*", MATCH_ITEM);      
        
        return matcher;
    }
    
    @Override
    public boolean onCreate() {
        mDbHelper = new AccountDatabaseHelper(getContext());
        return true;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // buildQuery(uri, match) has no MATCH_LIST case, so querying the list URI or an unknown
        // URI throws UnsupportedOperationException.
        final int match = URI_MATCHER.match(uri);
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();
        
        final QueryBuilder builder = buildQuery(uri, match);
        Cursor cursor = builder.where(selection, selectionArgs)
                .query(db, projection, sortOrder);

        if (cursor != null) {
            // Ties the cursor to this URI, so the notifyChange calls in insert, delete and update
            // mark it for reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        
        return cursor;
    }

    /**
     * 根据不同的URI类型构造查询builder。
     * 
     * @param uri 数据查询的Uri
     * @param match 匹配Uri得到的id。
     * @return QueryBuilder 返回一个拼装好的QueryBuilder。
     */
    private QueryBuilder buildQuery(Uri uri, int match) {
        final QueryBuilder builder = new QueryBuilder();
        final QueryBuilder result;
        
        switch(match) {
            case MATCH_ITEM:
                // The first path segment is the account uid, e.g. a path of "12345" filters on
                // account_uid = "12345".
                String accountUid = AccountUriHelper.getFirstPathSegment(uri);
                result = builder.table("info").where("account_uid=?", accountUid);
                break;
            case MATCH_BY_LOGIN:
                // The current account is the row whose is_current_login is 1, bound as the string
                // "1".
                result = builder.table("info").where("is_current_login=?", String.valueOf(1));
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        
        return result;
    }
    
    @Override
    public String getType(Uri uri) {
        final int match = URI_MATCHER.match(uri);
        
        switch(match) {
            case MATCH_LIST:
                return "vnd.android.cursor.dir/vnd.netdisk.account.info";
            case MATCH_ITEM:
                return "vnd.android.cursor.item/vnd.netdisk.account.info";
            case MATCH_BY_LOGIN :
                return "vnd.android.cursor.item/vnd.netdisk.account.info";
        }
        
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }
    
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Uri result = null;
        
        // insertOrThrow raises SQLException on failure instead of returning -1. Only a positive
        // row id leads to a notification and a result URI.
        final long id = db.insertOrThrow("info", null, values);
        if( id > 0 ) {
            getContext().getContentResolver().notifyChange(uri, null, false); 
            // The result URI comes from the account_uid in values, not from the new row id.
            result = AccountUriHelper.buildPathUri(values.getAsString("account_uid"));
        }
        return result;
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Unlike query, this overload also accepts the list URI, so a delete on the authority
        // alone covers every row that matches selection.
        final QueryBuilder builder = buildQuery(uri);
        final int count = builder.where(selection, selectionArgs).delete(db);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        
        return count;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        final QueryBuilder builder = buildQuery(uri);
        final int count = builder.where(selection, selectionArgs).update(db, values);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null, false);            
        }
        return count;
    }
    

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Each operation calls back into insert, update or delete on this thread. Those methods
        // fetch the same cached writable database from mDbHelper, so they join this transaction.
        db.beginTransaction();
        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];
            
            ContentProviderOperation operation;
            for(int i = 0; i < size; i++) {
                operation = operations.get(i);
                // Passing results lets an operation back-reference an earlier outcome, e.g.
                // operation 1 can use the URI returned by operation 0.
                results[i] = operation.apply(this, results, i);
            }
            // Reached only when no operation threw; otherwise endTransaction in finally rolls
            // every operation back.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();            
        }
    }
    
    /**
     * 根据URI构造QueryBuilder
     * 
     * @return QueryBuilder 
     */
    private QueryBuilder buildQuery(Uri uri) {
        final QueryBuilder builder = new QueryBuilder();
        final QueryBuilder result;
        String accountUid;
        
        // Used by delete and update. It matches buildQuery(uri, match) except that MATCH_LIST
        // selects the whole table with no base filter.
        final int match = URI_MATCHER.match(uri);
        switch(match) {
            case MATCH_LIST:
                result = builder.table("info");
                break;
            case MATCH_ITEM:
                accountUid = AccountUriHelper.getFirstPathSegment(uri);
                result = builder.table("info").where("account_uid=?", accountUid);
                break;
            case MATCH_BY_LOGIN:
                result = builder.table("info").where("is_current_login=?", String.valueOf(1));
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        
        return result;
        
    }
}
