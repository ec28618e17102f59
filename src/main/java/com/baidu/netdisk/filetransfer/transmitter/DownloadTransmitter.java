/*
 * Does the HTTP work of a download. download walks the bean's urls. fetch requests from the bean's
 * currentPos with a Range header and writes into savePath through a RandomAccessFile, advancing
 * currentPos and reporting bytes as it goes. An IOException moves to the next url after a growing
 * sleep, while a 403 or 404 goes to onLinkFailed instead. retryCount is kept on the transmitter,
 * not the bean, so it adds up across calls of download.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import android.os.SystemClock;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.Constants;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads into savePath with HTTP range requests, so a paused download resumes where its
 * partial file ends. Network failures are retried (when the options ask for it) before the task
 * is given up with ERROR_NETWORK.
 */
public abstract class DownloadTransmitter extends Transmitter {

    private static final String TAG = "DownloadTransmitter";

    /**
     * The check is ++retryCount > MAX_RETRY, so the fourth IOException counted on this transmitter
     * ends the download.
     */
    private static final int MAX_RETRY = 3;

    protected final String savePath;

    protected final long fileSize;

    /**
     * Null until setTransmitBean assigns it or a subclass builds it with newTransmitBean.
     */
    protected TransmitBean transmitBean;

    int retryCount;

    int errorCount;

    protected DownloadTransmitter(String savePath, long fileSize, TransmitOptions options) {
        super(options);
        this.savePath = savePath;
        this.fileSize = fileSize;
    }

    public TransmitBean getTransmitBean() {
        return transmitBean;
    }

    public void setTransmitBean(TransmitBean transmitBean) {
        this.transmitBean = transmitBean;
    }

    void restart() {
        start();
    }

    /**
     * A bean for the whole file, starting after what the partial file already holds.
     */
    protected TransmitBean newTransmitBean() {
        TransmitBean bean = new TransmitBean();
        bean.savePath = savePath;
        bean.fileSize = fileSize;
        // A missing file has length 0, so a fresh download starts at 0. A 1000-byte partial file
        // makes the next request ask for bytes=1000-.
        bean.startPos = new File(savePath).length();
        bean.currentPos = bean.startPos;
        bean.endPos = fileSize;
        return bean;
    }

    /**
     * Downloads what the bean describes, trying its urls in turn. Returns whether it finished.
     */
    boolean download(TransmitBean bean) {
        if (options.hasProgressCalculator()) {
            // The calculator starts from currentPos, so bytes already saved count as done.
            options.getProgressCalculator().reset(bean.currentPos, bean.fileSize);
        }
        // A null url ends the loop, and the null check below then reports ERROR_NETWORK.
        String url = bean.nextUrl(false);
        while (url != null && !stopped) {
            try {
                // fetch returns false for a refused link, which onLinkFailed has already reported,
                // or when stopped. Neither case is retried.
                if (fetch(url, bean)) {
                    notifyFinish();
                    return true;
                }
                return false;
            } catch (IOException e) {
                Logger.w(TAG, "download " + url, e);
                // Without retry on failure, the first IOException ends the download.
                if (!options.isRetryOnFailure() || ++retryCount > MAX_RETRY) {
                    notifyError(ERROR_NETWORK);
                    return false;
                }
                // The back-off grows with each retry: 1 s, then 2 s, then 3 s.
                SystemClock.sleep(1000L * retryCount);
                url = bean.nextUrl(true);
            }
        }
        // A stop leaves url non-null, so stopping reports no error.
        if (url == null) {
            notifyError(ERROR_NETWORK);
        }
        return false;
    }

    private boolean fetch(String url, TransmitBean bean) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(Constants.TIMEOUT);
        connection.setReadTimeout(Constants.TIMEOUT);
        connection.setRequestProperty("User-Agent", NetDiskUtils.getUserAgent());
        connection.setRequestProperty(Constants.NETDISK_COOKIE_TAG,
                Constants.NETDISK_BDUSS_FIELD_NAME + "=" + AccountUtils.getInstance().getBduss());
        // At position 0 no Range header is sent, so the server answers with the whole file.
        if (bean.currentPos > 0) {
            connection.setRequestProperty("Range", "bytes=" + bean.currentPos + "-");
        }
        int code = connection.getResponseCode();
        // 403 and 404 are not retried: onLinkFailed reports them and download returns false.
        if (code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_NOT_FOUND) {
            connection.disconnect();
            onLinkFailed(code);
            return false;
        }
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("http status " + code);
        }
        // A 200 means the server ignored the range and sends the whole file, so writing restarts
        // at 0 and the file is truncated below.
        if (code == HttpURLConnection.HTTP_OK) {
            bean.currentPos = 0;
        }
        File file = new File(bean.savePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // With no known fileSize, the total is derived from Content-Length; for example,
        // currentPos 1000 and a 500-byte body give 1500.
        long size = bean.fileSize > 0 ? bean.fileSize : bean.currentPos + connection.getContentLength();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        InputStream in = connection.getInputStream();
        try {
            // Truncating to currentPos drops any bytes past the resume point before writing
            // starts.
            out.setLength(bean.currentPos);
            out.seek(bean.currentPos);
            byte[] buffer = new byte[8192];
            int read;
            // stopped is checked before each read, so a pause takes effect within one 8192-byte
            // buffer.
            while (!stopped && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                bean.currentPos += read;
                notifyBytes(read, bean.currentPos, size);
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        // A stop during the transfer returns false, which download treats as unfinished without
        // reporting an error.
        return !stopped;
    }

    /**
     * The server refused the link (403) or has no such file (404).
     */
    protected void onLinkFailed(int httpCode) {
        // Subclasses may replace this reporting; BaseDownloadTransmitter also sets stopped.
        notifyError(httpCode == HttpURLConnection.HTTP_NOT_FOUND ? 31066 : ERROR_NETWORK);
    }
}
