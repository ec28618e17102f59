/*
 * Mutable state of one transfer: save path, size, byte range with current position, thread id and
 * a list of candidate URLs. nextUrl walks that list with a private cursor, setUrls resets the
 * cursor, and copy and clone produce a shallow duplicate.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import android.util.Pair;

import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 记录一次数据传输的状态类（下载/上传）
 */
public class TransmitBean implements Cloneable {

    public List<String> urls;

    @Expose
    public String savePath;
    @Expose
    public String remoteUrl;

    @Expose
    public long fileSize;
    @Expose
    public long startPos;
    @Expose
    public long endPos;
    @Expose
    public long currentPos;
    /*线程的标志id*/
    @Expose
    public int threadId;

    /**
     * Cursor over urls as (index, times handed out); null means no URL has been returned since
     * setUrls or since the list ran out.
     */
    private Pair<Integer, Integer> urlCursor = null;

    @Override
    public Object clone() {
        return copy();
    }

    public void setUrls(List<String> urls){
        this.urls = urls;
        this.urlCursor = null;
    }

    /**
     * When successSwitchUrl is false the current URL is returned again; when true the count rises
     * and, once it reaches 3, moves to the next index. With two URLs and true on every call after
     * the first, the calls return u0, u0, u0, u1, u1, u1 and then null, and the call after that
     * starts over at u0.
     */
    public String nextUrl(boolean successSwitchUrl) {
        if (CollectionUtils.isEmpty(urls)) {
            return null;
        }

        if (urlCursor == null) {
            urlCursor = new Pair<Integer, Integer>(0, 1);
        } else if (successSwitchUrl) {
            if (urlCursor.second >= 3) {
                urlCursor = new Pair<Integer, Integer>(urlCursor.first + 1, 1);
            } else {
                urlCursor = new Pair<Integer, Integer>(urlCursor.first, urlCursor.second + 1);
            }
        }

        int index = urlCursor.first;
        if (index >= urls.size()) {
            urlCursor = null;
            return null;
        }

        return urls.get(index);
    }

    /**
     * Shallow copy: the urls list is shared with the original.
     */
    public TransmitBean copy() {
        TransmitBean transmitBean;
        try {
            transmitBean = (TransmitBean) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error("DownloadTransmitBean", e.getMessage(), e);
            transmitBean = new TransmitBean();
            transmitBean.urls = this.urls;
            transmitBean.savePath = this.savePath;
            transmitBean.remoteUrl = this.remoteUrl;
            transmitBean.fileSize = this.fileSize;
            transmitBean.startPos = this.startPos;
            transmitBean.endPos = this.endPos;
            transmitBean.currentPos = this.currentPos;
            transmitBean.threadId = this.threadId;
        }
        return transmitBean;
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append(" savePath:").append(savePath)
                .append(" fileSize:").append(fileSize)
                .append(" startP:").append(startPos)
                .append(" endP:").append(endPos)
                .append(" cuP:").append(currentPos)
                .append(" threadId:").append(threadId);
        return info.toString();
    }
}
