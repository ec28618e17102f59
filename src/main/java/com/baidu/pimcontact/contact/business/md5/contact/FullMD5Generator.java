/*
 * Replays a prepared list of key and digest pairs, one per generate call, and ignores addContent.
 * An index advances on each call, and each returned pair keeps its key with its bytes passed
 * through MD5Util.cuttleMD5.
 */
package com.baidu.pimcontact.contact.business.md5.contact;

import android.util.Pair;

import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;

import java.util.List;

/**
 * <pre>
 * 每次调用generate，依次返回列表中下一项的md5
 * </pre>
 *
 */
public class FullMD5Generator<T> implements IMD5Generater<T> {

    private List<Pair<String, byte[]>> mMD5List;
    private int mIndex = 0;

    public FullMD5Generator(List<Pair<String, byte[]>> md5List) {
        mMD5List = md5List;
    }

    @Override
    public void addContent(T t) {

    }

    @Override
    public Pair<String, byte[]> generate() {
        // A null list counts as empty; after the last pair, every further call returns null.
        if (mMD5List == null || mIndex >= mMD5List.size()) {
            return null;
        }
        Pair<String, byte[]> res;
        Pair<String, byte[]> tmp = mMD5List.get(mIndex);
        byte[] data = tmp.second;
        mIndex++;
        res = new Pair<String, byte[]>(tmp.first, MD5Util.cuttleMD5(data));
        return res;
    }
}
