/*
 * Stores, reads and removes one account record (user name, access token, expiry and bduss) through
 * a content provider at a fixed URI, using the context's ContentResolver. Each public operation
 * first calls checkInsallProvider, which passes only when a client for
 * BaiduAccountProvider.AUTHORITY can be acquired and the provider resolved for that authority
 * belongs to the calling app's own package. Deletion first queries, and calls delete only when a
 * record is found. Queries return only the first row.
 */
package com.baidu.pcs;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * 用户信息数据库操作的辅助类
 */
public class BaiduAccountContentResolverHelper {

    private static final String TAG = "BDPCSSSOSDK";

    static final String INFO_ID = BaseColumns._ID;
    /**
     * Column names serve as ContentValues keys on insert and as cursor column lookups on query, so
     * they must match the provider's columns.
     */
    static final String INFO_USERNAME = "username";
    static final String INFO_TOKEN = "token";

    static final String INFO_BDUSS = "bduss";

     /**
      * The same URI, with no row id, is used for insert, query and delete, so each operation
      * targets the whole table.
      */
     static final String  OPERATE_URI  ="content://com.baidu.pcs.sso.providers.acoountprovider/accountInfo";
     
     static final String INFO_EXPIRES = "expires";
    /**
     * 功能：保存用户数据到数据库。
     */
    static public boolean addAccount2ContentProvider(Context context, BaiduPCSAccount account)
    {
        // Stays false unless the provider check passes, the account is non-null and a resolver is
        // available.
        boolean ret = false;
        if (checkInsallProvider(context))
        {
            Log.i(TAG, "addAccount2ContentProvider");
            if (account != null)
            {
                Uri uri = Uri.parse(OPERATE_URI);
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null)
                {
                    ContentValues values = new ContentValues();
                    
                    values.put(INFO_USERNAME, account.userName);
                    values.put(INFO_TOKEN, account.accessToken);
                    values.put(INFO_EXPIRES, account.expiresDate);
                    values.put(INFO_BDUSS, account.bduss);
                    // The returned URI is only logged; ret becomes true once insert has been
                    // called, whatever it returns.
                    Uri returnUri = resolver.insert(uri, values);
                    
                    Log.d(TAG, "add suc :" + returnUri);
                    ret = true;
                }
            }

        }
        return ret;
    }

    /**
     * 功能：询问数据库，获得用户数据
     */
    static public BaiduPCSAccount queryAccountInContentProvider(Context context)
    {
        BaiduPCSAccount account = null;
        // The provider check already yields false for a null context, so getContentResolver is
        // never reached with null.
        if (checkInsallProvider(context) && context != null)
        {
            Uri uri = Uri.parse(OPERATE_URI);
            ContentResolver resolver = context.getContentResolver();
            
            Cursor cursor = resolver.query(uri, null, null, null, null);

            // A null or empty cursor leaves account null, which callers read as no stored account.
            if (cursor != null && cursor.getCount() > 0)
            {
                Log.i(TAG, "count:" + cursor.getCount());
                account = new BaiduPCSAccount();
                // The break copies only the first row; with a count of 2, the second row is never
                // read.
                while (cursor.moveToNext())
                {
                    account.userName = cursor.getString(cursor
                            .getColumnIndex(INFO_USERNAME));
                    account.accessToken = cursor.getString(cursor
                            .getColumnIndex(INFO_TOKEN));

                    account.bduss = cursor.getString(cursor
                            .getColumnIndex(INFO_BDUSS));
                    account.expiresDate = cursor.getString(cursor
                            .getColumnIndex(INFO_EXPIRES));
                    break;
                }
            }

            // The cursor is closed whether or not rows were read.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return account;
    }

    /**
     * 功能：删除数据。
     */
    static public boolean delAccountInContentProvider(Context context)
    {
        boolean ret = false;
        if (checkInsallProvider(context))
        {
            // The query reruns the provider check and skips delete when nothing is stored.
            if (context != null && queryAccountInContentProvider(context)!=null)
            {
                Log.i(TAG, "delAccountInContentProvider");
                Uri uri = Uri.parse(OPERATE_URI);
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null)
                {
                    // With no selection, every row at the URI is deleted; the method reports true
                    // only if at least one row was removed.
                    int effuect = resolver.delete(uri, null, null);
                    if (effuect > 0)
                    {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }
    

    /**
     * 功能：检查是否已经安装合法的provider
     */
    static public boolean checkInsallProvider(Context mContext)
    {
        boolean result = false;
        if (mContext != null)
        {
            ContentResolver resolver = mContext.getContentResolver();
            if (resolver != null)
            {
                // Returns null when no provider is registered for the authority, leaving result
                // false.
                ContentProviderClient client = resolver
                        .acquireContentProviderClient(BaiduAccountProvider.AUTHORITY);
                if (client != null)
                {
                    ProviderInfo info = mContext.getPackageManager().resolveContentProvider(
                            BaiduAccountProvider.AUTHORITY, 0);
                    // The package comparison makes the check fail when the authority resolves to
                    // another app's provider.
                    result = info != null && mContext.getPackageName().equals(info.packageName);
                }
            }
        }
        return result;
    }
}
