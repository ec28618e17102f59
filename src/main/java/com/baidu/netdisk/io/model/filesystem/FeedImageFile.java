package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcelable;

/**
 * Has no writeToParcel or CREATOR of its own, so sharePath and uk are not carried through a
 * parcel. Since equals ignores them, two instances differing only there compare equal.
 */
public class FeedImageFile extends File implements Parcelable {

    public String sharePath;
    public String uk;

    @Override
    public String toString() {
        return "FeedImageFile [sharePath=" + sharePath + ", uk=" + uk + ", id=" + id + ", path=" + path + ", filename="
                + filename + ", serverMTime=" + serverMTime + ", serverCTime=" + serverCTime + ", localMTime="
                + localMTime + ", localCTime=" + localCTime + ", isDir=" + isDir + ", category=" + category + ", size="
                + size + ", md5=" + md5 + ", s3Handle=" + s3Handle + ", property=" + property + ", isDelete="
                + isDelete + ", dlink=" + dlink + ", thumbs=" + thumbs + "]";
    }
}
