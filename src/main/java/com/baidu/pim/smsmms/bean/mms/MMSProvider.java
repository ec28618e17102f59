/*
 * Reads one MMS message from the Android MMS content provider into an MMSPack, then packs that
 * MMSPack into a multipart HTTP request. getMmsPackByCursor copies the columns of the current
 * cursor row, looks up the peer address, the SIM's IMSI and the message's parts, and finally
 * computes a digest over the collected fields. Text parts keep their content inside the part cell,
 * while binary parts are read fully into BinaryPart entries in the pack's formData list.
 * setMultipartEntity sends the pack as a JSON "param" field plus one form field per binary part.
 * Failures are logged and recorded through pack.setError instead of being thrown.
 */
package com.baidu.pim.smsmms.bean.mms;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.ContactHelper;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.commoncontact.cfg.IConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every provider query and part stream goes through the single ContentResolver passed to the
 * constructor.
 */
class MMSProvider {

    /**
     * Part URIs are built by appending a part _id to MMS_URI_PART, and address URIs by appending
     * the message id and "/addr" to MMS_URI_ALL.
     */
    final String MMS_URI_ALL = "content://mms/";
    final String MMS_URI_PART = "content://mms/part/";

    /**
     * These are the values stored in pack.box; they also decide which address types
     * setPersionNameAndAddress selects.
     */
    final String RECEIVE = "receive";
    final String SEND = "send";

    /**
     * These are the string values of pack.unread, derived from the inverted "read" column.
     */
    final String UNREAD_YES = "1";
    final String UNREAD_NO = "0";
    final String UNREAD_UNKNOW = "-1";

    /**
     * When the cursor has this column, it is used for lctime instead of "date".
     */
    final String BASE_DATE_FOR_BAIDU_YI = "base_date";

    /**
     * For this m_type, an empty part list is not treated as an error.
     */
    final int NOTIFICATION_IND = 130;
    /**
     * These are msg_box column values; any other value leaves pack.box as MMSPack initialises it.
     */
    int MMS_RECEIVE = 1;
    int MMS_SEND = 2;

    final String TAG_ERROR = "mms";
    final String TAG_DEBUG = "mms";
    final String TAG_INFO = "mms";

    /**
     * These are address type codes matched against the "type" column of the message's address
     * rows.
     */
    final String ADDR_TYPE_TO = "151";
    final String ADDR_TYPE_BCC = "129";
    final String ADDR_TYPE_CC = "130";
    final String ADDR_TYPE_FROM = "137";

    ContentResolver resolver = null;

    /**
     * The resolver field is still null during construction, so cr is always stored.
     */
    public MMSProvider(ContentResolver cr) {
        if (null == resolver) {
            resolver = cr;
        }
    }

    // Hex-encodes the bytes, two lowercase digits per byte
    private static String byte2String(byte[] bytes) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes into 0..255, so byte -1 becomes "ff"; a value
            // such as 10 yields "a" and is padded to "0a" below.
            String tmp = Integer.toHexString((bytes[i] & 0xFF));
            if (tmp.length() == 1) {
                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }

    /**
     * Reads in 4096-byte chunks until end of stream and returns every byte, or an empty array for
     * an empty stream; the stream is not closed here, so callers close it.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /**
     * Falls back to an empty string so pack.card is never null when IConfig reports no IMSI.
     */
    private String getCard() {
        String imsi = ModuleManager.getInstance().newModule(IConfig.class).getIMSI();
        return imsi != null ? imsi : "";
    }

    /**
     * The digest input is lctime, box, "mms" and person concatenated, followed by each non-SMIL
     * part's md5 in part order. For example, lctime 1000, box "send" and person "123" start the
     * string as "1000sendmms123". This reads cell.md5, so setPart must run first.
     */
    private String getMd5(MMSPack pack) {

        String str = pack.lctime + pack.box + "mms" + pack.person;

        for (int i = 0, len = pack.content.size(); i < len; i++) {
            MMSPartCell cell = pack.content.get(i);
            // SMIL layout parts are left out of the digest, so only the content parts contribute.
            if (cell.type.equals("application/smil")) {
                continue;
            }
            str += cell.md5;
        }

        String md5 = MD5Util.toHex(MD5Util.digest(str));
        BaiduLogUtil.d("md5 for restore", md5);

        return md5;


    }

    /**
     * Reads the whole part stream into part.data and records its byte count and MD5 hex on the
     * cell. Returns 0 on success or -1 when the stream cannot be read, and the stream is closed in
     * the finally block either way.
     */
    private int setImagePartContent(String pid, MMSPartCell cell, BinaryPart part) {

        InputStream is = null;
        int ret = 0;
        Uri u = Uri.parse(MMS_URI_PART + pid);
        if (u == null) {
            BaiduLogUtil.e(TAG_ERROR, "part uri is null");
            return -1;
        }
        try {
            is = resolver.openInputStream(u);
            part.name = cell.name;
            part.data = readAll(is);
            int len = part.data.length;
            part.uri = u.toString();
            // The cell holds only the part name, not the bytes; the bytes travel in the
            // BinaryPart, whose name is also the multipart field name in setMultipartEntity.
            cell.data = cell.name;
            cell.size = len;
            cell.md5 = MD5Util.toHex(MD5Util.digest(part.data));
        } catch (IOException e) {
            BaiduLogUtil.e(TAG_ERROR, e.getMessage());
            BaiduLogUtil.printException(e);
            ret = -1;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                BaiduLogUtil.e(TAG_ERROR, e.getMessage());
                BaiduLogUtil.printException(e);
            }
        }
        return ret;
    }

    /**
     * Builds one MMSPartCell per part row whose mid matches, in cursor order. Each row is appended
     * to pack.content, and binary rows also add a BinaryPart to pack.formData.
     */
    private void setPart(String mid, MMSPack pack) {

        String selection = "mid=" + mid;
        Uri part_uri = Uri.parse(MMS_URI_PART);
        Cursor cur = resolver.query(part_uri, null, selection, null, null);
        try {
            BaiduLogUtil.i(TAG_INFO, "part count:" + cur.getCount());
            if (cur.moveToFirst()) {
                // cnt is the row position, so a nameless binary part in the third row is named
                // "2".
                int cnt = 0;
                do {
                    MMSPartCell cell = new MMSPartCell();

                    String pid = cur.getString(cur.getColumnIndex("_id"));
                    cell.type = cur.getString(cur.getColumnIndex("ct"));
                    cell.cl = cur.getString(cur.getColumnIndex("cl"));
                    cell.cid = cur.getString(cur.getColumnIndex("cid"));
                    cell.chset = cur.getString(cur.getColumnIndex("chset"));
                    cell.name = cur.getString(cur.getColumnIndex("name"));
                    String data = cur.getString(cur.getColumnIndex("_data"));
                    String text = cur.getString(cur.getColumnIndex("text"));

                    // Everything except plain text and SMIL, including a null content type, is
                    // handled as binary.
                    if (!("text/plain".equals(cell.type)) && !("application/smil".equals(cell.type))) {
                        if (cell.name == null || cell.name.equals("")) {
                            cell.name = cnt + "";
                        }
                        BinaryPart part = new BinaryPart();
                        // A failed read marks the pack as an error, but the part is still added so
                        // later rows are processed.
                        if (setImagePartContent(pid, cell, part) != 0) {
                            pack.setError();
                        }
                        pack.formData.add(part);
                    } else {
                        // A non-null _data means the text is stored in a file and is read through
                        // the part stream as hex; otherwise the inline "text" column is used as
                        // is.
                        if (data != null) {
                            if (setTextPartContent(pid, cell) != 0) {
                                pack.setError();
                            }
                        } else {
                            cell.data = text;
                            // getBytes uses the platform default charset, so size and md5 are
                            // computed over that encoding; "hi" gives size 2.
                            cell.size = cell.data.getBytes().length;
                            cell.md5 = MD5Util.toHex(MD5Util.digest(cell.data.getBytes()));
                        }
                    }
                    pack.content.add(cell);
                    cnt++;
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // Any exception aborts the remaining rows and marks the pack as an error; the cursor
            // is closed in the finally block.
            BaiduLogUtil.e(TAG_ERROR, e.getMessage());
            BaiduLogUtil.printException(e);
            pack.setError();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Queries the message's address rows with a selection that depends on pack.box, then uses only
     * the first row. The address becomes pack.person, and ContactHelper resolves a display name
     * from it. If box is neither value, the selection stays null and the query is unfiltered.
     */
    private void setPersionNameAndAddress(String mid, MMSPack pack) {

        Cursor cur = null;
        String selection = null;
        if (pack.box.equals(RECEIVE)) {
            selection = new String("msg_id=" + mid + " and " + "type=" + ADDR_TYPE_FROM + " or " + "type=" + ADDR_TYPE_BCC);
        } else if (pack.box.equals(SEND)) {
            selection = new String("msg_id=" + mid + " and " + "type=" + ADDR_TYPE_TO);
        }
        Uri addr_uri = Uri.parse(MMS_URI_ALL + mid + "/addr");
        try {
            cur = resolver.query(addr_uri, null, selection, null, null);
            if (cur != null && cur.moveToFirst()) {
                pack.person = cur.getString(cur.getColumnIndex("address"));
                pack.name = ContactHelper.getDisplayNameByPhoneNum(pack.person);
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            pack.setError();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

    }

    /**
     * Unlike inline text, file-backed text is stored hex-encoded, so 3 bytes give a 6-character
     * cel.data, while cel.size is 3 and the md5 is taken over the raw bytes.
     */
    private int setTextPartContent(String id, MMSPartCell cel) {

        InputStream is = null;
        byte[] data = null;
        int ret = 0;

        Uri u = Uri.parse(MMS_URI_PART + id);
        if (u == null) {
            BaiduLogUtil.e(TAG_ERROR, "text part is uri is null");
            return -1;
        }
        try {
            is = resolver.openInputStream(u);
            data = readAll(is);
            int len = data.length;
            cel.data = byte2String(data);
            cel.size = len;
            cel.md5 = MD5Util.toHex(MD5Util.digest(data));
        } catch (IOException e) {
            BaiduLogUtil.e(TAG_ERROR, e.getMessage());
            BaiduLogUtil.printException(e);
            ret = -1;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                BaiduLogUtil.e(TAG_ERROR, e.getMessage());
                BaiduLogUtil.printException(e);
            }
        }
        return ret;
    }

    /**
     * Reads the row the cursor currently points at, so the caller positions the cursor. Each
     * optional column is copied only when it is not SQL NULL and is then recorded with setField.
     * Any exception marks the pack as an error, and the partly filled pack is still returned.
     */
    public MMSPack getMmsPackByCursor(Cursor cur) {

        MMSPack pack = new MMSPack();
        try {
            pack.threadId = cur.getString(cur.getColumnIndex("thread_id"));
            pack.setField("thread_id");

            // getColumnIndex returns -1 when the column is absent, which selects the "date" column
            // instead.
            if (cur.getColumnIndex(BASE_DATE_FOR_BAIDU_YI) != -1) {
                pack.lctime = cur.getLong(cur.getColumnIndex(BASE_DATE_FOR_BAIDU_YI));
            } else {
                pack.lctime = cur.getLong(cur.getColumnIndex("date"));
            }
            pack.setField("lctime");

            // "read" column is inverted into the unread flag
            int unread = cur.getInt(cur.getColumnIndex("read"));
            // A read value of 1 maps to unread "0", 0 maps to "1", and any other value maps to
            // "-1".
            if (unread == 1) {
                pack.unread = UNREAD_NO;
            } else if (unread == 0) {
                pack.unread = UNREAD_YES;
            } else {
                pack.unread = UNREAD_UNKNOW;
            }
            pack.setField("unread");

            int box = cur.getInt(cur.getColumnIndex("msg_box"));
            if (box == MMS_RECEIVE) {
                pack.box = RECEIVE;
            } else if (box == MMS_SEND) {
                pack.box = SEND;
            }
            pack.setField("box");

            if (!cur.isNull(cur.getColumnIndex("sub"))) {
                pack.subject = cur.getString(cur.getColumnIndex("sub"));
                pack.setField("subject");
            }
            if (!cur.isNull(cur.getColumnIndex("sub_cs"))) {
                pack.sub_cs = cur.getInt(cur.getColumnIndex("sub_cs"));
                pack.setField("sub_cs");
            }

            if (!cur.isNull(cur.getColumnIndex("ct_t"))) {
                pack.ct_t = cur.getString(cur.getColumnIndex("ct_t"));
                pack.setField("ct_t");
            }
            if (!cur.isNull(cur.getColumnIndex("ct_l"))) {
                pack.ct_l = cur.getString(cur.getColumnIndex("ct_l"));
                pack.setField("ct_l");
            }
            if (!cur.isNull(cur.getColumnIndex("exp"))) {
                pack.exp = cur.getInt(cur.getColumnIndex("exp"));
                pack.setField("exp");
            }
            if (!cur.isNull(cur.getColumnIndex("m_cls"))) {
                pack.m_cls = cur.getString(cur.getColumnIndex("m_cls"));
                pack.setField("m_cls");
            }
            if (!cur.isNull(cur.getColumnIndex("m_type"))) {
                pack.m_type = cur.getInt(cur.getColumnIndex("m_type"));
                pack.setField("m_type");
            }
            if (!cur.isNull(cur.getColumnIndex("m_size"))) {
                pack.m_size = cur.getInt(cur.getColumnIndex("m_size"));
                pack.setField("m_size");
            }
            if (!cur.isNull(cur.getColumnIndex("pri"))) {
                pack.pri = cur.getInt(cur.getColumnIndex("pri"));
                pack.setField("pri");
            }
            if (!cur.isNull(cur.getColumnIndex("rr"))) {
                pack.rr = cur.getInt(cur.getColumnIndex("rr"));
                pack.setField("rr");
            }
            if (!cur.isNull(cur.getColumnIndex("d_rpt"))) {
                pack.d_rpt = cur.getInt(cur.getColumnIndex("d_rpt"));
                pack.setField("d_rpt");
            }
            if (!cur.isNull(cur.getColumnIndex("m_id"))) {
                pack.m_id = cur.getString(cur.getColumnIndex("m_id"));
                pack.setField("m_id");
            }
            if (!cur.isNull(cur.getColumnIndex("tr_id"))) {
                pack.tr_id = cur.getString(cur.getColumnIndex("tr_id"));
                pack.setField("tr_id");
            }
            // The _id becomes lmid, and its string form is the message id used for the address and
            // part queries below.
            if (!cur.isNull(cur.getColumnIndex("_id"))) {
                pack.lmid = cur.getLong(cur.getColumnIndex("_id"));
                pack.setField("lmid");
            }
            if (!cur.isNull(cur.getColumnIndex("v"))) {
                pack.v = cur.getInt(cur.getColumnIndex("v"));
                pack.setField("v");
            }
            if (!cur.isNull(cur.getColumnIndex("rpt_a"))) {
                pack.rpt_a = cur.getInt(cur.getColumnIndex("rpt_a"));
                pack.setField("rpt_a");
            }
            if (!cur.isNull(cur.getColumnIndex("resp_st"))) {
                pack.resp_st = cur.getInt(cur.getColumnIndex("resp_st"));
                pack.setField("resp_st");
            }
            if (!cur.isNull(cur.getColumnIndex("st"))) {
                pack.st = cur.getInt(cur.getColumnIndex("st"));
                pack.setField("st");
            }
            if (!cur.isNull(cur.getColumnIndex("retr_st"))) {
                pack.retr_st = cur.getInt(cur.getColumnIndex("retr_st"));
                pack.setField("retr_st");
            }
            if (!cur.isNull(cur.getColumnIndex("retr_txt"))) {
                pack.retr_txt = cur.getString(cur.getColumnIndex("retr_txt"));
                pack.setField("retr_txt");
            }
            if (!cur.isNull(cur.getColumnIndex("retr_txt_cs"))) {
                pack.retr_txt_cs = cur.getInt(cur.getColumnIndex("retr_txt_cs"));
                pack.setField("retr_txt_cs");
            }
            if (!cur.isNull(cur.getColumnIndex("read_status"))) {
                pack.read_status = cur.getInt(cur.getColumnIndex("read_status"));
                pack.setField("read_status");
            }
            if (!cur.isNull(cur.getColumnIndex("ct_cls"))) {
                pack.ct_cls = cur.getInt(cur.getColumnIndex("ct_cls"));
                pack.setField("ct_cls");
            }
            if (!cur.isNull(cur.getColumnIndex("resp_txt"))) {
                pack.resp_txt = cur.getString(cur.getColumnIndex("resp_txt"));
                pack.setField("resp_txt");
            }
            if (!cur.isNull(cur.getColumnIndex("d_tm"))) {
                pack.d_tm = cur.getInt(cur.getColumnIndex("d_tm"));
                pack.setField("d_tm");
            }
            if (!cur.isNull(cur.getColumnIndex("d_rpt"))) {
                pack.d_rpt = cur.getInt(cur.getColumnIndex("d_rpt"));
                pack.setField("d_rpt");
            }
            if (!cur.isNull(cur.getColumnIndex("locked"))) {
                pack.locked = cur.getInt(cur.getColumnIndex("locked"));
                pack.setField("locked");
            }
            if (!cur.isNull(cur.getColumnIndex("seen"))) {
                pack.seen = cur.getInt(cur.getColumnIndex("seen"));
                pack.setField("seen");
            }

            // If _id was NULL, mid is the string form of whatever lmid MMSPack starts with.
            String mid = pack.lmid + "";

            // The box and lmid values must already be set, because the address selection and URI
            // are built from them.
            setPersionNameAndAddress(mid, pack);

            pack.card = getCard();

            // Parts must be loaded before getMd5, because the digest includes each part's md5;
            // person, also used in the digest, was set above.
            setPart(mid, pack);
            pack.md5 = getMd5(pack);
            // notification indications carry no parts
            if (pack.m_type == NOTIFICATION_IND) {
                return pack;
            }
            // The digest has already been computed at this point; a message that is not a
            // notification and has no parts is only flagged as an error.
            if (pack.content.size() == 0) {
                BaiduLogUtil.e(TAG_ERROR, "part is null");
                pack.setError();
            }

        } catch (Exception e) {
            BaiduLogUtil.e(TAG_ERROR, e.getMessage());
            BaiduLogUtil.printException(e);
            pack.setError();
        }
        return pack;
    }

    /**
     * Wraps the pack JSON as {"list":[pack]} and adds it as the UTF-8 "param" field, then adds
     * each BinaryPart as a byte body whose field name and file name are part.name. A JSON or
     * encoding failure returns before anything is added.
     */
    public void setMultipartEntity(MMSPack pack, MultipartEntity mpe) {
        String data = new String(pack.toJsonString());
        try {
            // toJsonString must produce a JSON object; for example, {"a":1} becomes
            // {"list":[{"a":1}]}.
            JSONObject jobj = new JSONObject(data);
            JSONArray jAarray = new JSONArray();
            jAarray.put(jobj);
            JSONObject jObjArray = new JSONObject();
            jObjArray.put("list", jAarray);
            data = jObjArray.toString();
            BaiduLogUtil.i(TAG_INFO, "param json :" + data);
        } catch (JSONException e) {
            BaiduLogUtil.e(TAG_ERROR, e.getMessage());
            return;
        }

        StringBody sbodyJson;
        try {
            sbodyJson = new StringBody(data, Charset.forName("UTF-8"));
            mpe.addPart("param", sbodyJson);
            BaiduLogUtil.i(TAG_INFO, "add param");
        } catch (UnsupportedEncodingException e) {
            BaiduLogUtil.e(TAG_ERROR, e.getMessage());
            BaiduLogUtil.printException(e);
            return;
        }
        // An IllegalStateException stops the loop, but the parts already added stay in mpe.
        try {
            List<BinaryPart> formData = pack.formData;
            int size = formData.size();
            for (int i = 0; i < size; i++) {
                BinaryPart part = formData.get(i);
                ByteArrayBody bb = new ByteArrayBody(part.data, part.name);
                mpe.addPart(part.name, bb);
                BaiduLogUtil.i(TAG_INFO, "add mms part :" + part.name);
            }
        } catch (IllegalStateException e) {
            BaiduLogUtil.e(TAG_ERROR, e.getMessage());
            BaiduLogUtil.printException(e);
        }
    }
}
