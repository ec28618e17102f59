// Stand-in for the video engine's media description (com.baidu.cyberplayer.core.VideoMetaData).
package com.baidu.cyberplayer.core;

public class VideoMetaData {
    private final int width;
    private final int height;
    private final double duration;

    VideoMetaData(int width, int height, double duration) {
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    double getDuration() {
        return duration;
    }
}
