/*
 * Prepares a backup upload by hashing the local file with MD5 in 4 MB blocks and, when needTaskMd5
 * is set, also hashing the whole file in the same pass. checkBeforeUpload runs the hashing only
 * while the inherited blockMd5List is empty, stores the result there, and returns false when
 * hashing yields null. The whole-file digest is left in taskMd5 as a side effect, so the other-app
 * check must run after the hashing call. If the provider reports that digest as already uploaded
 * by another app, the upload is stopped with code 2002.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.transmitter.throwable.StopRequestException;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/****
 * backup中的上传， 
 * 需要在上传前，计算分块md5
 *
 */
public class BackupUploadTransmitter extends FileTransmitter {

    private static final String TAG = "BackupUploadTransmitter";
   
    /**
     * Hex whole-file MD5. It stays null when needTaskMd5 is false, which makes
     * isUploadedByOtherApp return false.
     */
    private String taskMd5;
    
    /**
     * 是否需要计算taskmd5
     ***/
    private boolean needTaskMd5;
    
    static {
        // Runs when the class is first initialized; a missing library makes class initialization
        // fail.
        System.loadLibrary("precreate");
    }

    public BackupUploadTransmitter(String dateNameString, String fileName, String path, boolean needTaskMd5, TransmitOptions transmitKindle) {
        super(dateNameString, fileName, path,  transmitKindle);
        this.needTaskMd5 = needTaskMd5;
    }

    @Override
    protected boolean checkBeforeUpload() throws StopRequestException {
        // Skipped once the list is filled, so the other-app check also runs only on the call that
        // computes the hashes.
        if (!CollectionUtils.isNotEmpty(blockMd5List)) {
            blockMd5List = computeBlockMd5List(fileSize, localPath);
            if (blockMd5List == null) {
                return false;
            }
            if (needTaskMd5 
                    && isUploadedByOtherApp(taskMd5, NetDiskApplication.getAppContext())) {
                Logger.i(TAG, "isuploadbyotherapp");
                throw new StopRequestException(2002, "calAllMd5s ");
            }
        }
        return true;
    }
    
   

    @Override
    protected List<String> computeBlockMd5List(long uploadFileSize, String filePath) {
        Logger.v(TAG, "getMd5BlockList");
        RandomAccessFile randomAccessFile = null;
        List<String> md5List = new ArrayList<String>();
        MessageDigest digest = null;
        MessageDigest digestForTaskMD5 = null;
        // 4MB 分块
        long blockSize = 4194304L;
        // Ceiling division: a 10485760-byte file gives 2.5, so 3 blocks; a zero-byte file gives 0
        // blocks and an empty list.
        int blockCount = (int) Math.ceil(uploadFileSize / (double) blockSize);
        Logger.i(TAG, "------upload block size " + blockCount + ", total size " + uploadFileSize);
        try {
            // Each 4 MB block is read as up to 4096 chunks of 1 KB, chunk j of block i starting at
            // the absolute offset (i * 4096 + j) * 1024.
            byte[] buf = new byte[1024];
            digest = MessageDigest.getInstance("MD5");
            digestForTaskMD5 = MessageDigest.getInstance("MD5");
            randomAccessFile = new RandomAccessFile(filePath, "r");
            for (int i = 0; i < blockCount; i++) {
                for (int j = 0; j < blockSize / 1024; j++) {
                    int len = 1024;
                    // Shortens the chunk that passes the end of the file: for a 5000-byte file,
                    // chunk j=4 of block 0 would end at 5120, so len = 5000 - 4096 = 904, and the
                    // break below then ends the last block early.
                    if (((i * (blockSize / 1024) + j + 1) * 1024) > uploadFileSize) {
                        len = (int) (uploadFileSize - (i * (blockSize / 1024) + j) * 1024);
                    }
                    randomAccessFile.seek((i * (blockSize / 1024) + j) * 1024);
                    randomAccessFile.read(buf, 0, len);
                    digest.update(buf, 0, len);
                    if(needTaskMd5) {
                    	digestForTaskMD5.update(buf, 0, len); 
                    }
                    if (((i * (blockSize / 1024) + j + 1) * 1024) > uploadFileSize) {
                        break;
                    }
                }
                // digest() returns the block hash and resets the digest, so the next block starts
                // fresh while digestForTaskMD5 keeps accumulating across blocks.
                byte[] byteArray = digest.digest();
                md5List.add(FileHelper.bytesToHex(byteArray));
            }
            if(needTaskMd5) {
		        byte[] taskMd5Byte = digestForTaskMD5.digest();
		        taskMd5 = FileHelper.bytesToHex(taskMd5Byte);
            }
            Logger.i(TAG, "mTaskMd5:" + taskMd5);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, e.getMessage(), e);
            md5List = null;
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
            md5List = null;
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.getMessage(), e);
            md5List = null;
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.e(TAG, e.getMessage(), e);
            md5List = null;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    Logger.e(TAG, e.getLocalizedMessage(), e);
                }
            }
        }

        // Hashes are dropped when the file's current length differs from the inherited fileSize,
        // so a file that changed size fails the pre-upload check.
        if (md5List != null && !isFileSizeMatch()) {
            md5List = null;
        }
        return md5List;
    }
    
    private boolean isFileSizeMatch() {
        if (fileSize == file.length()) {
            return true;
        }
        Logger.e(TAG, "filesize is not match path=" + file.getAbsolutePath());
        return false;
    }
    
    /**
     * A null or empty digest returns false at once; otherwise the provider is queried with the
     * current account's getBduss value.
     */
    private boolean isUploadedByOtherApp(String taskMD5, Context context) {
        if (TextUtils.isEmpty(taskMD5)) {
            return false;
        }
        
        FileSystemProviderHelper provider = new FileSystemProviderHelper(AccountUtils.getInstance().getBduss());
        return provider.isUploadedByOtherApp(taskMD5, context);
    }
    
   
}
