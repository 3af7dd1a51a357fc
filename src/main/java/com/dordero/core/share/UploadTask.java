/*
 * Splits the local video into fixed-size parts, posts each part the site lacks to the upload
 * address with retries, then asks the site to combine them under the video's MD5. startUpload
 * drives the whole run and tells the listener: started, progress after each sent part, then
 * completed or failed. combineFile and completeUpload finish the run. setUploadListener must be
 * called before startUpload, since every stage calls the listener.
 */
package com.dordero.core.share;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.http.HttpJsonParser;
import com.dordero.core.http.HttpPostEntity;
import com.dordero.core.http.HttpResult;
import com.dordero.core.http.ParserResult;
import com.dordero.core.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Uploads a video to the site in parts of Constants.MAX_PARTS_LENGTH, named "<md5>_<n>.mp4",
 * then has the site combine them.
 */
public class UploadTask {
    private static final String TAG = UploadTask.class.getSimpleName();

    private String videoId;
    private ShareFileInfo info;
    /** the part numbers the site already holds, or null */
    private List<Integer> parts;
    private LYCore.Sharer.SharerListener listener;

    public UploadTask(String videoId, String packageName, ShareFileInfo info, List<Integer> parts) {
        this.videoId = videoId;
        this.info = info;
        this.parts = parts;
    }

    public void setUploadListener(LYCore.Sharer.SharerListener listener) {
        this.listener = listener;
    }

    /** Sends the parts the site lacks, each tried up to UPLOAD_FAILED_TRY_COUNT times, then combines. */
    public void startUpload() {
        File file = new File(info.getVideoPath());
        // Ceiling division: a file of 2 × MAX_PARTS_LENGTH + 1 bytes gives count 3, and the last
        // part holds one byte. The total goes into the upload address.
        int count = (int) ((file.length() + Constants.MAX_PARTS_LENGTH - 1) / Constants.MAX_PARTS_LENGTH);
        String url = Constants.HOST + "/?s=uploadvideo/upload/total/" + count;
        listener.onUploadStarted(videoId);
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            for (int i = 0; i < count; i++) {
                // Parts the site already reported are skipped, which lets an interrupted upload
                // resume. Skipped parts send no progress event.
                if (parts != null && parts.contains(i)) {
                    continue;
                }
                long offset = (long) i * Constants.MAX_PARTS_LENGTH;
                // Every part is MAX_PARTS_LENGTH bytes except the last, which holds only the bytes
                // that remain.
                byte[] data = new byte[(int) Math.min(Constants.MAX_PARTS_LENGTH, file.length() - offset)];
                in.seek(offset);
                in.readFully(data);
                String name = info.getMD5() + "_" + i + ".mp4";
                HttpResult result = null;
                boolean sent = false;
                // Stops at the first try that gets HTTP 200 and a reply the parser accepts. result
                // keeps the last try's reply for the failure report.
                for (int t = 0; t < Constants.UPLOAD_FAILED_TRY_COUNT && !sent; t++) {
                    result = HttpPostEntity.postUploadPart(url, data, name, info.getMD5());
                    sent = result.getStatusCode() == 200
                            && HttpJsonParser.parseUploadFileResult(result.getReslut()).isParserSuccess();
                }
                if (!sent) {
                    // A status of -1 is passed on as code -1 and any other status as -2. The run
                    // then stops without combining.
                    listener.onUploadFailed(videoId, result.getStatusCode() == -1 ? -1 : -2, "upload " + name
                            + " failed, code = " + result.getStatusCode());
                    return;
                }
                // Progress tops out at 99, so 100 is left for the combine step: with count 4, part
                // index 1 reports 2 × 99 / 4 = 49.5.
                listener.onUploadProgress(videoId, (i + 1) * 99f / count);
            }
        } catch (IOException e) {
            listener.onUploadFailed(videoId, -3, "read video failed: " + e.getMessage());
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only when every part was sent or skipped and the file was read without error.
        completeUpload(combineFile(info));
    }

    /** Asks the site to join the parts of the video. */
    public HttpResult combineFile(ShareFileInfo info) {
        return HttpPostEntity.post(Constants.HOST + "/?s=uploadvideo/combine/key/" + info.getMD5(), null);
    }

    /** Tells completed, or failed with the site's code. */
    public void completeUpload(HttpResult result) {
        if (result.getStatusCode() != 200) {
            listener.onUploadFailed(videoId, Constants.NETWORK_ERROR, "network error at combine, code = " + result.getStatusCode());
            return;
        }
        ParserResult parserResult = HttpJsonParser.parseUploadFileResult(result.getReslut());
        LogUtils.d(TAG, "combine " + videoId + ": code = " + parserResult.getCode());
        if (parserResult.isParserSuccess()) {
            listener.onUploadCompleted(videoId);
        } else {
            listener.onUploadFailed(videoId, parserResult.getCode(), parserResult.getMsg());
        }
    }
}
