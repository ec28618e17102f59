/*
 * Holds a total count and a list of URL strings; the constructor keeps the caller's list itself in
 * place of the empty default.
 */
package com.baidu.pim.smsmms.bean.net;

import java.util.ArrayList;

public class MsgUrlListBean {
    private int mTotalCnt = 0;
    private ArrayList<String> urlList = new ArrayList<String>();

    public MsgUrlListBean(final int nCnt, final ArrayList<String> list) {
        mTotalCnt = nCnt;
        urlList = list;
    }

    public final int getTotalCnt() {
        return mTotalCnt;
    }

    public final ArrayList<String> getUrlList() {
        return urlList;
    }

}
