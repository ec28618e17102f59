/*
 * Checks DownloadTask's state machine through its numeric state codes, with no server or storage
 * involved. Start and pause move a task between new and paused, a failed task restarts, and a
 * completed one ignores both calls. DownloadStatusCallback turns transmitter error codes into task
 * states and status values, and the result depends on whether the task is a preview.
 */
package com.baidu.netdisk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.netdisk.filetransfer.transmitter.statuscallback.impl.DownloadStatusCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The state rules of a transfer task: new 100, paused 105, failed 106, completed 110.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskStateTest {

    private static DownloadTask newTask() {
        // The task is built but never run, so only state changes are observed.
        return new DownloadTask("/sdcard/netdisk/a.txt", "/a.txt", 10);
    }

    @Test
    public void pausedAndFailedTasksGoBackToNewWhenStarted() {
        DownloadTask task = newTask();
        assertEquals(100, task.getCurrentState().getState());
        task.pause();
        assertEquals(105, task.getCurrentState().getState());
        task.start();
        assertEquals(100, task.getCurrentState().getState());
        task.setState(task.getErrorState());
        assertEquals(106, task.getCurrentState().getState());
        task.start();
        assertEquals(100, task.getCurrentState().getState());
    }

    @Test
    public void completedTaskIgnoresStartAndPause() {
        DownloadTask task = newTask();
        task.setState(task.getSuccessState());
        task.start();
        task.pause();
        assertEquals(110, task.getCurrentState().getState());
    }

    @Test
    public void transferErrorsMapToTaskStates() {
        DownloadTask task = newTask();
        DownloadStatusCallback callback = new DownloadStatusCallback(task);
        // -7 is treated as final: the task goes to failed (106) and its status field becomes 4.
        callback.onError(-7);
        assertEquals(106, task.getCurrentState().getState());
        assertEquals(4, task.status);
        // A broken network sends an ordinary download back to wait, but fails a preview.
        callback.onError(102);
        assertEquals(100, task.getCurrentState().getState());
        // After this, the same code 102 yields failed (106) instead of new (100).
        task.setPreview(true);
        callback.onError(102);
        assertEquals(106, task.getCurrentState().getState());
        // Failing the preview also leaves the task with no transmitter.
        assertNull(task.transmitter);
    }
}
