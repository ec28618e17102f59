/*
 * Holds one multimedia message, builds it from a JSON object and writes it back out as a JSON
 * string. The JSON constructor reads required keys with throwing getters and optional keys only
 * when present, recording each key it reads in a name set. toJsonString consults that set, so an
 * optional field is written only if its name was recorded. A JSONException while parsing stops
 * reading at that point and marks the pack as errored, which callers see through hasError.
 * get16ByteMd5 digests a string built from the time, box, person and the md5 of each non-SMIL
 * part.
 */
package com.baidu.pim.smsmms.bean.mms;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMSPack {
    final String TAG_ERROR = "MMSPack";
    final String TAG_DEBUG = "MMSPack";
    final String TAG_INFO = "MMSPack";
    /**
     * The JSON constructor never reads this, so it stays -1 unless assigned directly; toJsonString
     * always writes it.
     */
    long lmid;
    String threadId;
    long lctime;
    String unread;
    String box;
    String person;
    String card;
    String name;
    String md5;
    /**
     * Parts in the order of the JSON "content" array; toJsonString writes them back in the same
     * order.
     */
    List<MMSPartCell> content;
    /**
     * Filled only through addPart; neither the JSON constructor nor toJsonString reads or writes
     * it.
     */
    List<BinaryPart> formData;
    String subject;
    String ct_t;
    String ct_l;
    String m_cls;
    String m_id;
    String tr_id;
    String retr_txt;
    String resp_txt;
    int sub_cs;
    int exp;
    int m_size;
    int m_type;
    int pri;
    int rr;
    int d_rpt;
    int v;
    int rpt_a;
    int resp_st;
    int st;
    int retr_st;
    int retr_txt_cs;
    int read_status;
    int ct_cls;
    int d_tm;
    int locked;
    int seen;
    /**
     * 0 means no error; setError sets -1, and hasError tests for any non-zero value.
     */
    private int error = 0;
    /**
     * Names of fields that hold a real value; a TreeSet, so recording the same name twice keeps
     * one entry.
     */
    private Set<String> setField = new TreeSet<String>();

    /**
     * Fields not assigned here keep Java defaults: 0 for the remaining ints and null for m_id,
     * tr_id, retr_txt and resp_txt.
     */
    public MMSPack() {
        lmid = -1;
        threadId = "";
        lctime = -1;
        unread = "";
        box = "";
        person = "";
        card = "";
        name = "";
        md5 = "";
        content = new ArrayList<MMSPartCell>();
        formData = new ArrayList<BinaryPart>();
        subject = "";
        sub_cs = -1;
        ct_t = "";
        ct_l = "";
        exp = -1;
        m_cls = "";
        m_size = -1;
    }

    /**
     * this() runs first so any key not read keeps its default. thread_id through md5 and content
     * are required: if one is missing or has the wrong type, reading stops there, the fields read
     * so far keep their values, later ones keep defaults, and the error flag is set.
     */
    public MMSPack(JSONObject json) {
        this();
        try {
            threadId = json.getString("thread_id");
            setField("thread_id");
            lctime = json.getLong("lctime");
            setField("lctime");
            unread = json.getString("unread");
            setField("unread");
            box = json.getString("box");
            setField("box");
            person = json.getString("person");
            setField("person");
            card = json.getString("card");
            setField("card");
            name = json.getString("name");
            setField("name");
            md5 = json.getString("md5");
            setField("md5");

            // Each cell must have "data" and "part-type"; chset, cid, cl, name and size are copied
            // only when present.
            JSONArray arr_cell = json.getJSONArray("content");
            int count = arr_cell.length();
            for (int i = 0; i < count; i++) {
                MMSPartCell cell = new MMSPartCell();
                JSONObject cellObject = arr_cell.getJSONObject(i);
                cell.data = cellObject.getString("data");
                cell.type = cellObject.getString("part-type");
                if (cellObject.has("chset")) {
                    cell.chset = cellObject.getString("chset");
                }
                if (cellObject.has("cid")) {
                    cell.cid = cellObject.getString("cid");
                }
                if (cellObject.has("cl")) {
                    cell.cl = cellObject.getString("cl");
                }
                if (cellObject.has("name")) {
                    cell.name = cellObject.getString("name");
                }
                if (cellObject.has("size")) {
                    cell.size = cellObject.getInt("size");
                }

                // Cells added before a later exception stay in content, so an errored pack can
                // still hold some parts.
                this.content.add(cell);
            }
            // A missing subject is only logged; unlike a missing required key, it does not set the
            // error flag.
            if (json.has("subject")) {
                subject = json.getString("subject");
                setField("subject");
            } else {
                BaiduLogUtil.e(TAG_ERROR, "parse json eror, not find 'subject' field ");
            }
            if (json.has("sub_cs")) {
                sub_cs = json.getInt("sub_cs");
                setField("sub_cs");
            }
            if (json.has("ct_t")) {
                ct_t = json.getString("ct_t");
                setField("ct_t");
            }
            if (json.has("ct_l")) {
                ct_l = json.getString("ct_l");
                setField("ct_l");
            }
            if (json.has("exp")) {
                exp = json.getInt("exp");
                setField("exp");
            }
            if (json.has("m_cls")) {
                m_cls = json.getString("m_cls");
                setField("m_cls");
            }
            if (json.has("m_type")) {
                m_type = json.getInt("m_type");
                setField("m_type");
            }
            if (json.has("m_size")) {
                m_size = json.getInt("m_size");
                setField("m_size");
            }
            if (json.has("pri")) {
                pri = json.getInt("pri");
                setField("pri");
            }
            if (json.has("rr")) {
                rr = json.getInt("rr");
                setField("rr");
            }
            if (json.has("d_rpt")) {
                d_rpt = json.getInt("d_rpt");
                setField("d_rpt");
            }
            if (json.has("m_id")) {
                m_id = json.getString("m_id");
                setField("m_id");
            }
            if (json.has("tr_id")) {
                tr_id = json.getString("tr_id");
                setField("tr_id");
            }
            if (json.has("v")) {
                v = json.getInt("v");
                setField("v");
            }
            if (json.has("rpt_a")) {
                rpt_a = json.getInt("rpt_a");
                setField("rpt_a");
            }
            if (json.has("resp_st")) {
                resp_st = json.getInt("resp_st");
                setField("resp_st");
            }
            if (json.has("st")) {
                st = json.getInt("st");
                setField("st");
            }
            if (json.has("retr_st")) {
                retr_st = json.getInt("retr_st");
                setField("retr_st");
            }
            if (json.has("retr_txt")) {
                retr_txt = json.getString("retr_txt");
                setField("retr_txt");
            }
            if (json.has("retr_txt_cs")) {
                retr_txt_cs = json.getInt("retr_txt_cs");
                setField("retr_txt_cs");
            }
            if (json.has("read_status")) {
                read_status = json.getInt("read_status");
                setField("read_status");
            }
            if (json.has("ct_cls")) {
                ct_cls = json.getInt("ct_cls");
                setField("ct_cls");
            }
            if (json.has("resp_txt")) {
                resp_txt = json.getString("resp_txt");
                setField("resp_txt");
            }
            if (json.has("d_tm")) {
                d_tm = json.getInt("d_tm");
                setField("d_tm");
            }
            if (json.has("d_rpt")) {
                d_rpt = json.getInt("d_rpt");
                setField("d_rpt");
            }
            if (json.has("locked")) {
                locked = json.getInt("locked");
                setField("locked");
            }
            if (json.has("seen")) {
                seen = json.getInt("seen");
                setField("seen");
            }

        } catch (JSONException e) {
            // The exception is not rethrown; callers must check hasError to tell a partial parse
            // from a full one.
            BaiduLogUtil.e(TAG_ERROR, e.getMessage());
            BaiduLogUtil.printException(e);
            setError();
        }
    }

    public void addPart(BinaryPart part) {
        formData.add(part);
    }

    /**
     * The digest input is lctime, box, the literal "mms" and person, then each non-SMIL part's
     * md5. For example, lctime 1000, box "1", person "p" and part md5s "a" and "b" give
     * "10001mmspab". A part whose md5 was never assigned adds the text "null".
     */
    public byte[] get16ByteMd5() {
        String concat = "";
        concat += lctime + box + "mms" + person;
        int size = content.size();
        for (int i = 0; i < size; i++) {
            MMSPartCell cell = content.get(i);
            // SMIL layout parts are excluded, so only the media parts affect the digest.
            if (cell.type.equals("application/smil")) {
                continue;
            }
            concat += cell.md5;
        }

        // The digest is computed twice, once for the debug log and once for the return value; both
        // use the same input.
        BaiduLogUtil.d("md5", MD5Util.toHex(MD5Util.digest(concat)));

        return MD5Util.digest(concat);
    }

    /**
     * Returns the pack's own list, so changes made by the caller change this pack.
     */
    public final List<MMSPartCell> getContent() {
        return content;
    }

    public boolean hasError() {
        return error != 0;
    }

    /**
     * Returns true only for names recorded by setField, either by the JSON constructor or by an
     * explicit call.
     */
    public Boolean isFieldSet(String name) {
        return setField.contains(name);
    }

    public void setError() {
        error = -1;
    }

    /**
     * Values assigned directly to a field are exported by toJsonString only after their name has
     * been recorded here.
     */
    public void setField(String name) {
        setField.add(name);
    }

    /**
     * Returns null if box, person or md5 is null, or if a JSONException occurs. For a null
     * threadId, card or name it writes "" into the field itself, so the pack is changed as a side
     * effect.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // Always written, even when still -1.
            json.put("lmid", lmid);

            if (threadId == null) {
                threadId = "";
            }
            json.put("thread_id", threadId);

            json.put("lctime", lctime);

            json.put("unread", unread);

            if (box == null) {
                BaiduLogUtil.e(TAG_ERROR, "box is null");
                return null;
            }
            json.put("box", box);

            if (person == null) {
                BaiduLogUtil.e(TAG_ERROR, "person is null");
                return null;
            }
            json.put("person", person);

            if (card == null) {
                card = "";
            }
            json.put("card", card);

            if (name == null) {
                name = "";
            }
            json.put("name", name);

            if (md5 == null) {
                BaiduLogUtil.e(TAG_ERROR, "md5 is null");
                return null;
            }
            json.put("md5", md5);

            // Each optional field is written only if its name was recorded, so a pack built with
            // the no-argument constructor writes none of them until setField is called.
            if (isFieldSet("subject")) {
                json.put("subject", subject);
            }
            if (isFieldSet("sub_cs")) {
                json.put("sub_cs", sub_cs);
            }
            if (isFieldSet("ct_t")) {
                json.put("ct_t", ct_t);
            }
            if (isFieldSet("ct_l")) {
                json.put("ct_l", ct_l);
            }
            if (isFieldSet("exp")) {
                json.put("exp", exp);
            }
            if (isFieldSet("m_cls")) {
                json.put("m_cls", m_cls);
            }
            if (isFieldSet("m_type")) {
                json.put("m_type", m_type);
            }
            if (isFieldSet("m_size")) {
                json.put("m_size", m_size);
            }
            if (isFieldSet("pri")) {
                json.put("pri", pri);
            }
            if (isFieldSet("rr")) {
                json.put("rr", rr);
            }
            if (isFieldSet("d_rpt")) {
                json.put("d_rpt", d_rpt);
            }
            if (isFieldSet("m_id")) {
                json.put("m_id", m_id);
            }
            if (isFieldSet("tr_id")) {
                json.put("tr_id", tr_id);
            }
            if (isFieldSet("v")) {
                json.put("v", v);
            }
            if (isFieldSet("rpt_a")) {
                json.put("rpt_a", rpt_a);
            }
            if (isFieldSet("resp_st")) {
                json.put("resp_st", resp_st);
            }
            if (isFieldSet("st")) {
                json.put("st", st);
            }
            if (isFieldSet("retr_st")) {
                json.put("retr_st", retr_st);
            }
            if (isFieldSet("retr_txt")) {
                json.put("retr_txt", retr_txt);
            }
            if (isFieldSet("retr_txt_cs")) {
                json.put("retr_txt_cs", retr_txt_cs);
            }
            if (isFieldSet("read_status")) {
                json.put("read_status", read_status);
            }
            if (isFieldSet("ct_cls")) {
                json.put("ct_cls", ct_cls);
            }
            if (isFieldSet("resp_txt")) {
                json.put("resp_txt", resp_txt);
            }
            if (isFieldSet("d_tm")) {
                json.put("d_tm", d_tm);
            }
            if (isFieldSet("d_rpt")) {
                json.put("d_rpt", d_rpt);
            }
            if (isFieldSet("locked")) {
                json.put("locked", locked);
            }
            if (isFieldSet("seen")) {
                json.put("seen", seen);
            }

            // Every cell is written with the same seven keys whether or not they were present when
            // parsed; the cell's md5 is not exported.
            JSONArray arr_cell = new JSONArray();
            int count = content.size();
            for (int i = 0; i < count; i++) {
                MMSPartCell cell = content.get(i);
                JSONObject cellObject = new JSONObject();
                cellObject.put("part-type", cell.type);
                cellObject.put("data", cell.data);
                cellObject.put("name", cell.name);
                cellObject.put("cl", cell.cl);
                cellObject.put("cid", cell.cid);
                cellObject.put("chset", cell.chset);
                cellObject.put("size", cell.size);

                arr_cell.put(cellObject);
            }

            json.put("content", arr_cell);

        } catch (JSONException e) {
            BaiduLogUtil.e(TAG_ERROR, "json parse failed," + e.getMessage());
            BaiduLogUtil.printException(e);
            return null;
        }
        // Reached only when every put succeeded and no required field was null.
        return json.toString();
    }
}
