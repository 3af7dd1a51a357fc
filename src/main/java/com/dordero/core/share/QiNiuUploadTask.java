/*
 * Sends a whole video to Constants.UPLOAD_HOST in one multipart POST, together with the token, and
 * reports the outcome to the listener.
 */
package com.dordero.core.share;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.http.HttpPostEntity;
import com.dordero.core.http.HttpResult;

import java.io.File;

import org.apache.http.entity.mime.MultipartEntityBuilder;

/** Uploads the whole video in one request, with the site's token, to the cloud store (Constants.UPLOAD_HOST). */
public class QiNiuUploadTask {
    private String token;
    private ShareFileInfo info;
    private LYCore.Sharer.SharerListener listener;

    public QiNiuUploadTask(String token, ShareFileInfo info, String packageName) {
        this.token = token;
        this.info = info;
    }

    public void setUploadListener(LYCore.Sharer.SharerListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the caller's thread until the request ends; setUploadListener must be called first,
     * because each callback is invoked without a null check.
     */
    public void startUpload() {
        String videoId = info.getVideoId();
        listener.onUploadStarted(videoId);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.addTextBody("token", token);
        // The object key is the video's MD5 plus .mp4.
        builder.addTextBody("key", info.getMD5() + ".mp4");
        builder.addBinaryBody("file", new File(info.getVideoPath()));
        HttpResult result = HttpPostEntity.post(Constants.UPLOAD_HOST, builder.build());
        // Only HTTP 200 counts as success, reported as progress 100 and then completion; any other
        // status, including -1 when no response came, goes to onUploadFailed as its code.
        if (result.getStatusCode() == 200) {
            listener.onUploadProgress(videoId, 100);
            listener.onUploadCompleted(videoId);
        } else {
            listener.onUploadFailed(videoId, result.getStatusCode(), "cloud upload failed: " + result.getReslut());
        }
    }
}
