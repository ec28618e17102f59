/*
 * Writes a 16-byte photo into the app's files directory and queues it as album backup through
 * AlbumBackupTaskManager, with the backup type set to 1. It then schedules once and checks both
 * the returned BackupInfo and everything the callback reported. The callback only collects
 * BackupInfo objects into a list, so the checks run after schedule returns.
 */
package com.baidu.netdisk.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.baidu.netdisk.backup.album.AlbumBackupTaskManager;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.backup.albumbackup.model.AlbumBackupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Album backup: new photos are queued as photo uploads, the kind the photo setting allows. */
@RunWith(RobolectricTestRunner.class)
public class AlbumBackupQueueTest {

    @Test
    public void photosQueueAsPhotoTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "IMG_0001.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[16]);
        out.close();
        ArrayList<AlbumBackupBean> photos = new ArrayList<AlbumBackupBean>();
        // The modification time is read after the file is written, so the bean matches the file on
        // disk.
        photos.add(new AlbumBackupBean(photo.getPath(), photo.lastModified()));
        final List<BackupInfo> reported = new ArrayList<BackupInfo>();
        IBackupCallback callback = new IBackupCallback() {
            public void onBackupInfo(BackupInfo info) {
                reported.add(info);
            }
        };
        // photo backup on, video backup off
        AlbumBackupRestoreManager.getInstance().setBackupType(1);
        AlbumBackupTaskManager manager = AlbumBackupTaskManager.getInstance();
        // The second list is empty, so only the one photo is queued.
        manager.enqueueAlbumTasks(app, photos, new ArrayList<AlbumBackupBean>(), "/apps/album", callback);

        BackupInfo result = manager.schedule(Integer.valueOf(0), callback);
        // not on Wi-Fi: the photo waits, and it is never refused as a video (status 101)
        assertEquals(2, result.getType());
        // Every info the callback collected is checked, not just the returned one, since a refusal
        // could be reported during scheduling.
        for (BackupInfo info : reported) {
            assertFalse(info.getStatus() == 101);
        }
    }
}
