/*
 * Gives the restore code one entry point for reading local messages, routing each call by MsgType
 * to the SMS or MMS data-access object. The static block registers this class with ModuleManager
 * as the IMessage implementation, which is how callers obtain it through newModule. For TypeAll,
 * counts are summed over both stores, and enumeration chains the SMS cursor and then the MMS
 * cursor through EnumDelegate.
 */
package com.baidu.pim.smsmms.business.impl;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.business.IMessage;
import com.baidu.pim.smsmms.dao.MMSDao;
import com.baidu.pim.smsmms.dao.MessageEnumeration;
import com.baidu.pim.smsmms.dao.SMSDao;

public class MessageImpl implements IMessage {
    /**
     * Box filter passed to every count query for both stores.
     */
    private SMSDao.BoxType mBoxType = SMSDao.BoxType.SENT_RECEIVE_BOX;
    private SMSDao mSMSManager = new SMSDao();
    private MMSDao mMMSManager = new MMSDao();

    static {
        ModuleManager.getInstance().registerClass(IMessage.class, MessageImpl.class, false);
    }

    @Override
    public MessageEnumeration enumMessage(MsgType type, long startTime, long offset) {
        MessageEnumeration ret = null;

        switch (type) {
            case TypeSMS:
                ret = new MessageEnumeration(mSMSManager, startTime, offset);
                break;
            case TypeMMS:
                ret = new MessageEnumeration(mMMSManager, startTime, offset);
                break;
            case TypeAll:
                ret = new EnumDelegate(mSMSManager, mMMSManager, startTime, offset);
                break;
        }

        return ret;
    }

    @Override
    public IMessageData getMessage(MsgType type, long msgId) {
        IMessageData messageData = null;
        switch (type) {
            case TypeSMS:
                try {
                    messageData = mSMSManager.getMessageBox(msgId);
                } catch (Exception e) {
                    BaiduLogUtil.printException(e);
                }
                break;
            case TypeMMS:
                try {
                    messageData = mMMSManager.getMessageBox(msgId);
                } catch (Exception e) {
                    BaiduLogUtil.printException(e);
                }
                break;
            // Single-message lookup has no combined form, so TypeAll yields null, as does a lookup
            // that throws.
            case TypeAll:
                break;
        }

        return messageData;
    }

    @Override
    public int getMessageCount(MsgType type, long startTime, long endTime) {
        int messageCount = 0;
        switch (type) {
            case TypeSMS:
                messageCount = mSMSManager.getMessageCount(mBoxType, startTime, endTime);
                break;
            case TypeMMS:
                messageCount = mMMSManager.getMessageCount(mBoxType, startTime, endTime);
                break;
            case TypeAll:
                // The combined count is the SMS count plus the MMS count over the same box and
                // time range.
                messageCount = mSMSManager.getMessageCount(mBoxType, startTime, endTime)
                        + mMMSManager.getMessageCount(mBoxType, startTime, endTime);
                break;
        }

        return messageCount;
    }

    /**
     * Presents SMS messages first, then MMS, as one enumeration. Callers must call hasMoreElements
     * before nextElement, because only hasMoreElements switches cursors.
     */
    private static class EnumDelegate extends MessageEnumeration {
        private MessageEnumeration mSmsEnum;
        private MessageEnumeration mMmsEnum;
        private MessageEnumeration mDataCursor;

        public EnumDelegate(SMSDao smsManager, MMSDao mmsManager, long startTime, long offset) {
            mSmsEnum = new MessageEnumeration(smsManager, startTime, offset);
            mMmsEnum = new MessageEnumeration(mmsManager, startTime, offset);
            mDataCursor = mSmsEnum;
        }

        @Override
        public void close() {
            // Only the current cursor is closed; nulling it makes later calls report no data and
            // return null.
            if (mDataCursor != null) {
                mDataCursor.close();
                mDataCursor = null;
            }
        }

        @Override
        public boolean hasMoreElements() {
            boolean hasData = false;

            if (mDataCursor != null) {
                if (!mDataCursor.hasMoreElements()) {
                    // An exhausted MMS cursor means both sources are done.
                    if (mDataCursor == mMmsEnum) {
                        // Both are end, return false;
                        return hasData;
                    }

                    // SMS is exhausted, so it is closed and MMS takes over; MMS may itself be
                    // empty, hence the second check below.
                    mDataCursor.close();
                    mDataCursor = mMmsEnum;
                }

                hasData = mDataCursor.hasMoreElements();
            }

            return hasData;
        }

        @Override
        public IMessageData nextElement() {
            IMessageData data = null;
            if (mDataCursor != null) {
                data = mDataCursor.nextElement();
            }
            return data;
        }

    }
}
