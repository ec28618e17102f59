/*
 * Bundles one queued part: its insert values, its payload (null for text parts) and the cell it
 * came from.
 */
package com.baidu.pim.smsmms.bean.mms;

import android.content.ContentValues;

/**
 * 
 * Pair for Part.
 * 
 */
class PartPair {
    ContentValues values = null;
    BinaryPart binaryPart = null;
    MMSPartCell mmsPartCell = null;

    public PartPair(ContentValues values, BinaryPart binaryPart, MMSPartCell mmsPartCell) {
        this.values = values;
        this.binaryPart = binaryPart;
        this.mmsPartCell = mmsPartCell;
    }
}
