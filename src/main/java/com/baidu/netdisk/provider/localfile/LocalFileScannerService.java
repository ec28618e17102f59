/*
 * Android service that runs scans on its own looper thread. onCreate starts that thread, which
 * builds a Looper and a ScanResultHandler. onStartCommand waits until the handler exists, then
 * posts a scan message carrying the start id. The handler runs scanFiles under a partial wake lock
 * and then stops the service with that id. onDestroy waits for the looper before quitting it.
 */
package com.baidu.netdisk.provider.localfile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.baidu.netdisk.util.Logger;

public class LocalFileScannerService extends Service implements Runnable{

    private PowerManager.WakeLock wakeLock;
    private volatile Looper looper;
    private volatile ScanResultHandler handler;

    private int scanMessageWhat = 100;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        PowerManager powerMan = (PowerManager)getSystemService(POWER_SERVICE);
        wakeLock = powerMan.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocalFileScanService");
        Thread thr = new Thread(null, this, "LocalFileScannerService");
        thr.start();
    }

    /**
     * Holds the wake lock for the whole blocking scan; runScan returns once no directory task is
     * still counted as running.
     */
    final void scanFiles(){
        wakeLock.acquire();

        LocalFileScanner p = new LocalFileScanner(this);
        p.runScan();

        wakeLock.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // the handler is created on the worker thread started in onCreate
        while(handler == null) {
            synchronized (this) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                }
            }
        }

        if (intent == null) {
            Logger.error("LocalFileScanService", "Intent is null in onStartCommand: ",
                    new NullPointerException());
            return Service.START_NOT_STICKY;
        }

        Message msg = handler.obtainMessage();
        msg.what = scanMessageWhat;
        msg.arg1 = startId;
        msg.obj = intent.getExtras();
        // Clears pending scan messages first, so repeated starts collapse into one queued scan.
        // Only the newest start id survives for stopSelf.
        handler.removeMessages(scanMessageWhat);
        handler.sendMessage(msg);

        // Asks the system to redeliver the last intent if the process is killed before stopSelf.
        return Service.START_REDELIVER_INTENT;
    }

    public void onDestroy() {
        while(looper == null) {
            synchronized (this) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
        looper.quit();
    }

    /**
     * Sets looper and then handler, which the waiting loops in onStartCommand and onDestroy depend
     * on. Looper.loop blocks until quit.
     */
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
                + android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);

        Looper.prepare();

        looper = Looper.myLooper();

        handler = new ScanResultHandler(this);

        Looper.loop();
    }
}
