/*
 * Runs a content provider query on a background thread and wraps the resulting cursor in an
 * ObjectCursor together with the supplied ICursorCreator. The loader framework drives
 * onStartLoading, loadInBackground and deliverResult in turn. mCursor holds the last delivered
 * result: it is handed out again on restart, closed when replaced or on reset, and results from
 * cancelled loads are closed instead of delivered. A content observer registered on each new
 * cursor triggers a reload when the data changes. Query parameters come from the first constructor
 * or the setters and take effect on the next load.
 */
package com.baidu.netdisk.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

public class ObjectCursorLoader<T> extends AsyncTaskLoader<ObjectCursor<T>>
{
    /**
     * One observer instance is shared by every cursor this loader creates. On change it calls
     * onContentChanged, which reloads when the loader is started and otherwise flags the change
     * for takeContentChanged.
     */
    final Loader<ObjectCursor<T>>.ForceLoadContentObserver mObserver;
    private final ICursorCreator<T> mFactory;
    /**
     * The last result passed to deliverResult. This loader owns it and closes it when it is
     * replaced or on reset.
     */
    ObjectCursor<T> mCursor;
    Uri mUri;
    String mProjection[];
    String mSelection;
    String mSelectionArgs[];
    String mSortOrder;

    public ObjectCursorLoader(Context context, Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder, ICursorCreator<T> factory)
    {
        super(context);
        mObserver = new android.support.v4.content.Loader.ForceLoadContentObserver();
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
        mFactory = factory;
    }

    /**
     * Leaves the URI and query fields null, so they must be set through the setters before the
     * first load, because loadInBackground queries mUri.
     */
    public ObjectCursorLoader(Context context, ICursorCreator<T> factory)
    {
        super(context);
        mObserver = new android.support.v4.content.Loader.ForceLoadContentObserver();
        mFactory = factory;
    }

    @Override
    public void deliverResult(ObjectCursor<T> newCursor)
    {
        // A reset loader keeps nothing, so a result arriving after reset is closed immediately.
        if (isReset())
        {
            if (newCursor != null)
                newCursor.close();
        } else
        {
            Cursor cursor = mCursor;
            mCursor = newCursor;
            // While stopped, the result is only cached; onStartLoading delivers it later.
            if (isStarted())
                super.deliverResult(newCursor);
            // The old cursor is closed only after the new one is delivered, so clients never hold
            // a closed cursor in between. The identity check keeps the cursor open when
            // onStartLoading redelivers the same mCursor.
            if (cursor != null && cursor != newCursor && !cursor.isClosed())
                cursor.close();
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor filedescriptor, PrintWriter printwriter, String args[])
    {
        super.dump(prefix, filedescriptor, printwriter, args);
        printwriter.print(prefix);
        printwriter.print("mUri=");
        printwriter.println(mUri);
        printwriter.print(prefix);
        printwriter.print("mProjection=");
        printwriter.println(Arrays.toString(mProjection));
        printwriter.print(prefix);
        printwriter.print("mSelection=");
        printwriter.println(mSelection);
        printwriter.print(prefix);
        printwriter.print("mSelectionArgs=");
        printwriter.println(Arrays.toString(mSelectionArgs));
        printwriter.print(prefix);
        printwriter.print("mSortOrder=");
        printwriter.println(mSortOrder);
        printwriter.print(prefix);
        printwriter.print("mCursor=");
        printwriter.println(mCursor);
        printwriter.print(prefix);
        printwriter.print("mContentChanged=");
    }

    public Uri getUri()
    {
        return mUri;
    }

    @Override
    public ObjectCursor<T> loadInBackground()
    {
        Cursor cursor = getContext().getContentResolver().query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
        ObjectCursor<T> result;
        if (cursor == null)
        {
            // A null query result is cached as null, so onStartLoading forces a fresh load on
            // every start.
            result = null;
        } else
        {
            // getCount makes the cursor fill its window here on the background thread rather than
            // later on the UI thread.
            cursor.getCount();
            // Registered before wrapping, so later data changes reach mObserver.
            registerContentObserver(cursor, mObserver);
            result = new ObjectCursor<T>(cursor, mFactory);
        }
        return result;
    }

    @Override
    public void onCanceled(ObjectCursor<T> cursor)
    {
        // A result produced by a cancelled load is never delivered, so it is closed here.
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    @Override
    protected void onReset()
    {
        super.onReset();
        // Cancels any load in progress before closing and clearing the cached cursor.
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed())
            mCursor.close();
        mCursor = null;
    }

    @Override
    protected void onStartLoading()
    {
        // Redelivers the cached cursor at once, then reloads only if the observer flagged a change
        // or nothing is cached yet.
        if (mCursor != null)
            deliverResult(mCursor);
        if (takeContentChanged() || mCursor == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading()
    {
        cancelLoad();
    }

    void registerContentObserver(Cursor cursor, ContentObserver observer)
    {
        cursor.registerContentObserver(mObserver);
    }

    public String[] getProjection()
    {
        return mProjection;
    }

    /**
     * These setters only store values; the new values take effect the next time loadInBackground
     * runs the query.
     */
    public void setProjection(String projection[])
    {
        mProjection = projection;
    }

    public String getSelection()
    {
        return mSelection;
    }

    public void setSelection(String selection)
    {
        mSelection = selection;
    }

    public String[] getSelectionArgs()
    {
        return mSelectionArgs;
    }

    public void setSelectionArgs(String selectionArgs[])
    {
        mSelectionArgs = selectionArgs;
    }

    public String getSortOrder()
    {
        return mSortOrder;
    }

    public void setSortOrder(String sortOrder)
    {
        mSortOrder = sortOrder;
    }

    public void setUri(Uri uri)
    {
        mUri = uri;
    }
}
