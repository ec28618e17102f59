// Stand-in for the DLNA SDK's media description (com.baidu.cyberplayer.dlna.AVMetaData).
package com.baidu.cyberplayer.dlna;

public class AVMetaData {
    private String mimeType;
    private String videoURL;
    private String title;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String url) {
        this.videoURL = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
