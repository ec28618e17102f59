/*
 * Fetches avatar bytes with a POST: init adds an optional Host header and turns the query-style
 * second string into request parameters, and parseNetTask keeps the raw response body for
 * getAvatarData.
 */
package com.baidu.pimcontact.contact.net.task.contacts;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;

public class GetAvatarNetTask extends NetTask {
    private static final String TAG = "GetAvatarNetTask";

    private String mHost = null;

    private String mSecond = null;

    private byte[] mAvatarData;

    public GetAvatarNetTask(String url, String second, String host) {
        super(url, HTTPType.HTTPTypePost);
        mHost = host;
        mSecond = second;
    }

    public byte[] getAvatarData() {
        return mAvatarData;
    }

    @Override
    protected void init() {
        if (mHost != null && !mHost.equals("")) {
            addHeader("Host", mHost);
        }
        // split the "key=value&key=value" string into request parameters
        int equals_pos = mSecond.indexOf("=");
        int with_pos = mSecond.indexOf("&");
        // Each pass takes the text before the first "=" as the key and the text up to the next "&"
        // as the value, then drops that pair; "a=1&b=2" yields a=1, then b=2, then an empty string
        // ends the loop. mSecond is consumed in place, so a later init call adds no parameters.
        while(mSecond.indexOf("=") >= 0) {
            equals_pos = mSecond.indexOf("=");
            with_pos = mSecond.indexOf("&");
            if (with_pos < 0) {
                with_pos = mSecond.length();
            }
            addParameter(mSecond.substring(0, equals_pos), mSecond.substring(equals_pos+1, with_pos));
            if (with_pos < mSecond.length()) {
                mSecond = mSecond.substring(with_pos + 1, mSecond.length());
            } else {
                mSecond = "";
            }
        }
        BaiduLogUtil.v(TAG, getFullRequestURL());
    }

    @Override
    public NetTaskResponse parseNetTask(byte[] response) {
        // The body is stored as is, with no decoding, and an empty response object is returned.
        mAvatarData = response;
        return new NetTaskResponse();
    }
}
