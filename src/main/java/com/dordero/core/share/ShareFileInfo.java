/*
 * Holds one video's share record: its row id, video id, status, MD5, path id, title, description,
 * user name, share path, file name and local video path, read and written through plain accessors.
 * Only getMD5 does any work. When no MD5 was set, it hashes the file at videoPath and keeps the
 * result in the field, so later calls reuse it.
 */
package com.dordero.core.share;

import android.text.TextUtils;

import com.dordero.core.utils.FileUtils;

/** A video to share and the state of its share, as ShareDB stores it. */
public class ShareFileInfo {
    private long id;
    private String videoId;
    private int status;
    private String md5;
    private String pathID;
    private String title;
    private String description;
    private String username;
    private String sharePath;
    private String fileName;
    private String videoPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The MD5 the app gave, or else that of the video file. */
    public String getMD5() {
        // An empty or null md5 with a known videoPath starts a full read of the file. A null
        // result from getFileMD5 is stored as well, so the next call hashes again.
        if (TextUtils.isEmpty(md5) && videoPath != null) {
            md5 = FileUtils.getFileMD5(videoPath);
        }
        return md5;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public String getPathID() {
        return pathID;
    }

    public void setPathID(String pathID) {
        this.pathID = pathID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public String toString() {
        // Leaves out id, title, description, username and fileName. md5 is shown as the field
        // holds it, without computing it.
        return "ShareFileInfo [videoId=" + videoId + ", status=" + status + ", md5=" + md5 + ", pathID=" + pathID
                + ", sharePath=" + sharePath + ", videoPath=" + videoPath + "]";
    }
}
