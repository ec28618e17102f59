package com.baidu.pim.smsmms.dao;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.commoncontact.cfg.IConfig;

public class MMSDao extends MessageDao {
    private static final Uri SMS_URI_ALL = Uri.parse("content://mms/");

    private final static String SEND = "2";
    private final static String RECEIVE = "1";
    private final static String ORDER = "_id asc";
    /**
     * SQL count over _id, read back as column 0 of the single result row.
     */
    private final static String[] COUNT_PROJECTION = new String[] {"count( _id )"};
    private final static String TAG_ERROR = "mms";

    @Override
    public IMessage.IMessageData getMessageBox(long id) {
        Cursor cursor = null;
        try {
            ContentResolver cr = ModuleManager.getInstance().newModule(IConfig.class)
                    .getApplicationContext().getContentResolver();
            // The id goes in as a string argument after the two box values, matching the third
            // placeholder.
            String selection = "(msg_box=? or msg_box=? ) and _id= ?";
            String[] selectionArgs =
                    {
                            "1", "2", "" + id
                    };
            cursor = cr.query(SMS_URI_ALL, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The cursor is closed in finally right after this returns, so the bean must take
                // what it needs from the current row inside createMessage.
                return createMessage(cursor);
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * The type argument is not used; the count always covers boxes 1 and 2. Example: fromId 100,
     * toId 0 gives "(msg_box=? or msg_box=?) and _id > ?" with args 1, 2, 100. A null cursor, an
     * empty result or any exception gives 0.
     */
    @Override
    public int getMessageCount(SMSDao.BoxType type, long fromId, long toId) {
        ContentResolver cr = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext().getContentResolver();
        String selection = limitSelection(fromId, toId, "msg_box=? or msg_box=?");
        String[] selectionArgs = limitArgs(fromId, toId, RECEIVE, SEND);

        Cursor cursor = null;
        int result = 0;
        try {
            cursor = cr.query(SMS_URI_ALL, COUNT_PROJECTION, selection, selectionArgs, null);
            if (cursor == null) {
                return 0;
            }

            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            } else {
                result = 0;
            }
        } catch (Exception e) {
            BaiduLogUtil.e(TAG_ERROR, e.getMessage());
            BaiduLogUtil.printException(e);
            result = 0;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public Cursor enumMessageBox(SMSDao.BoxType type, long fromId, long toId) {

        ContentResolver cr = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext().getContentResolver();
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = null;

        // Only SENT_RECEIVE_BOX runs a query; any other type returns null. The caller owns a
        // returned cursor and must close it.
        switch (type) {
            case SENT_RECEIVE_BOX:
                selection = limitSelection(fromId, toId, "msg_box=? or msg_box=?");
                selectionArgs = limitArgs(fromId, toId, RECEIVE, SEND);
                cursor = cr.query(SMS_URI_ALL, null, selection, selectionArgs, ORDER);
                break;
            default:
                break;
        }
        return cursor;
    }

    @Override
    public IMessage.IMessageData createMessage(Cursor data) {
        ContentResolver cr = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext().getContentResolver();

        MMSDataBean bean = new MMSDataBean(data, cr);
        // A bean that reports an error becomes null, so enumeration over MMS can yield null
        // elements.
        return bean.hasError() ? null : bean;
    }

    public boolean saveMessage(SMSDao.BoxType type, IMessage.IMessageData msg) {
        return false;
    }
}
