/*
 * Represents one SMS moving between the phone's SMS provider and a server. One constructor fills
 * the fields from a server JSON message, and the other fills them from a row of an SMS provider
 * cursor. getJSON and getMD5 turn a local message into the server form, while getProviderOperation
 * and save write a server message back into the provider. Column indexes and the card identifier
 * are static and filled once per process, so all cursor-built beans share them. A message whose
 * address and body are both blank yields no JSON, no operation and no save.
 */
package com.baidu.pim.smsmms.bean.sms;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.ContactHelper;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pim.smsmms.business.IMessage;
import android.provider.Telephony;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.pim.smsmms.dao.SMSDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * SMS data bean
 * 
 */
public class SMSDataBean implements IMessage.IMessageData {
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_THREADID = "thread_id";
    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_PERSON = "person";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_PROTOCOL = "protocol";
    private static final String COLUMN_READ = "read";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_BODY = "body";

    private static final String BOX_INBOX = "receive";
    private static final String BOX_SENTBOX = "send";
    private static final String BOX_DRAFT = "draft";

    private static final String TAG = "SMSDataBean";
    /**
     * Cursor column positions, resolved by initIndex from the first cursor and then reused; -1
     * means the column was not found.
     */
    private static int INDEX_ID = -1;
    private static int INDEX_THREAD_ID = -1;
    private static int INDEX_ADDR = -1;
    private static int INDEX_PERSON = -1;
    private static int INDEX_DATE = -1;
    private static int INDEX_PROTOCOL = -1;
    private static int INDEX_READ = -1;
    private static int INDEX_TYPE = -1;
    private static int INDEX_BODY = -1;
    /**
     * Card identifier, read once from the config module by the first cursor-based bean and shared
     * by all instances.
     */
    private static String mIMSI = null;

    private long mThreadId = -1;
    private long mDBId = -1;
    private long mDate = -1;
    private int mProtocol = -1;
    /**
     * Provider read flag: 0 unread, 1 read, and -1 when never set.
     */
    private int mRead = -1;
    /**
     * 1 for inbox and 2 for sent; getBox maps any other value to draft.
     */
    private int mBoxType;
    private String mPerson;
    private String mAddress;
    private String mName;
    private String mBody;
    private String mMD5;

    /**
     * Returns "1" for an unread message (READ=0) and "0" for a read one.
     * 
     * @return isUnread
     */
    public String getUnRead() {
        // Example: mRead 0 gives "1", while 1 and the unset -1 both give "0".
        return mRead == 0 ? "1" : "0";
    }

    public String getIMSI() {
        return mIMSI;
    }


    @Override
    public void setName(final String name) {
        // A null name falls back to the address, so getName then skips the contact lookup unless
        // the address is null too.
        mName = name == null ? mAddress : name;
    }

    public long getThreadId() {
        return mThreadId;
    }

    /**
     * Constructor for SMS Data Bean
     * 
     * @param context
     *            Context
     * @param svrMsg
     *            Message
     */
    public SMSDataBean(final Context context, final JSONObject svrMsg) {
        // Numeric fields arrive as strings and are parsed; a missing key yields -1.
        mDBId = safeGetLong(svrMsg, "lmid");
        mDate = safeGetLong(svrMsg, "lctime");
        // The server's unread flag is inverted into the provider read flag. Unread 0 gives read 1,
        // while 1 or a missing key (-1) gives read 0.
        mRead = safeGetLong(svrMsg, "unread") == 0 ? 1 : 0;
        String box = safeGetString(svrMsg, "box");
        // Only "receive" maps to the inbox; "send", "draft" or a missing box all become 2.
        mBoxType = "receive".equals(box) ? 1 : 2;
        mAddress = safeGetString(svrMsg, "person");
        mAddress = mAddress == null ? "" : mAddress;
        mName = safeGetString(svrMsg, "name");
        mBody = safeGetString(svrMsg, "content");
        // The thread is resolved only for a non-blank address. Any failure is ignored and leaves
        // mThreadId at -1.
        if (mAddress != null && mAddress.trim().length() > 0) {
            try {
                mThreadId = Telephony.Threads.getOrCreateThreadId(context, mAddress);
            } catch (Exception ex) {
            }
        }
        mProtocol = 0;
        // A server-supplied md5 is kept as is, so getMD5 will not recompute it.
        mMD5 = safeGetString(svrMsg, "md5");
    }

    /**
     * Constructor for SMS Data Bean
     * 
     * @param cursor
     */
    public SMSDataBean(final Cursor cursor) {
        // Only the first cursor-based bean fetches the card identifier; later beans reuse the
        // static value.
        if (mIMSI == null) {
            IConfig cfg = ModuleManager.getInstance().newModule(IConfig.class);
            mIMSI = cfg.getIMSI();
        }
        // Indexes must be resolved before initData reads the row through them.
        initIndex(cursor);
        initData(cursor);
    }

    @Override
    public JSONObject getJSON() {
        JSONObject msg = null;
        // Only messages with a non-blank address or body are serialized; otherwise null is
        // returned.
        if ((mAddress != null && mAddress.trim().length() != 0) || (mBody != null && mBody.trim().length() != 0)) {
            msg = new JSONObject();
            try {
                msg.put("thread_id", mThreadId);
                // lmid is sent as a string, while thread_id and lctime go as numbers.
                msg.put("lmid", "" + getId());
                msg.put("lctime", this.getDate());
                msg.put("unread", getUnRead());
                msg.put("box", getBox());
                msg.put("person", mAddress == null ? "" : mAddress);
                msg.put("card", mIMSI == null ? "" : mIMSI);
                msg.put("name", getName() == null ? "" : getName());
                msg.put("content", getBody() == null ? "" : getBody());
                msg.put("type", "sms");
                msg.put("md5", getMD5());
            } catch (JSONException e) {
                BaiduLogUtil.printException(e);
            }
        }

        return msg;
    }

    @Override
    public byte[] getCuttleMD5() {
        // Raw digest bytes of the same string that getMD5 hashes. It is recomputed on each call,
        // so a server md5 does not affect it.
        String str = getMD5Target();
        return MD5Util.digest(str);
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public long getId() {
        return mDBId;
    }

    @Override
    public String getName() {
        // The contact name is looked up lazily and cached. With several matches, only the first
        // value from the map is used. No match leaves the name null, so the lookup repeats on the
        // next call.
        if (mName == null && mAddress != null && mAddress.trim().length() > 0) {
            ArrayList<String> address = new ArrayList<String>();
            address.add(mAddress);
            HashMap<String, String> aryMap = ContactHelper.getDisplayNameByPhoneNum(address);
            if (aryMap != null && aryMap.size() > 0) {
                Iterator<String> colIter = aryMap.values().iterator();
                while (colIter.hasNext()) {
                    mName = colIter.next();
                    break;
                }
            }
        }
        return mName;
    }

    /**
     * Get Person
     * 
     * @return person
     */
    public String getPerson() {
        return mPerson;
    }

    public ContentProviderOperation getProviderOperation() {
        // Returns null under the same blank check as getJSON and save.
        if ((mAddress == null || mAddress.trim().length() == 0) && (mBody == null || mBody.trim().length() == 0)) {
            return null;
        }

        // Builds the same column set as save, but as an insert operation instead of a direct
        // insert.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SMSDao.SMS_URI);
        builder.withValue(COLUMN_THREADID, mThreadId);
        builder.withValue(COLUMN_DATE, mDate);
        builder.withValue(COLUMN_READ, mRead);
        builder.withValue(COLUMN_TYPE, mBoxType);
        builder.withValue(COLUMN_ADDRESS, mAddress);
        builder.withValue(COLUMN_BODY, mBody);
        builder.withValue(COLUMN_TYPE, mBoxType);
        builder.withValue(COLUMN_PROTOCOL, mProtocol);

        return builder.build();

    }

    public String getBody() {
        return mBody;
    }

    public String getBox() {
        // Example: mBoxType 1 gives "receive", 2 gives "send", and 0 or -1 give "draft".
        String LType = "draft";
        if (mBoxType == 1) {
            LType = BOX_INBOX;
        } else if (mBoxType == 2) {
            LType = BOX_SENTBOX;
        }
        return LType;
    }

    public long getDate() {
        return mDate;
    }

    @Override
    public String getMD5() {
        // Computed once and cached as hex; a value from the server JSON constructor is returned
        // unchanged.
        if (mMD5 == null) {
            mMD5 = MD5Util.toHex(MD5Util.digest(getMD5Target()));
        }

        return mMD5;
    }

    private String getMD5Target() {
        // Example: date 1000, box send, address 123 and body hi give "1000sendsms123hi"; a null
        // body is concatenated as the text "null".
        return mDate + getBox() + "sms" + mAddress + mBody;
    }

    @Override
    public IMessage.MsgType getType() {
        return IMessage.MsgType.TypeSMS;
    }

    private void initData(final Cursor cursor) {
        // Each field is read only when its column exists, so missing columns leave the field
        // defaults in place.
        if (INDEX_ID != -1) {
            mDBId = cursor.getInt(INDEX_ID);
        }
        if (INDEX_THREAD_ID != -1) {
            mThreadId = cursor.getLong(INDEX_THREAD_ID);
        }
        if (INDEX_ADDR != -1) {
            mAddress = cursor.getString(INDEX_ADDR);
            mAddress = mAddress == null ? "" : mAddress;
        }
        if (INDEX_PERSON != -1) {
            mPerson = cursor.getString(INDEX_PERSON);
        }
        if (INDEX_DATE != -1) {
            mDate = cursor.getLong(INDEX_DATE);
        }
        if (INDEX_PROTOCOL != -1) {
            mProtocol = cursor.getInt(INDEX_PROTOCOL);
        }
        if (INDEX_READ != -1) {
            mRead = cursor.getInt(INDEX_READ);
        }
        if (INDEX_TYPE != -1) {
            mBoxType = cursor.getInt(INDEX_TYPE);
        }
        if (INDEX_BODY != -1) {
            mBody = cursor.getString(INDEX_BODY);
        }
    }

    private void initIndex(final Cursor cursor) {
        // Indexes are resolved only once, with INDEX_DATE as the marker, so every later cursor
        // must have the first cursor's column layout. A first cursor without a date column makes
        // each later call resolve the indexes again.
        if (INDEX_DATE != -1) {
            return;
        }
        INDEX_ID = cursor.getColumnIndex(COLUMN_ID);
        INDEX_THREAD_ID = cursor.getColumnIndex(COLUMN_THREADID);
        INDEX_ADDR = cursor.getColumnIndex(COLUMN_ADDRESS);
        INDEX_PERSON = cursor.getColumnIndex(COLUMN_PERSON);
        INDEX_DATE = cursor.getColumnIndex(COLUMN_DATE);
        INDEX_PROTOCOL = cursor.getColumnIndex(COLUMN_PROTOCOL);
        INDEX_READ = cursor.getColumnIndex(COLUMN_READ);
        INDEX_TYPE = cursor.getColumnIndex(COLUMN_TYPE);
        INDEX_BODY = cursor.getColumnIndex(COLUMN_BODY);
    }

    private long safeGetLong(final JSONObject json, final String name) {
        // Returns -1 when the key is absent or its value cannot be read as a string.
        if (json.has(name)) {
            try {
                return Long.parseLong(json.getString(name));
            } catch (JSONException e) {
                BaiduLogUtil.printException(e);
            }
        }
        return -1;
    }

    private String safeGetString(final JSONObject json, final String name) {
        // Returns null when the key is absent or its value cannot be read.
        if (json.has(name)) {
            try {
                return json.getString(name);
            } catch (JSONException e) {
                BaiduLogUtil.printException(e);
            }
        }
        return null;
    }

    @Override
    public void applyEntity(final MultipartEntity entity) {
        // nothing to do
    }

    public boolean save() {
        // Same blank check as getJSON: such a message is not inserted and the method reports
        // false.
        if ((mAddress == null || mAddress.trim().length() == 0) && (mBody == null || mBody.trim().length() == 0)) {
            return false;
        }

        ContentValues values = new ContentValues();
        long id = 0;
        try {
            values.put(COLUMN_THREADID, mThreadId);
            values.put(COLUMN_DATE, mDate);
            values.put(COLUMN_READ, mRead);
            values.put(COLUMN_TYPE, mBoxType);
            values.put(COLUMN_ADDRESS, mAddress);
            values.put(COLUMN_BODY, mBody);
            values.put(COLUMN_TYPE, mBoxType);
            values.put(COLUMN_PROTOCOL, mProtocol);

            // The insert goes through the application context from the config module, not a
            // context held by the bean.
            IConfig cfg = ModuleManager.getInstance().newModule(IConfig.class);
            Uri uri =
                    cfg.getApplicationContext().getContentResolver()
                            .insert(SMSDao.SMS_URI, values);
            // Any exception while inserting or parsing the new row id is logged and leaves id at
            // 0, so the method returns false. Success means a positive row id.
            id = ContentUris.parseId(uri);

            BaiduLogUtil.d(TAG, "SMSDataBean id" + id);
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
        return id > 0;

    }
}
