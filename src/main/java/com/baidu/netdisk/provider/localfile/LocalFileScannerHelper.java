/*
 * Process-wide singleton that starts the scanning service and holds the shared list of found
 * document paths. startDocumentScan limits service starts to one per minute, while
 * forceStartDocumentScan starts the service on every call. The scanner fills the list through the
 * package-private add and clear methods, and callers read it through getScannedPaths.
 */
package com.baidu.netdisk.provider.localfile;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.util.Logger;

import java.util.List;

public class LocalFileScannerHelper {
    private long lastManualScanTime = 0;
    private long lastDocumentScanTime = 0;

    private ScanPathList pathList = new ScanPathList();


    private static volatile LocalFileScannerHelper instance;

    private LocalFileScannerHelper() {

    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static LocalFileScannerHelper getInstance() {
        if (instance == null) {
            synchronized (LocalFileScannerHelper.class) {
                if (instance == null) {
                    instance = new LocalFileScannerHelper();
                }
            }
        }
        return instance;
    }

    public void startManualScan(Context context) {
            startDocumentScan(context);
        Logger.info("LocalFileScannerHelper", "startManualAllScan:done");
    }

    public final synchronized void startDocumentScan(Context context) {
        long curTime = System.currentTimeMillis();
        Logger.debug("LocalFileScannerHelper", "currentTime - lastDocumentScanTime = " + curTime + "   " + lastDocumentScanTime );
        // at most one document scan per minute
        if (curTime - lastDocumentScanTime < 60000) {
            Logger.info("LocalFileScannerHelper", "startDocumentScan:canDocumentScanDo:false return");
            return;
        }
        // The method is synchronized, so the check and this update happen together. Calls at t=0
        // and t=59999 start one scan, and a call at t=60000 starts another.
        lastDocumentScanTime = curTime;
        context.startService(new Intent(context, LocalFileScannerService.class));
        Logger.info("LocalFileScannerHelper", "startDocumentScan:done");
    }

    public final void forceStartDocumentScan(Context context) {
        Intent changeIntent = new Intent(context, LocalFileScannerService.class);
        context.startService(changeIntent);
        Logger.info("LocalFileScannerHelper", "forceStartDocumentScan:done");
    }

    /**
     * Returns a copy, so callers can iterate it while a scan is still adding paths.
     */
    public final List<String> getScannedPaths() {
        return pathList.snapshot();
    }

    final void addPath(String path) {
        pathList.add(path);
    }

    final void addPaths(List<String> paths) {
        pathList.addAll(paths);
    }

    final void clearPaths() {
        pathList.clear();
    }
}
