package com.baidu.pim.smsmms.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.bean.sms.SMSDataBean;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.commoncontact.cfg.IConfig;

public class SMSDao extends MessageDao {
    public static final Uri SMS_URI = Uri.parse("content://sms/");

    /**
     * Chooses which type values a query matches; MMSDao also takes it but handles only
     * SENT_RECEIVE_BOX.
     */
    public enum BoxType {
        ALL_BOX,
        RECEIVE_BOX,
        SENT_BOX,
        DRAFT_BOX,
        SENT_RECEIVE_BOX,
    }

    private final static String SEND = "2";
    private final static String RECEIVE = "1";
    private final static String DRAFT = "3";

    private final static String ORDER = "_id asc";
    private final static String[] COUNT_PROJECTION = new String[] {"count( _id )"};

    /**
     * Columns fetched for every SMS row; createMessage receives cursors positioned on rows with
     * these columns.
     */
    private final static String[] PROJECTION =
            new String[] {
                    "_id", "thread_id", "address", "person", "date", "protocol", "read", "status",
                    "type", "body", "service_center", "subject"
            };

    /**
     * Returns column 0 of the first row of a count query. An empty result or any exception thrown
     * during the query or the read gives 0, and the cursor is closed in every case.
     */
    private int getCount(String selection, String[] selectionArgs) {
        Context context =
                ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        int result;
        try {
            cursor =
                    resolver.query(SMS_URI, COUNT_PROJECTION, selection, selectionArgs, null);

            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            } else {
                result = 0;
            }
        } catch (Exception e) {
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
    public IMessage.IMessageData getMessageBox(long id) {
        Cursor cursor = null;

        try {
            ContentResolver cr = ModuleManager.getInstance().newModule(IConfig.class)
                    .getApplicationContext().getContentResolver();
            // Restricts the lookup to received or sent messages, so a draft with this id returns
            // null.
            String whereClause = "( type=? or type=? ) and _id=?";
            String[] whereArgs = new String[] {"1", "2", id + ""};
            cursor = cr.query(SMS_URI, PROJECTION, whereClause, whereArgs, ORDER);
            if (cursor != null && cursor.moveToFirst())
                return createMessage(cursor);
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    @Override
    public int getMessageCount(BoxType type, long fromId, long toId) {
        String where = null;
        String[] whereArgs = null;

        // Example: SENT_BOX with fromId 10, toId 20 gives "(type=?) and _id >= ? and _id <= ?"
        // with args 2, 10, 20. ALL_BOX skips the id range and matches type 0.
        switch (type) {
            case RECEIVE_BOX:
                where = limitSelection(fromId, toId, "type=?");
                whereArgs = limitArgs(fromId, toId, RECEIVE);
                break;
            case SENT_BOX:
                where = limitSelection(fromId, toId, "type=?");
                whereArgs = limitArgs(fromId, toId, SEND);
                break;
            case DRAFT_BOX:
                where = limitSelection(fromId, toId, "type=?");
                whereArgs = limitArgs(fromId, toId, DRAFT);
                break;
            case SENT_RECEIVE_BOX:
                where = limitSelection(fromId, toId, "type=? or type=?");
                whereArgs = limitArgs(fromId, toId, RECEIVE, SEND);
                break;
            case ALL_BOX:
                where = "type=?";
                whereArgs = new String[] {"0"};
                break;
            default:
                break;
        }

        return getCount(where, whereArgs);
    }

    @Override
    public Cursor enumMessageBox(BoxType type, long fromId, long toId) {
        Context ctx = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext();

        ContentResolver cr = ctx.getContentResolver();
        String where = null;
        String[] whereArgs = null;

        // Uses the same box mapping as getMessageCount, so a count and an enumeration with equal
        // arguments cover the same rows.
        switch (type) {
            case RECEIVE_BOX:
                where = limitSelection(fromId, toId, "type=?");
                whereArgs = limitArgs(fromId, toId, RECEIVE);
                break;
            case SENT_BOX:
                where = limitSelection(fromId, toId, "type=?");
                whereArgs = limitArgs(fromId, toId, SEND);
                break;
            case DRAFT_BOX:
                where = limitSelection(fromId, toId, "type=?");
                whereArgs = limitArgs(fromId, toId, DRAFT);
                break;
            case SENT_RECEIVE_BOX:
                where = limitSelection(fromId, toId, "type=? or type=?");
                whereArgs = limitArgs(fromId, toId, RECEIVE, SEND);
                break;
            case ALL_BOX:
                where = "type=?";
                whereArgs = new String[] {"0"};
                break;
            default:
                break;
        }

        // Ascending _id order lets a caller continue a later run from the last id it saw. The
        // cursor is returned open.
        Cursor cursor =
                cr.query(SMS_URI, PROJECTION, where, whereArgs, ORDER);

        return cursor;
    }

    @Override
    public IMessage.IMessageData createMessage(Cursor data) {
        // The row is wrapped directly with no error check, so unlike MMSDao this never returns
        // null.
        return new SMSDataBean(data);
    }

}
