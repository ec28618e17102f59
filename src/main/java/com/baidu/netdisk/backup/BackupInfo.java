/*
 * Carries one backup status report as a Parcelable: the scheduler fills type, status, total or an
 * album bean and hands it to an IBackupCallback. The Parcel constructor and writeToParcel mirror
 * each other field by field, so both must change together.
 */
package com.baidu.netdisk.backup;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.backup.albumbackup.model.AlbumBackupBean;

/**
 * 对外发布的信息，包括服务状态,成功还是失败,以及一些额外信息
 *
 */
public class BackupInfo implements Parcelable{

    /**
     * Static CREATOR field that the Parcelable machinery looks up to rebuild instances; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<BackupInfo> CREATOR = new BackupInfoCreator();

    private int type;
    private int total;
    private int status;
    private boolean enabled;
    private AlbumBackupBean albumBean;
    private int errorCode;
    private int progress;
    private long timestamp;
    private String taskName;
    private int retryCount;

    public BackupInfo(int type) {
        this.type = type;
    }

    public AlbumBackupBean getAlbumBean() {
        return albumBean;
    }

    public void setAlbumBean(AlbumBackupBean album) {
        this.albumBean = album;
    }

    public int getType() {
        return type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The scheduler stores its result code in status (for example 0, 101 or 1004), so these checks
     * read that same field.
     */
    public boolean isPending() {
        return status == 1;
    }

    public boolean isDone() {
        return status == 2;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value.
     */
    public BackupInfo(Parcel source) {
        type = source.readInt();
        total = source.readInt();
        status = source.readInt();
        // enabled travels inverted: writeToParcel writes 0 for true, and 0 is read back as true.
        enabled = source.readInt() == 0 ? true : false;
        albumBean = source.readParcelable(
                AlbumBackupBean.class.getClassLoader());
        errorCode = source.readInt();
        progress = source.readInt();
        timestamp = source.readLong();
        taskName = source.readString();
        retryCount = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(total);
        dest.writeInt(status);
        dest.writeInt(enabled ? 0 : 1);
        dest.writeParcelable(albumBean, flags);
        dest.writeInt(errorCode);
        dest.writeInt(progress);
        dest.writeLong(timestamp);
        dest.writeString(taskName);
        dest.writeInt(retryCount);
    }
}
