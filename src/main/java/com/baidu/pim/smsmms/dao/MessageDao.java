/*
 * Base class for message data access: subclasses count, fetch and enumerate messages, and convert
 * cursor rows. The static helpers add an _id range to a selection and its arguments. A caller must
 * pass the same fromId and toId to both helpers so the number of placeholders matches the number
 * of arguments.
 */
package com.baidu.pim.smsmms.dao;

import android.database.Cursor;

import com.baidu.pim.smsmms.business.IMessage;

public abstract class MessageDao {
    abstract public IMessage.IMessageData getMessageBox(long id);

    abstract public int getMessageCount(SMSDao.BoxType type, long fromId, long toId);

    abstract public Cursor enumMessageBox(SMSDao.BoxType type, long fromId, long toId);

    abstract public IMessage.IMessageData createMessage(Cursor data);

    /**
     * Adds an _id condition: ids after fromId, or ids from fromId to toId when toId is larger.
     */
    public static String limitSelection(long fromId, long toId, String selection) {
        String r = selection;
        // A fromId of zero or less adds no range and returns the selection unchanged.
        if (fromId > 0) {
            if (toId <= 0 || fromId >= toId) {
                r = "(" + r + ") and _id > ?";
            } else {
                // Matches every id from fromId to toId, both included.
                r = "(" + r + ") and _id >= ? and _id <= ?";
            }
        }
        return r;
    }

    /**
     * Adds the id arguments in the order of limitSelection's placeholders. Examples: fromId 5,
     * toId 9, args ("1") gives ("1","5","9"); fromId 5, toId 3 gives ("1","5"); fromId 0 returns
     * the same args array.
     */
    public static String[] limitArgs(long fromId, long toId, String... args) {
        String[] r = args;
        if (fromId > 0) {
            if (toId <= 0 || fromId >= toId) {
                int len = args.length + 1;
                String[] tmp = new String[len];
                System.arraycopy(args, 0, tmp, 0, args.length);
                String[] idParams =
                        new String[] {
                            "" + fromId
                        };
                System.arraycopy(idParams, 0, tmp, args.length, idParams.length);
                r = tmp;
            } else {
                int len = args.length + 2;
                String[] tmp = new String[len];
                System.arraycopy(args, 0, tmp, 0, args.length);
                String[] idParams =
                        new String[] {
                                "" + fromId, "" + toId
                        };
                System.arraycopy(idParams, 0, tmp, args.length, idParams.length);
                r = tmp;
            }
        }
        return r;
    }
}
