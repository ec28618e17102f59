/*
 * Streams an HTTP response body into a file under the APK cache directory and returns that file's
 * absolute path, or null when writing fails. Progress goes to an optional Handler: what=2 carries
 * the content length before copying, what=3 the running byte total after each read, and what=11 is
 * sent when no cache directory is available.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Implement of IApiResultParseable interface, responsible for parsing the Api with the operation
 * of get apk for the file.
 */
public class GetFileParser implements IApiResultParseable<String> {
    private static final String TAG = "GetAppApkParser";

    /**
     * Appended directly to the cache directory path with no separator, so it must carry its own
     * leading separator to land inside that directory.
     */
    private String mFilePath;

    private Handler mHandler;

    /**
     * Only gates the what=3 progress messages; the what=2 length and what=11 messages depend on
     * the handler alone.
     */
    private boolean mIsNeedNotifyProgress;

    public GetFileParser(String filePath, Handler handler, boolean notifyProgress) {
        this.mFilePath = filePath;
        this.mHandler = handler;
        this.mIsNeedNotifyProgress = notifyProgress;
    }

    @Override
    public String parse(HttpResponse response) {
        try {
            final int CACHE_SIZE = 10240;

            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            byte[] cache = new byte[CACHE_SIZE];
            long start = 0;
            // HttpEntity reports a negative length when the size is unknown, and that value is
            // passed to the handler unchanged.
            long length = response.getEntity().getContentLength();
            Logger.debug(TAG, "length=" + length);

            if (mHandler != null) {
                // notify the total length
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.obj = length;
                mHandler.sendMessage(message);
            }

            InputStream inputStream = response.getEntity().getContent();
            String pathResult = null;
            File apkDir = DownloadApkHelper.getApkCacheDir();

            if (apkDir != null) {
                bis = new BufferedInputStream(inputStream);
                String apkDirPath = apkDir.getAbsolutePath();
                File dirFile = new File(apkDirPath);
                File destFile = new File(apkDirPath + mFilePath);
                try {
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }

                    // An existing file is deleted and recreated, so every download starts from an
                    // empty file instead of appending.
                    if (destFile.exists()) {
                        destFile.delete();
                    }

                    if (!destFile.exists()) {
                        destFile.createNewFile();
                        Logger.debug(TAG, "create apk file");
                    }
                    fos = new FileOutputStream(destFile);
                    try {
                        int currentOffset = bis.read(cache);

                        // Example: a 25000-byte body, read in 10240-byte chunks, gives progress
                        // values 10240, 20480 and 25000, each sent before that chunk is written.
                        while (currentOffset != -1) {
                            start += currentOffset;
                            sendDownloadSchedule(start);
                            fos.write(cache, 0, currentOffset);
                            currentOffset = bis.read(cache);
                        }

                        Logger.debug(TAG, "count=" + start);

                        // The path is set only after the whole stream is copied; an IOException
                        // while copying is logged and leaves it null.
                        pathResult = destFile.getAbsolutePath();
                    } catch (IOException e) {
                        Logger.error(TAG, e.getMessage(), e);
                    }

                } catch (IOException e) {
                    Logger.error(TAG, e.getMessage(), e);
                } finally {
                    // Closing happens only when the output stream was opened; a failed close
                    // returns null even if the copy finished.
                    if (fos != null) {
                        try {
                            fos.close();
                            inputStream.close();
                        } catch (IOException e) {
                            Logger.error(TAG, "", e);
                            return null;
                        }
                    }
                }
            } else {
                if (mHandler != null) {
                    // no cache directory available
                    Message message = mHandler.obtainMessage();
                    message.what = 11;
                    mHandler.sendMessage(message);
                }
            }
            return pathResult;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Sends the downloaded byte count to the handler.
     *
     * @param start
     */
    private void sendDownloadSchedule(long start) {
        // Progress messages need both a handler and the notify flag; otherwise the copy proceeds
        // silently.
        if (mHandler != null && mIsNeedNotifyProgress) {
            Message message = mHandler.obtainMessage();
            message.what = 3;
            message.obj = start;
            mHandler.sendMessage(message);
        }
    }

    // Rethrows checked exceptions without declaring them on parse
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the inferred unchecked type lets the original exception escape unchanged,
        // with no wrapping.
        throw (T) thrown;
    }

}
