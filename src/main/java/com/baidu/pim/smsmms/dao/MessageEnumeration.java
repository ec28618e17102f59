/*
 * Walks a cursor of sent and received messages from a MessageDao and converts each row.
 * hasMoreElements moves the cursor as it checks, so a caller must call it exactly once before each
 * nextElement, which reads the current row without moving. close releases the cursor; after that
 * both methods report nothing.
 */
package com.baidu.pim.smsmms.dao;

import android.database.Cursor;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.business.IMessage;

import java.util.Enumeration;

/**
 * 枚举db的消息操作
 * 
 */
public class MessageEnumeration implements Enumeration<IMessage.IMessageData> {
    private Cursor mDataCursor = null;
    private MessageDao mDao;

    /**
     * Leaves the dao and cursor null, so hasMoreElements returns false and nextElement returns
     * null.
     */
    protected MessageEnumeration() {

    }

    public MessageEnumeration(MessageDao dao, long fromId, long toId) {
        mDao = dao;

        mDataCursor = mDao.enumMessageBox(SMSDao.BoxType.SENT_RECEIVE_BOX, fromId, toId);
    }

    /**
     * 关闭枚举对象
     */
    public void close() {
        if (mDataCursor != null) {
            if (!mDataCursor.isClosed())
                mDataCursor.close();

            mDataCursor = null;
        }
    }

    /**
     * 是否还存在更多
     */
    @Override
    public boolean hasMoreElements() {
        // The first call moves from before the first row onto it. The isLast check stops at the
        // final row, and on an empty cursor moveToNext returns false.
        return mDataCursor != null
                && !mDataCursor.isClosed()
                && !mDataCursor.isLast() ? mDataCursor.moveToNext() : false;
    }

    /**
     * 读取下一个元素
     */
    @Override
    public IMessage.IMessageData nextElement() {
        if (mDao != null && mDataCursor != null && !mDataCursor.isClosed()) {
            try {
                // A conversion that throws is logged and yields null, the same result as a dao
                // that rejects the row.
                return mDao.createMessage(mDataCursor);
            } catch (Exception e) {
                BaiduLogUtil.printException(e);
            }
        }

        return null;
    }
}
