/*
 * Builds an image preview loader over the rows of the current account's file cache whose fid
 * column matches any of the given ids. create turns the id list into a parameterized IN query on
 * the content resolver. It wraps the resulting cursor in an ObjectCursor of FileWrapper and hands
 * it to the FileImagePreviewBeanLoader base, which this class extends only by reporting its own
 * type code.
 */
package com.baidu.netdisk.util.openfile;

import android.content.Context;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.provider.FileCacheUri;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.util.Logger;

import java.util.List;

/**
 * The images that offline downloads saved to the cloud, found by their file ids.
 */
public class OfflineImagePreviewBeanLoader extends FileImagePreviewBeanLoader {

    private OfflineImagePreviewBeanLoader(ObjectCursor<FileWrapper> cursor) {
        super(cursor, 0);
    }

    public static OfflineImagePreviewBeanLoader create(Context context, String fid, List fsids) {
        Logger.d("OfflineImagePreviewBeanLoader", "open " + fsids.size() + " images of " + fid);
        // One placeholder per id keeps the values as bind arguments; for ids [11, 12] the
        // selection becomes fid IN (?,?) with args {"11", "12"}.
        StringBuilder in = new StringBuilder();
        String[] args = new String[fsids.size()];
        for (int i = 0; i < args.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(fsids.get(i));
        }
        return new OfflineImagePreviewBeanLoader(new ObjectCursor<FileWrapper>(context.getContentResolver().query(
                FileCacheUri.buildFileCacheUri(AccountUtils.getInstance().getBduss()),
                FileSystemContract$Query.fileQueryProjection, "fid IN (" + in + ")", args, null),
                FileWrapper.DEFAULT));
    }

    @Override
    public int getType() {
        return 1002;
    }
}
