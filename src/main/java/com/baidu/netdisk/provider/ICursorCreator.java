/*
 * Declares a factory that turns a Cursor into a value of type T.
 */
package com.baidu.netdisk.provider;

import android.database.Cursor;

public interface ICursorCreator<T>
{

    public abstract T createFormCursor(Cursor cursor);
}
