/*
 * Writes one multimedia message into the platform's MMS provider in two phases. store sorts the
 * pack's content cells into a PartBody, pairing each non-text cell with the next binary payload,
 * and keeps the result in the body field. submit then inserts the mms row, and only when that
 * yields an id does it insert the SMIL part, the remaining parts with their payload bytes, and two
 * address rows. store must be called on the same instance before submit, because the part step
 * reads body and the instance keeps only the latest one.
 */
package com.baidu.pim.smsmms.bean.mms;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import android.provider.Telephony;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 
 * MMS Storager
 * 
 */
class MMSStorager {
    private static final String TAG = "mms";
    /**
     * Address-type values written into the addr rows: FROM marks the sender row and TO the
     * recipient row.
     */
    private static String PDU_HEADERS_FROM = "137";
    private static String PDU_HEADERS_TO = "151";

    private static String MMS_URI_ALL = "content://mms/";
    private static int MMS_SEEN = 1;
    /**
     * Compared against pack.unread; only this exact value marks the message unread, which is
     * stored as read = 0.
     */
    private String UNREAD = "1";
    /**
     * The only two box names accepted from the pack; any other box makes insertToMMS stop and
     * return -1.
     */
    private String RECEIVE = "receive";
    private String SEND = "send";

    /**
     * Set by store and read by insertToPart; it stays null until store has run.
     */
    private PartBody body = null;
    
    
    private Context mContext;
    
    /**
     * constructor
     * 
     * @param mContext
     */
    public MMSStorager(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * 往part表中添加part<br/>
     * 循环part容器中的数据，使用这些数据生成part数据，并将其附加文件部分写到磁盘
     * 
     * @param body
     * @param uri
     * @param msgID 彩信ID
     */
    private void addPartToDB(PartBody body, Uri uri, long msgID) {
        if (body == null || uri == null) {
            return;
        }

        // Each pair becomes one part row under the message's part uri, and the returned row uri is
        // where its payload bytes are streamed. A pair with no binary data gets only the row, as
        // text parts keep their text in the values.
        for (PartPair pair : body.getPartVector()) {
            Uri mmsPartRow = mContext.getContentResolver().insert(uri, pair.values);
            if (pair.binaryPart != null && pair.binaryPart.data != null) {
                // A failed copy is only logged; the part row stays and the loop goes on to the
                // next pair.
                if (!copyData(mmsPartRow, pair)) {
                    BaiduLogUtil.e(TAG, "add part error");
                }
            }

        }
    }

    /**
     * 往addr表中插入一条地址记录
     * 
     * @param msgID
     * @param addr
     * @param addrType
     */
    private void addToAddr(long msgID, String addr, String addrType) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msgID);
        values.put("address", addr);
        values.put("type", addrType);
        // 106 = UTF-8
        values.put("charset", 106);
        Uri uri = Uri.parse(MMS_URI_ALL + msgID + "/addr");
        mContext.getContentResolver().insert(uri, values);
    }

    /**
     * 通过uri找到part数据库，并将part写入其中
     * 
     * @param uri
     * @param pair
     * @return
     */
    private boolean copyData(Uri uri, PartPair pair) {
        boolean retVal = true;
        OutputStream out = null;
        try {
            // The stream opened on the part row's uri receives the whole payload array in one
            // write.
            out = mContext.getContentResolver().openOutputStream(uri);
            out.write(pair.binaryPart.data, 0, pair.binaryPart.data.length);
        } catch (IOException ex) {
            BaiduLogUtil.e(TAG, "write part to disk failed..");
            BaiduLogUtil.printException(ex);
            retVal = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    BaiduLogUtil.e(TAG, "close output failed");
                    // A failure to close also reports false, even when the write itself succeeded.
                    return false;
                }
            }
        }

        return retVal;
    }

    /**
     * 在addr表中添加两条数据 (PDU_HEADERS_FROM 和 PDU_HEADERS_TO)
     * 
     * @param msgID
     * @param addr
     * @param box
     */
    private void insertToAddr(long msgID, String addr, String box) {
        // The pack's address is the sender for received messages and the recipient for sent ones,
        // and the other side gets the fixed value "703". Any other box adds no rows.
        if (box.equals(RECEIVE)) {
            addToAddr(msgID, addr, PDU_HEADERS_FROM);
            addToAddr(msgID, "703", PDU_HEADERS_TO);
        } else if (box.equals(SEND)) {
            addToAddr(msgID, "703", PDU_HEADERS_FROM);
            addToAddr(msgID, addr, PDU_HEADERS_TO);
        }
    }

    /**
     * 往mms表中添加一条记录
     * 
     * @param pack
     * @return 返回一个msgID
     */
    private long insertToMMS(MMSPack pack) {
        ContentValues values = new ContentValues();
        // The conversation thread is looked up or created from the pack's person before the box is
        // checked.
        long threadId = Telephony.Threads.getOrCreateThreadId(mContext, pack.person);
        long msgID = -1;
        values.put("thread_id", threadId);
        // msg_box 1 is the inbox and 2 the sent box. An unknown box returns -1 at once, so submit
        // writes nothing.
        if (pack.box.equals(RECEIVE)) {
            values.put("msg_box", 1);
        } else if (pack.box.equals(SEND)) {
            values.put("msg_box", 2);
        } else {
            return msgID;
        }

        // Example: unread "1" stores read = 0, while any other value, such as "0", stores read =
        // 1.
        if (pack.unread.equals(UNREAD)) {
            values.put("read", 0);
        } else {
            values.put("read", 1);
        }

        values.put("date", pack.lctime);
        // localtime
        if (pack.isFieldSet("subject")) {
            values.put("sub", pack.subject);
        }
        if (pack.isFieldSet("sub_cs")) {
            values.put("sub_cs", pack.sub_cs);
        }

        if (pack.isFieldSet("ct_t")) {
            values.put("ct_t", pack.ct_t);
        }
        if (pack.isFieldSet("ct_l")) {
            values.put("ct_l", pack.ct_l);
        }
        if (pack.isFieldSet("exp")) {
            values.put("exp", pack.exp);
        }
        if (pack.isFieldSet("m_cls")) {
            values.put("m_cls", pack.m_cls);
        }
        if (pack.isFieldSet("m_type")) {
            values.put("m_type", pack.m_type);
        }
        if (pack.isFieldSet("pri")) {
            values.put("pri", pack.pri);
        }
        if (pack.isFieldSet("rr")) {
            values.put("rr", pack.rr);
        }
        if (pack.isFieldSet("d_rpt")) {
            values.put("d_rpt", pack.d_rpt);
        }
        if (pack.isFieldSet("m_id")) {
            values.put("m_id", pack.m_id);
        }
        if (pack.isFieldSet("tr_id")) {
            values.put("tr_id", pack.tr_id);
        }
        if (pack.isFieldSet("v")) {
            values.put("v", pack.v);
        }
        if (pack.isFieldSet("rpt_a")) {
            values.put("rpt_a", pack.rpt_a);
        }
        if (pack.isFieldSet("resp_st")) {
            values.put("resp_st", pack.resp_st);
        }
        if (pack.isFieldSet("st")) {
            values.put("st", pack.st);
        }
        if (pack.isFieldSet("retr_st")) {
            values.put("retr_st", pack.retr_st);
        }
        if (pack.isFieldSet("retr_txt")) {
            values.put("retr_txt", pack.retr_txt);
        }
        if (pack.isFieldSet("retr_txt_cs")) {
            values.put("retr_txt_cs", pack.retr_txt_cs);
        }
        if (pack.isFieldSet("read_status")) {
            values.put("read_status", pack.read_status);
        }
        if (pack.isFieldSet("ct_cls")) {
            values.put("ct_cls", pack.ct_cls);
        }
        if (pack.isFieldSet("resp_txt")) {
            values.put("resp_txt", pack.resp_txt);
        }

        if (pack.isFieldSet("d_tm")) {
            values.put("d_tm", pack.d_tm);
        }
        if (pack.isFieldSet("d_rpt")) {
            values.put("d_rpt", pack.d_rpt);
        }
        if (pack.isFieldSet("locked")) {
            values.put("locked", pack.locked);
        }

        if (pack.isFieldSet("seen")) {
            values.put("seen", pack.seen);
        }

        // Received messages are always stored as seen, overriding any seen value taken from the
        // pack.
        if (pack.box.equals(RECEIVE)) {
            values.put("seen", MMS_SEEN);
        }

        Uri uri;
        try {
            // msgID stays -1 when the insert returns null or throws SQLiteException, and submit
            // treats -1 as failure.
            uri = mContext.getContentResolver().insert(Telephony.Mms.CONTENT_URI, values);
            if (uri != null) {
                msgID = ContentUris.parseId(uri);
            }
            BaiduLogUtil.i(TAG, "insertToMMS msgId:" + msgID);
        } catch (SQLiteException e) {
            BaiduLogUtil.e(TAG, e.getMessage());
        }
        return msgID;
    }

    /**
     * 往part表中添加第一条数据<br/>
     * 1.通过彩信ID生成插入路径 2.把smil数据插入到part中 3.把附加部分数据插入进去时就可以使用pdu中的数据了
     * 
     * @param msgID 彩信ID
     */
    private void insertToPart(long msgID) {
        Uri uri = Uri.parse(MMS_URI_ALL + msgID + "/part");
        // Part rows are written only when store found a SMIL part; without one, no part rows at
        // all are inserted, not even the text or media parts.
        if (body.smil != null && !body.smil.equals("")) {
            // The SMIL row is inserted before the others. A failed insert is only logged, and the
            // remaining parts are still added.
            if (mContext.getContentResolver().insert(uri, body.smil) == null) {
                BaiduLogUtil.e(TAG, "insert part table failed");
            }
            addPartToDB(body, uri, msgID);
        }
    }

    /**
     * 将pdu数据整理到part容器中
     * 
     * @param pack
     */
    public void store(MMSPack pack) {
        PartBody tmpBody = new PartBody();
        List<MMSPartCell> contentVector = pack.content;
        List<BinaryPart> formData = pack.formData;
        int cSize = contentVector.size();
        int fSize = formData.size();
        int iterator = 0;
        // Text and SMIL cells carry their content in the row values and get no payload, while
        // every other cell takes the next unused formData entry in order. Example: cells [smil,
        // text, image, audio] with formData [b0] give smil as the SMIL row, text with no payload,
        // and image with b0. Audio is dropped because formData is used up.
        for (int i = 0; i < cSize; ++i) {
            MMSPartCell mmsPartCell = contentVector.get(i);
            if (mmsPartCell.type.equals("text/plain") || mmsPartCell.type.equals("application/smil")) {
                tmpBody.addPart(mmsPartCell, null);
            } else if (fSize != 0 && iterator < fSize) {
                tmpBody.addPart(mmsPartCell, formData.get(iterator));
                ++iterator;
            }
        }
        // The body is built in a local and assigned only at the end, replacing any earlier body.
        body = tmpBody;
    }

    /**
     * 保存pdu数据到mms表、part表和addr表
     * 
     * @param pack
     */
    public void submit(MMSPack pack) {
        long msgID = insertToMMS(pack);
        // Part and address rows follow only after the mms row exists, because their uris are built
        // from its id.
        if (msgID != -1) {
            insertToPart(msgID);
            insertToAddr(msgID, pack.person, pack.box);
        }
    }

}
