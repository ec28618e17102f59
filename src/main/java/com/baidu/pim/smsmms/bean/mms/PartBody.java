/*
 * Collects the part rows of one multimedia message for insertion. createPartRecord turns a content
 * cell into provider column values. addPart keeps the SMIL cell's values apart in smil and queues
 * every other cell, with its optional payload, in partVector in the order added.
 */
package com.baidu.pim.smsmms.bean.mms;

import android.content.ContentValues;

import java.util.Vector;

/**
 * 
 * Class for Part Body
 * 
 */
public class PartBody {

    public static final String IMAGE_CID = "<img_cid>";
    public static final String VIDEO_CID = "<300k>";
    public static final String AUDIO_CID = "<300k>";

    public ContentValues smil;
    private Vector<PartPair> partVector;

    /**
     * constructor
     * 
     */
    public PartBody() {
        partVector = new Vector<PartPair>();
    }

    /**
     * Generate part
     * 
     * @param pat
     *            part
     * 
     * @return Part Record
     */
    public static ContentValues createPartRecord(MMSPartCell pat) {
        ContentValues values = new ContentValues(8);

        if (pat.type.trim().equals("application/smil")) {
            values.put("seq", -1);
        } else {
            values.put("seq", 0);
        }

        values.put("ct", pat.type);
        values.put("name", pat.name);
        values.put("cid", pat.cid);

        values.put("cl", pat.cl);
        values.put("chset", pat.chset);

        // Only SMIL and plain-text parts store their content inline in the text column; other
        // types rely on a payload written to the part row afterwards.
        if (pat.type.equals("application/smil") || pat.type.equals("text/plain")) {
            values.put("text", pat.data);
        }

        return values;
    }

    /**
     * Add Part
     * 
     * @param pat
     * @param bp
     */
    public void addPart(MMSPartCell pat, BinaryPart bp) {
        ContentValues values = createPartRecord(pat);

        // A second SMIL cell replaces the first, so only the last one added is kept.
        if (pat.type.equals("application/smil")) {
            smil = values;
        } else {
            PartPair pair = new PartPair(values, bp, pat);
            partVector.add(pair);
        }
    }

    /**
     * Get Part Vector
     * 
     * @return part values
     */
    public Vector<PartPair> getPartVector() {
        return partVector;
    }
}
