/*
 * Runs one MediaStore query and, once an observer is registered on its cursor, posts a message
 * with code mWhat to the given Handler on each content change. In the default mode the message
 * carries the cursor from construction. In screenshot mode each change runs a fresh query, and the
 * message carries the row count in arg1 and SCREENSHOT_FOUND or 0 in arg2. A change is skipped
 * while a message with the same code is still queued. After close, deliveries only close the
 * cursor.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.Logger;

/**
 * 相册游标加载类
 *
 */

public class AlbumCursorLoader {

    /**
     * handler
     */
    private Handler mHandler;

    /**
     * 观察者
     */
    private AlbumContentObserver mObserver;

    /**
     * 是否有待处理的变化
     */
    boolean mPendingChange = false;

    /**
     * 消息ID
     */
    final int mWhat;

    /**
     * 是否注册了
     */
    private boolean mObserverRegistered = false;

    /**
     * 是否关闭
     */
    protected boolean mClosed = false;

    /**
     * 是否是查找截屏
     */
    private boolean mReportScreenshot = false;

    /**
     * 找到截屏文件夹时的返回值
     */
    public static int SCREENSHOT_FOUND = 1;

    /**
     * Cursor 游标
     */
    private Cursor mCursor;

    /**
     * Uri URI地址
     */
    Uri mUri;

    /**
     * 查询列
     */
    String[] mProjection;

    /**
     * 查询条件
     */
    String mSelection;

    /**
     * 查询条件参数
     */
    String[] mSelectionArgs;

    /**
     * 查询结果排序方式
     */
    String mSortOrder;

    /**
     * Queries at once, so registerObserver has a cursor to attach to; if the query returned null,
     * registration does nothing.
     */
    public AlbumCursorLoader(Uri uri, String[] projection, String selection, String[] selectionargs, String sortorder,
                             Handler handler, int what) {
        mHandler = handler;
        mObserver = new AlbumContentObserver(this);
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionargs;
        mSortOrder = sortorder;
        mCursor = queryCursor();
        mWhat = what;

    }

    public AlbumCursorLoader(Uri uri, String[] projection, String selection, String[] selectionargs, String sortorder,
                             Handler handler, int what, boolean reportSreenshot) {
        mHandler = handler;
        mObserver = new AlbumContentObserver(this);
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionargs;
        mSortOrder = sortorder;
        mCursor = queryCursor();
        mWhat = what;
        mReportScreenshot = reportSreenshot;
    }

    /**
     * query数据
     *
     * @return cursor数据集
     */
    public Cursor queryCursor() {
        // Returns null when the resolver throws, after logging the error, or when the query itself
        // yields null.
        Cursor cursor = null;
        try {
            ContentResolver cr = NetDiskApplication.getAppContext().getContentResolver();
            cursor = cr.query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
        } catch (Exception e) {
            Logger.error("AlbumCursorLoader", e.getMessage(), e);
        }
        return cursor;
    }

    /**
     * 注册observer观察
     *
     * @return true为成功注册
     */
    public boolean registerObserver() {
        // Registers at most once, and the result tells whether an observer is registered after the
        // call, so false means the cursor is null.
        if (mCursor != null && !mObserverRegistered) {
            mCursor.registerContentObserver(mObserver);
            mObserverRegistered = true;
        }
        return mObserverRegistered;
    }

    /**
     * 注销observer观察
     *
     * @return true为注销成功
     */
    public boolean unregisterObserver() {
        // Returns false once unregistered, and also when nothing was registered.
        if (mCursor != null && mObserverRegistered) {
            mCursor.unregisterContentObserver(mObserver);
            mObserverRegistered = false;
        }
        return mObserverRegistered;
    }

    /**
     * 关闭cursor并设置为null
     */
    public synchronized void close() {
        mClosed = true;
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * 递送结果
     */
    public synchronized void deliverResult() {
        // 处理关闭状态
        if (mClosed) {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            mPendingChange = false;
            return;
        }
        // 处理任务已经加入队列的情况
        if (mHandler.hasMessages(mWhat)) {
            mPendingChange = false;
            return;
        }
        // Screenshot mode queries fresh and closes that cursor here, so only its count and flag
        // leave this method. For example, three rows with one under Pictures/Screenshots send arg1
        // 3 and arg2 1.
        if (mReportScreenshot) {
            Cursor cursor = queryCursor();
            if (cursor != null) {
                mHandler.obtainMessage(mWhat, cursor.getCount(), hasScreenshot(cursor)).sendToTarget();
                cursor.close();
            }
        } else {
            // The same cursor object is sent on every change, and it is released only by close or
            // a delivery after close.
            mHandler.obtainMessage(mWhat, mCursor).sendToTarget();
        }

        // Cleared on every path so the next change can schedule another delivery.
        mPendingChange = false;
    }

    /**
     * 查找结果集的路径中是否包含名为Screenshots的文件夹
     *
     * @param cursor 查询结果集
     * @return 截屏文件夹退出码
     */
    private static int hasScreenshot(Cursor cursor) {
        // Case-insensitive search for "screenshots" anywhere in the DATA path:
        // "/sdcard/Pictures/Screenshots/a.png" returns SCREENSHOT_FOUND, while no match or an
        // empty cursor returns 0. The cursor's position is moved.
        int ret = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String strPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                Logger.info("AlbumCursorLoader", "cursor:::path:" + strPath);
                if (!TextUtils.isEmpty(strPath) && strPath.toLowerCase().contains("Screenshots".toLowerCase())) {
                    ret = SCREENSHOT_FOUND;
                    break;
                }
            } while (cursor.moveToNext());
        }
        return ret;
    }
}
