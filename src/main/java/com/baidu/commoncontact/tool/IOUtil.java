/*
 * Copies an input stream into memory or into another stream while reporting progress to an
 * optional listener. loadData collects the bytes into an array. loadToString decodes them with the
 * given charset, or the platform default when it is null. Both go through transferData, which
 * closes neither stream.
 */
package com.baidu.commoncontact.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
    public static byte[] loadData(InputStream is, long contentLength, ProgressListener listener) throws IOException{
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        transferData(is, contentLength, os, listener);
        return os.toByteArray();
    }
    
    public static String loadToString(InputStream is, long contentLength, ProgressListener listener) throws IOException{
        return loadToString(is, contentLength, listener, null);
    }
    public static String loadToString(InputStream is, long contentLength, ProgressListener listener, String charset) throws IOException{
        byte[] data = loadData(is, contentLength, listener);
        // An unknown charset name throws UnsupportedEncodingException.
        return charset != null ? new String(data, charset) : new String(data);
    }
    
    /**
     * A positive contentLength caps the bytes read and sets the listener maximum; for example,
     * 2500 is read as 1024, 1024 and 452. Values above Integer.MAX_VALUE overflow in the int
     * casts. A zero or negative length reads until end of stream.
     */
    public static void transferData(InputStream is, long contentLength, OutputStream os, ProgressListener listener) throws IOException {
        long recvBytes = 0;
        
        byte buffer[] = new byte[1024];
        
        int onceRecvBytes = 0;
        if (contentLength > 0) {
            if (listener != null) listener.setMaxProgress((int) contentLength);
            while (recvBytes < contentLength) {
                if(contentLength-recvBytes > buffer.length){
                    onceRecvBytes = is.read(buffer, 0, buffer.length);
                }else{
                    onceRecvBytes = is.read(buffer, 0, (int)(contentLength-recvBytes));
                }
                // A read of 0 bytes just retries; -1 means the stream ended early and stops the
                // copy.
                if (onceRecvBytes > 0) {
                    os.write(buffer, 0, onceRecvBytes);
                    recvBytes += onceRecvBytes;
                    if (listener != null) listener.setCurProgress((int) recvBytes);
                } else if (onceRecvBytes < 0) {
                    // stream ended before contentLength bytes arrived
                    break;
                }
            }
        } else {
            // Stops on a read of 0 as well as at end of stream.
            while ((onceRecvBytes = is.read(buffer, 0, buffer.length)) > 0) {
                os.write(buffer, 0, onceRecvBytes);
                recvBytes += onceRecvBytes;
                if (listener != null) listener.setCurProgress((int) recvBytes);
            }
        }
    }
}
