/*
 * Wraps a cursor so that callers can move it as usual and, at any row, get that row as an object
 * from the factory. Each getObject call hands the wrapper to the factory, so the result depends on
 * where the cursor stands at that moment.
 */
package com.baidu.netdisk.provider;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor that also turns its current row into an object through its factory.
 */
public class ObjectCursor<T> extends CursorWrapper {

    private final ICursorCreator<T> mFactory;

    public ObjectCursor(Cursor cursor, ICursorCreator<T> factory) {
        super(cursor);
        mFactory = factory;
    }

    /**
     * The object of the row the cursor stands on.
     */
    public T getObject() {
        return mFactory.createFormCursor(this);
    }
}
