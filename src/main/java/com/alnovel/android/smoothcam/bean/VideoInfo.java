package com.alnovel.android.smoothcam.bean;

/**
 * A tutorial video of the home list: its embed url, length and upload date.
 */
public class VideoInfo {

    private String videoUrl;
    private String videoLength;
    private String uploadTime;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

}
