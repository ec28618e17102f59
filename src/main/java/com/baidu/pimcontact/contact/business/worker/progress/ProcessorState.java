/*
 * Holds a progress weight for each sync step, keyed by the int constants below, split into contact
 * steps worth 50, group steps worth 25 and member steps worth 25, for 100 in all. The constructor
 * fills the map in those three blocks and checks the running total after each block, throwing
 * RuntimeException if a block's weights drift. ProgressManager reads a step's weight to scale that
 * step's share of overall progress, and may overwrite it later.
 */
package com.baidu.pimcontact.contact.business.worker.progress;

import java.util.HashMap;
import java.util.Map;

public class ProcessorState {

    /**
     * Maps a step constant to its weight; the weights are whole points out of the 100 that make up
     * the full bar.
     */
    private Map<Integer, Integer> mStateMap = null;

    public static final int CONTACT_LOCK = 1;

    public static final int CONTACT_OVER = 2;

    public static final int CONTACT_FULL = 3;

    public static final int CONTACT_RAW_MD5 = 4;

    public static final int CONTACT_RAWDATA = 5;

    public static final int CONTACT_SOP = 6;

    public static final int CONTACT_REWRITE = 7;

    public static final int CONTACT_UNLOCK = 8;

    public static final int GROUP_LOCK = 9;

    public static final int GROUP_OVER = 10;

    public static final int GROUP_FULL = 11;

    public static final int GROUP_RAW_MD5 = 12;

    public static final int GROUP_RAWDATA = 13;

    public static final int GROUP_SOP = 14;

    public static final int GROUP_REWRITE = 15;

    public static final int GROUP_UNLOCK = 16;

    public static final int MEMBER_LOCK = 17;

    public static final int MEMBER_OVER = 18;

    public static final int MEMBER_FULL = 19;

    public static final int MEMBER_RAW_MD5 = 20;

    public static final int MEMBER_RAWDATA = 21;

    public static final int MEMBER_SOP = 22;

    public static final int MEMBER_REWRITE = 23;

    public static final int MEMBER_UNLOCK = 24;

    /**
     * The avatar steps belong to the contact block, though their numbers come after the member
     * steps.
     */
    public static final int CONTACT_AVATAR_WRITE = 25;

    public static final int CONTACT_AVATAR_UPLOAD = 26;

    public ProcessorState() {
        mStateMap = new HashMap<Integer, Integer>();
        mStateMap.put(CONTACT_LOCK, 1);
        mStateMap.put(CONTACT_OVER, 1);
        mStateMap.put(CONTACT_FULL, 3);
        mStateMap.put(CONTACT_RAW_MD5, 3);
        mStateMap.put(CONTACT_RAWDATA, 13);
        mStateMap.put(CONTACT_AVATAR_UPLOAD, 5);
        mStateMap.put(CONTACT_SOP, 13);
        mStateMap.put(ProcessorState.CONTACT_AVATAR_WRITE, 5);
        mStateMap.put(CONTACT_REWRITE, 5);
        mStateMap.put(CONTACT_UNLOCK, 1);

        // 由上到下，总计是50
        int contactTotal = 0;
        // Sums every value in the map, which so far holds only the ten contact weights:
        // 1+1+3+3+13+5+13+5+5+1 = 50.
        for (Integer weight : mStateMap.values()) {
            contactTotal = contactTotal + ((int) weight);
        }
        if (contactTotal != 50) {
            throw new RuntimeException("contact's weight is not 50,it's " + contactTotal);
        }

        mStateMap.put(GROUP_LOCK, 1);
        mStateMap.put(GROUP_OVER, 1);
        mStateMap.put(GROUP_FULL, 3);
        mStateMap.put(GROUP_RAW_MD5, 3);
        mStateMap.put(GROUP_RAWDATA, 6);
        mStateMap.put(GROUP_SOP, 7);
        mStateMap.put(GROUP_REWRITE, 3);
        mStateMap.put(GROUP_UNLOCK, 1);

        // 由上到下，总计是25，+50后是75
        int groupTotal = 0;
        // This sum again covers every entry, contact weights included, so the check passes only if
        // the group block adds 25 (1+1+3+3+6+7+3+1) to the earlier 50.
        for (Integer weight : mStateMap.values()) {
            groupTotal = groupTotal + ((int) weight);
        }
        if (groupTotal != 75) {
            throw new RuntimeException("group's weight is not 25,it's " + (groupTotal-50));
        }

        mStateMap.put(MEMBER_LOCK, 1);
        mStateMap.put(MEMBER_OVER, 1);
        mStateMap.put(MEMBER_FULL, 3);
        mStateMap.put(MEMBER_RAW_MD5, 3);
        mStateMap.put(MEMBER_RAWDATA, 6);
        mStateMap.put(MEMBER_SOP, 7);
        mStateMap.put(MEMBER_REWRITE, 3);
        mStateMap.put(MEMBER_UNLOCK, 1);

        // 75+25，总计是100
        int temp = 0;
        // The final sum over all 26 entries must reach 100; the member block repeats the group
        // weights.
        for (Integer weight : mStateMap.values()) {
            temp += weight;
        }
        if (temp != 100) {
            throw new RuntimeException("group's weight is not 25,it's " + (temp-75));
        }

    }

    /**
     * Auto-unboxing of the map value means a state missing from the map throws
     * NullPointerException rather than returning 0.
     */
    public int getProcessorWeight(int state) {
        return mStateMap.get(state);
    }

    /**
     * Replaces one weight without rechecking the total of 100; ProgressManager sets a weight to 0
     * after crediting a step that had no items.
     */
    public void setProcessorWeight(int state, int progressWeight) {
        mStateMap.put(state, progressWeight);
    }

}
