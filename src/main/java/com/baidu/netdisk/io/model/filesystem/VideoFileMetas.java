/*
 * Holds a video's dlink and integer duration, with a toString for logging.
 */
package com.baidu.netdisk.io.model.filesystem;

public class VideoFileMetas {

    public String dlink;

    public int duration;

    @Override
    public String toString() {
        return "FileMetas [dlink=" + dlink + ", duration=" + duration + "]";
    }
}
