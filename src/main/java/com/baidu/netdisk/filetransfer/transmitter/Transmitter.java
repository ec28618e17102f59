/*
 * Base class for a single file transfer: start runs the subclass's transmit on a fresh worker
 * thread, while pause, cancel and stop only raise a stop flag that subclasses can read and that
 * silences later finish and error reports. A generation counter, read and written under the
 * object's lock, ties each worker to the start call that made it, so a stop or a newer start
 * issued before that worker begins makes it exit without transmitting. Each new worker first waits
 * for the previous one to end, so two transmits of one object never overlap.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.filetransfer.transmitter.throwable.StopRequestException;
import com.baidu.netdisk.util.Logger;

/**
 * Moves one file between the device and the cloud on its own thread and reports through the
 * callbacks of its options. A stopped transmitter reports nothing more.
 */
public abstract class Transmitter {

    private static final String TAG = "Transmitter";

    /**
     * Code for a transfer the network broke; the task goes back to wait for its turn.
     */
    static final int ERROR_NETWORK = 102;

    final TransmitOptions options;

    protected volatile boolean stopped;

    private Thread worker;

    /**
     * Bumped by every start and every stop request; a worker runs only if the value it captured is
     * still current when it begins.
     */
    private long generation;

    protected Transmitter(TransmitOptions options) {
        this.options = options;
    }

    public void start() {
        final Thread thread;
        synchronized (this) {
            final Thread previous = worker;
            // Example: start gives run 1; pause makes generation 2; a second start gives run 3,
            // and its worker, after joining the first, still sees 3 and runs.
            final long run = ++generation;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (previous != null) {
                        try {
                            previous.join();
                        } catch (InterruptedException e) {
                            // If interrupted while waiting, the interrupt flag is restored and
                            // this worker gives up without transmitting.
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                    synchronized (Transmitter.this) {
                        if (run != generation) {
                            return;
                        }
                        // The flag is cleared only here, so until the new worker begins, a flag
                        // raised by an earlier stop stays set and keeps the old worker's reports
                        // silent.
                        stopped = false;
                    }
                    try {
                        transmit();
                    } catch (StopRequestException e) {
                        Logger.w(TAG, e.getMessage(), e);
                        // A StopRequestException becomes an error report with its code, which
                        // notifyError drops if a stop has been requested.
                        notifyError(e.code);
                    }
                }
            }, TAG);
            worker = thread;
        }
        // onStart is called on the caller's thread before the worker starts, so it precedes any
        // progress, finish or error report from that worker.
        if (options.getStatusCallback() != null) {
            options.getStatusCallback().onStart();
        }
        thread.start();
    }

    /**
     * Synchronized with the worker's check, so a worker cannot clear the flag after a stop that
     * came later.
     */
    private synchronized void requestStop() {
        generation++;
        stopped = true;
    }

    /**
     * Runs on the transmitter's thread.
     */
    protected abstract void transmit() throws StopRequestException;

    public void pause() {
        requestStop();
        if (options.getStatusCallback() != null) {
            options.getStatusCallback().onPause();
        }
    }

    /**
     * cancel and stop do the same as pause, without the onPause report.
     */
    public void cancel() {
        requestStop();
    }

    public void stop() {
        requestStop();
    }

    protected void notifyError(int code) {
        IStatusCallback callback = options.getStatusCallback();
        // Once a stop is requested, errors from the running worker are dropped, even those raised
        // after the request.
        if (!stopped && callback != null) {
            callback.onError(code);
        }
    }

    protected void notifyFinish() {
        IStatusCallback callback = options.getStatusCallback();
        if (!stopped && callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Reports bytes moved: to the rate calculator, and as progress to the progress calculator, or
     * else to the status callback.
     */
    protected void notifyBytes(long slice, long position, long size) {
        if (options.hasRateCalculator()) {
            options.getRateCalculator().addBytes(slice);
        }
        if (options.hasProgressCalculator()) {
            options.getProgressCalculator().addProgress(slice);
        } else if (options.getStatusCallback() != null) {
            // Whole percent, rounded down: position 512 of size 2048 gives 25; a size of 0 or less
            // reports 0 instead of dividing by zero.
            int progress = size > 0 ? (int) (position * 100 / size) : 0;
            options.getStatusCallback().onProgress(progress, position);
        }
    }
}
