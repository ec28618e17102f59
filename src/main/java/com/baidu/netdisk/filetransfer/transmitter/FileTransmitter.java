/*
 * Runs the whole upload in one transmit call. It checks the file, reports its size and computes
 * one md5 per 4 MB block. It then sends precreate with the block list, uploads the blocks the
 * precreate response names, and sends create with the same list. Every failure leaves as a
 * StopRequestException: server errnos come through send, and IO and JSON failures become
 * ERROR_NETWORK. The stopped flag is read between blocks, and a stop skips create without
 * reporting finish.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.transmitter.request.BaseRequest;
import com.baidu.netdisk.filetransfer.transmitter.request.CreateRequest;
import com.baidu.netdisk.filetransfer.transmitter.request.PrecreateRequest;
import com.baidu.netdisk.filetransfer.transmitter.request.Response;
import com.baidu.netdisk.filetransfer.transmitter.request.TransportHttpClient;
import com.baidu.netdisk.filetransfer.transmitter.throwable.StopRequestException;
import com.baidu.netdisk.io.Constants;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ServerUrls;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a local file in 4 MB blocks: precreate tells which blocks (by md5) the server lacks,
 * those are sent to the file service, and create commits the file from its block list.
 * Codes: 2000 the file is gone, 2001 its blocks cannot be read, 102 the network failed.
 */
public class FileTransmitter extends Transmitter {

    private static final String TAG = "FileTransmitter";

    /**
     * 4194304 bytes is 4 × 1024 × 1024, and block i starts at i times this value.
     */
    static final long BLOCK_SIZE = 4194304L;

    protected final String localPath;

    protected final String remotePath;

    protected final String fileName;

    protected final File file;

    protected long fileSize;

    /**
     * Null or empty means not yet computed. Null after computeBlockMd5List means the computation
     * failed.
     */
    protected List<String> blockMd5List;

    public FileTransmitter(String localPath, String remotePath, String fileName, TransmitOptions options) {
        super(options);
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.fileName = fileName;
        this.file = new File(localPath);
        this.fileSize = file.length();
    }

    /**
     * Computes the block md5s when they are missing; false when they cannot be computed.
     */
    protected boolean checkBeforeUpload() throws StopRequestException {
        // A non-empty list set earlier is used as is, without rereading the file.
        if (blockMd5List == null || blockMd5List.isEmpty()) {
            blockMd5List = computeBlockMd5List(fileSize, localPath);
        }
        return blockMd5List != null;
    }

    /**
     * Each block gets a fresh MessageDigest. Any read failure, or MD5 being unavailable, discards
     * the whole list and returns null. An empty file yields an empty list, which checkBeforeUpload
     * accepts.
     */
    protected List<String> computeBlockMd5List(long uploadFileSize, String filePath) {
        List<String> md5List = new ArrayList<String>();
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(filePath, "r");
            // Example: a 10485760-byte file gives offsets 0, 4194304 and 8388608, and the last
            // block is 2097152 bytes.
            for (long offset = 0; offset < uploadFileSize; offset += BLOCK_SIZE) {
                byte[] block = readBlock(in, offset, uploadFileSize);
                md5List.add(FileHelper.bytesToHex(MessageDigest.getInstance("MD5").digest(block)));
            }
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
            md5List = null;
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.getMessage(), e);
            md5List = null;
        } finally {
            closeQuietly(in);
        }
        return md5List;
    }

    @Override
    protected void transmit() throws StopRequestException {
        if (!file.isFile()) {
            throw new StopRequestException(2000, "file not exist " + localPath);
        }
        // The length is read again here, so a file that changed since construction is uploaded at
        // its current size.
        fileSize = file.length();
        if (options.getUpdateCallback() != null) {
            options.getUpdateCallback().onSizeUpdate(fileSize);
        }
        if (!checkBeforeUpload()) {
            throw new StopRequestException(2001, "block md5 failed " + localPath);
        }
        // The same JSON array string is sent with both precreate and create.
        String blockList = new JSONArray(blockMd5List).toString();
        try {
            PrecreateRequest precreate = new PrecreateRequest();
            addFileParams(precreate, blockList);
            Response precreated = send(precreate);
            // The file is opened only after precreate succeeds. The finally block closes it even
            // when a block upload throws.
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                long sent = 0;
                for (int i = 0; i < blockMd5List.size() && !stopped; i++) {
                    long offset = i * BLOCK_SIZE;
                    // The last block is shorter. Progress counts each block's length whether it
                    // was uploaded or skipped.
                    long length = Math.min(BLOCK_SIZE, fileSize - offset);
                    if (precreated.getData().contains(blockMd5List.get(i))) {
                        uploadBlock(readBlock(in, offset, fileSize));
                    }
                    sent += length;
                    notifyBytes(length, sent, fileSize);
                }
            } finally {
                closeQuietly(in);
            }
            // A stop between blocks leaves create unsent and reports neither finish nor error.
            if (stopped) {
                return;
            }
            CreateRequest create = new CreateRequest();
            addFileParams(create, blockList);
            send(create);
            notifyFinish();
        } catch (IOException e) {
            Logger.w(TAG, "upload " + localPath, e);
            // IO failures at any step, including block uploads, become ERROR_NETWORK with the
            // cause kept.
            throw new StopRequestException(ERROR_NETWORK, e.getMessage(), e);
        } catch (JSONException e) {
            throw new StopRequestException(ERROR_NETWORK, e.getMessage(), e);
        }
    }

    private void addFileParams(BaseRequest request, String blockList) {
        // Precreate and create receive identical parameters, and isdir is always 0 here.
        request.addBodyParam("path", remotePath);
        request.addBodyParam("size", String.valueOf(fileSize));
        request.addBodyParam("isdir", "0");
        request.addBodyParam("block_list", blockList);
        request.addHeader(Constants.NETDISK_COOKIE_TAG,
                Constants.NETDISK_BDUSS_FIELD_NAME + "=" + AccountUtils.getInstance().getBduss());
    }

    private Response send(BaseRequest request) throws IOException, StopRequestException {
        // Any nonzero errno becomes the StopRequestException code, so callers see the server's
        // number.
        Response response = Response.parse(new TransportHttpClient().send(request), request);
        if (response.getErrno() != 0) {
            throw new StopRequestException(response.getErrno(), "errno " + response.getErrno());
        }
        return response;
    }

    /**
     * Sends one block to the file service, which keeps it under its md5 for create.
     */
    private void uploadBlock(byte[] block) throws IOException, JSONException {
        HttpPost post = new HttpPost(ServerUrls.getPcsFileUrl() + "?method=upload&type=tmpfile&app_id=YOUR_APP_ID");
        post.addHeader(Constants.NETDISK_COOKIE_TAG,
                Constants.NETDISK_BDUSS_FIELD_NAME + "=" + AccountUtils.getInstance().getBduss());
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("file", new ByteArrayBody(block, fileName));
        post.setEntity(entity);
        // A new client is made for each block. Shutting down its connection manager in finally
        // releases the connection even after a failure.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(post);
            JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
            // A reply counts as success only when error_code is absent or 0 and an md5 field is
            // present. Anything else becomes an IOException, which transmit maps to ERROR_NETWORK.
            if (json.optInt("error_code") != 0 || !json.has("md5")) {
                throw new IOException("block upload failed: " + json);
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private static byte[] readBlock(RandomAccessFile in, long offset, long size) throws IOException {
        // The int cast stays in range because a block is at most 4194304 bytes. readFully throws
        // EOFException if the file is now shorter than size.
        byte[] block = new byte[(int) Math.min(BLOCK_SIZE, size - offset)];
        in.seek(offset);
        in.readFully(block);
        return block;
    }

    /**
     * Close failures are only logged, so they never replace the exception that led to the close.
     */
    private static void closeQuietly(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                Logger.w(TAG, e.getMessage(), e);
            }
        }
    }
}
