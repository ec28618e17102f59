/*
 * Reads an input stream into memory or copies it to another stream, either a fixed number of bytes
 * or until the stream ends. loadData and loadToString collect into a byte array through
 * transferData. Neither stream is closed here; the caller keeps ownership of both.
 */
package com.baidu.common.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
    public static byte[] loadData(InputStream in, long length,
                                  ProgressListener progressListener) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        transferData(in, length, result, progressListener);
        return result.toByteArray();
    }

    public static String loadToString(InputStream in, long length,
                                      ProgressListener progressListener) throws IOException {
        return loadToString(in, length, progressListener, null);
    }

    public static String loadToString(InputStream in, long length,
                                      ProgressListener progressListener, String charSet) throws IOException {
        byte[] result = loadData(in, length, progressListener);
        // A null charSet decodes with the platform default charset.
        return charSet == null ? new String(result) : new String(result, charSet);
    }

    public static void transferData(InputStream in, long readLength,
                                    OutputStream out, ProgressListener progressListener)
            throws IOException {
        long length = 0;
        byte[] buffer = new byte[1024];
        // A positive readLength caps the copy. For example, 2500 is read as 1024, 1024 and 452
        // bytes. A -1 from read ends early with fewer bytes, and a zero read simply retries.
        if (readLength > 0) {
            int readSize;
            long currentReadSize = 0;
            // 读取指定字节数量的数据
            while (currentReadSize < readLength) {
                // Save time reading 1024 bytes each commit-round.
                if ((readLength - currentReadSize) > buffer.length) {
                    readSize = in.read(buffer, 0, buffer.length);
                } else {
                    readSize = in.read(buffer, 0, (int) (readLength - currentReadSize));
                }
                if (readSize > 0) {
                    out.write(buffer, 0, readSize);
                    currentReadSize += readSize;
                } else if (readSize < 0) {
                    // 流提前结束
                    break;
                }
            }
        } else {// 读取全部数据
            // With readLength zero or negative, the stream is copied in 1024-byte chunks until
            // read returns zero or -1.
            int readSize;
            do {
                readSize = in.read(buffer, 0, buffer.length);
                if (readSize > 0) {
                    out.write(buffer, 0, readSize);
                    length += readSize;
                }
            } while (readSize > 0);
        }
    }
}
