/*
 * Turns the bytes of one transfer request's reply into an object holding the raw text, the server
 * errno and the parsed entries. parse decodes the bytes as UTF-8, lets JsonResponseParser fill the
 * object, then reacts to two account errnos by posting a message through SingleHandlerDispatcher
 * before handing the object back. Callers read the outcome through getErrno, getData and the
 * public success flag.
 */
package com.baidu.netdisk.filetransfer.transmitter.request;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountErrorCode;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.NetdiskErrorCode;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SingleHandlerDispatcher;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 封装http的http传输请求的response
 */
public class Response implements AccountErrorCode, NetdiskErrorCode {

    /**
     * Stays null until parse sets it, so getRawContent returns null if decoding failed.
     */
    private String rawContent = null;

    /**
     * Holds FileNode objects for create replies and String block entries for precreate replies.
     */
    private ArrayList<Object> data = new ArrayList<Object>();

    /**
     * Stays 1000 when the reply carries neither "errno" nor "error_code".
     */
    private int errno = 1000;

    /**
     * Copied from the request in parse and sent along with the dispatcher messages.
     */
    private int requestType;

    /**
     * Only parseBlockList sets this to false.
     */
    public boolean success = true;

    public Response(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Java requires UTF-8 support, so the catch is not expected to run; if it did, rawContent
     * would stay null and parsing would set 10001.
     */
    public static Response parse(byte[] rawData, BaseRequest request) {
        // The response carries the request's type, so the posted messages can tell which call it
        // answers.
        Response response2 = new Response(request.requestType);
        try {
            response2.setRawContent(new String(rawData, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.w("Response", "", e);
        }
        // Parsing must come before the errno checks below, since errno keeps its default 1000
        // until the parser sets it.
        JsonResponseParser.parseResponse(response2);

        // -6 posts message 500 and -10 posts 501, each with errno and request type; other errnos
        // post nothing. The logs below only differ in whether bduss is set.
        if (response2.getErrno() == -6) {
            if (!TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
                Logger.v("bduss","is not our fault, bduss is set");
                // The formatter is built with an empty pattern and given the real one next; it
                // only stamps the log line.
                SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
                sdf.applyPattern("yyyyMMddHH-mmss");
                Logger.v("bduss","account=" + AccountUtils.getInstance().getUidValue() + "time=" +sdf.format(System.currentTimeMillis()));
                Logger.v("bduss","response=" + response2.getRawContent());
            } else {
                Logger.v("bduss","is our fault budss =" + AccountUtils.getInstance().getBduss());
            }

            SingleHandlerDispatcher.sendMessage(500, response2.getErrno(),
                                                response2.getRequestType());
        } else if(response2.getErrno() == -10) {
            SingleHandlerDispatcher.sendMessage(501, response2.getErrno(),
                                                response2.getRequestType());
        }
        return response2;
    }

    private void setRawContent(final String content) {
        rawContent = content;
    }

    public String getRawContent() {
        return rawContent;
    }

    //设置服务器接口错误ID
    public void setErrno(int errno) {
        this.errno = errno;
    }

    public int getErrno() {
        return this.errno;
    }

    public int getRequestType() {
        return this.requestType;
    }

    /**
     * Entries are kept in the order added; duplicates are not filtered.
     */
    public void addData(final Object object) {
        this.data.add(object);
    }

    /**
     * Returns the list itself, so a caller's changes show in this response.
     */
    public ArrayList<Object> getData() {
        return this.data;
    }

}
