/*
 * Tracks and drives video uploads for one package, persisting each video's upload status in a
 * ShareDB keyed by video id. startShare checks the stored record and the upload permission, marks
 * the video as preparing, and runs a ShareThread. The thread logs in, asks the server for the
 * file's status, and either reuses the file, resumes an upload from the parts the server already
 * has, starts a new upload, or combines the parts. Every upload callback passes through the call*
 * methods, which write the new status to the database before the base class notifies the
 * listeners. isUploading reads those stored statuses to keep one video from being started twice.
 */
package com.dordero.core.share;

import android.os.PowerManager;
import android.text.TextUtils;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.RecordConfig;
import com.dordero.core.http.HttpJsonParser;
import com.dordero.core.http.HttpPostEntity;
import com.dordero.core.http.HttpResult;
import com.dordero.core.http.ParserResult;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.FileUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MetadataMap;
import com.dordero.core.utils.ShareDB;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share manager that keeps each video's upload status in a ShareDB and forwards the upload
 * callbacks to the registered listeners.
 */
public class SdkShareManager extends ShareManager {
    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = SdkShareManager.class.getSimpleName();
    /**
     * Status store for this package's videos. Every status change below is written here with
     * insertOrUpdate, and getVideoStatus and isUploading read from it.
     */
    private ShareDB dbShareMap;

    @Deprecated
    private PowerManager powerManager;
    @Deprecated
    private PowerManager.WakeLock mWakeLock;

    /**
     * Per-upload settings returned by the server. uploadSwitch picks the uploader in uploadVideo:
     * 0 selects UploadTask, and any other value selects QiNiuUploadTask with token.
     */
    class UploadConfig {
        public String shareUrl;
        public String token;
        public String pathId;
        /**
         * Defaults to 0, so a config built with new UploadConfig() and nothing filled in always
         * takes the UploadTask path.
         */
        public int uploadSwitch = 0;
    }

    /** 对上传任务的回调处理 */
    private final LYCore.Sharer.SharerListener onTaskSharerListener = new LYCore.Sharer.SharerListener() {
        // Every task is given this listener, so task events come back through this manager's call*
        // methods and onUploadCompleted, which store the status first. Progress is only forwarded,
        // and the database is not touched for it.
        @Override
        public void onUploadProgress(String videoId, float progress) {
            callUploadProgress(videoId, progress);
        }

        @Override
        public void onUploadCompleted(String videoId) {
            LogUtils.d(TAG, "onUploadCompleted videoId = " + videoId);
            SdkShareManager.this.onUploadCompleted(videoId);
        }

        @Override
        public void onUploadStarted(String videoId) {
            SdkShareManager.this.callUploadStarted(videoId);
        }

        @Override
        public void onUploadPreparing(String videoId) {
            SdkShareManager.this.callUploadPreparing(videoId);
        }

        @Override
        public void onUploadPrepared(String videoId, String url) {
            SdkShareManager.this.callUploadPrepared(videoId, url);
        }

        @Override
        public void onUploadFailed(String videoId, int code, String msg) {
            SdkShareManager.this.callUploadFailed(videoId, code, msg);
        }

    };

    /**
     * create share instance
     * @param packageName
     */
    protected SdkShareManager(String packageName) {
        // The base constructor receives packageName, and the packageName field used by
        // ShareConfig, UploadTask and MetadataMap below comes from the base class.
        super(packageName);
        LogUtils.d(TAG, "SdkShareManager ");
        // The status database is scoped to the same package name as the manager.
        dbShareMap = new ShareDB(packageName);
    }

    @Deprecated
    @Override
    public void setPowerManager(PowerManager powerManager) {
        this.powerManager = powerManager;
    }

    @Override
    public void continueFilesUpload(String packageName) {
        // Each record in the returned list goes to publishVideo with the continue flag set to
        // true. When the list is null, nothing is resumed.
        List<ShareFileInfo> undoneList = dbShareMap.getUnDoneList();
        if (undoneList != null) {
            LogUtils.d(TAG, "SdkShareManager getUndoneList size = " + undoneList.size());
            for (ShareFileInfo mUploadingFile: undoneList) {
                String videoId = mUploadingFile.getVideoId();
                publishVideo(videoId, mUploadingFile, true);
            }
        }
    }

    /** 添加监听器 */
    @Override
    public void addShareListener(LYCore.Sharer.SharerListener shareListener) {
        LogUtils.d(TAG, "addShareListener = " + shareListener);
        // The listener list is created lazily on first use. release clears it but keeps the list
        // object.
        if (shareListeners == null) {
            shareListeners = new ArrayList<LYCore.Sharer.SharerListener>();
        }
        // contains compares with equals, so adding the same listener twice registers it only once.
        if (!shareListeners.contains(shareListener)) {
            shareListeners.add(shareListener);
        }
        LogUtils.d(TAG, "shareListeners = " + shareListeners);
    }

    /** 移除监听器 */
    @Override
    public void removeShareListener(LYCore.Sharer.SharerListener shareListener) {
        LogUtils.d(TAG, "removeShareListener = " + shareListener);
        if (shareListeners != null && shareListeners.contains(shareListener)) {
            shareListeners.remove(shareListener);
        }
    }

    @Override
    public int getVideoStatus(String videoId) {
        LogUtils.d(TAG, "getVideoStatus videoId = " + videoId);
        // A video with no stored record is reported as UNKNOW, not as an error.
        ShareFileInfo shareFileInfo = dbShareMap.select(videoId);
        if (shareFileInfo != null) {
            return shareFileInfo.getStatus();
        }
        return ShareType.UNKNOW.value();
    }

    @Override
    public ShareFileInfo getVideoInfo(String videoId) {
        return dbShareMap.select(videoId);
    }

    @Override
    public boolean isUploading(String videoId) {
        int status = getVideoStatus(videoId);
        // Only ERROR, FINISH and UNKNOW count as idle, so a video with no record or a finished or
        // failed one can start. Any other stored status, such as PREING, PREPARED or STARTUPLOAD,
        // counts as uploading.
        return status != ShareType.ERROR.value() && status != ShareType.FINISH.value()
                && status != ShareType.UNKNOW.value();
    }

    @Override
    public void release() {
        // The wake lock is released only if it is held. After release it is set to null, so a
        // second release() call does nothing with it.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }

        if (powerManager != null) {
            powerManager = null;
        }
        if (shareListeners != null) {
            shareListeners.clear();
        }
    }

    @Override
    protected void callUploadFailed(String videoId, int code, String msg) {
        // The record is marked ERROR before the listeners hear of the failure. checkFile relies on
        // this ERROR status to avoid reporting the same failure twice.
        ShareFileInfo shareFileInfo = getVideoInfo(videoId);
        if (shareFileInfo != null) {
            LogUtils.w(TAG, "callException shareFileInfo = " + shareFileInfo.toString());
            shareFileInfo.setStatus(ShareType.ERROR.value());
            dbShareMap.insertOrUpdate(videoId, shareFileInfo);
        } else {
            LogUtils.w(TAG, "getShareModelMap() not have this obj");
        }
        super.callUploadFailed(videoId, code, msg);
    }

    /**
     * The passed record is stored as PREING, which may insert it for the first time. From then on
     * isUploading returns true for this video, so a second startShare without the continue flag is
     * turned away.
     */
    protected void callSharePreparing(String videoId, ShareFileInfo mShareInfo) {
        LogUtils.i(TAG, "callSharePreparing : id = " + videoId);
        mShareInfo.setStatus(ShareType.PREING.value()); 
        dbShareMap.insertOrUpdate(videoId, mShareInfo);
        super.callUploadPreparing(videoId);
    }

    @Override
    protected void callUploadPrepared(String videoId, String url) {
        // The share url is saved on the record, so a later getShareUrl or startShare can reuse it
        // without a request. A video with no record is still forwarded to the listeners.
        ShareFileInfo shareInfo = getVideoInfo(videoId);
        if (shareInfo != null) {
            shareInfo.setSharePath(url);
            shareInfo.setStatus(ShareType.PREPARED.value());
            dbShareMap.insertOrUpdate(videoId, shareInfo);
        }
        super.callUploadPrepared(videoId, url);
    }

    @Override
    protected void callUploadProgress(String videoId, float progress) {
        super.callUploadProgress(videoId, progress);
    }

    @Override
    protected void callUploadStarted(String videoId) {
        ShareFileInfo shareFileInfo = getVideoInfo(videoId);
        if (shareFileInfo != null) {
            shareFileInfo.setStatus(ShareType.STARTUPLOAD.value());
            dbShareMap.insertOrUpdate(videoId, shareFileInfo);
        } else {
            LogUtils.e(TAG, "callUploadStart unDoneList not has videoId = " + videoId);
        }
        super.callUploadStarted(videoId);
    }

    @Override
    protected void onUploadCompleted(String videoId) {
        ShareFileInfo shareFileInfo = getVideoInfo(videoId);
        if (shareFileInfo != null) {
            shareFileInfo.setStatus(ShareType.FINISH.value());
            dbShareMap.insertOrUpdate(videoId, shareFileInfo);
        } else {
            LogUtils.d(TAG, "getShareModelMap() not have this obj");
        }
        super.onUploadCompleted(videoId);
    }

    /**
     * start share, or continue share
     * @param fileInfo
     * @param isContinue
     */
    @Override
    protected synchronized void startShare(ShareFileInfo fileInfo, boolean isContinue) {
        LogUtils.i(TAG, "startShare : isContinue = " + isContinue + ", fileInfo.id = " + fileInfo.getVideoId());
        // The stored record takes priority over the caller's fileInfo. This keeps its share path,
        // path id and status when an upload is restarted.
        ShareFileInfo shareFileInfo = getVideoInfo(fileInfo.getVideoId());
        if (shareFileInfo != null) {
            // A finished video needs no network work. Its stored share path is sent straight to
            // the base class as prepared, and this skips the status write in this class's
            // callUploadPrepared.
            if (shareFileInfo.getStatus() == ShareType.FINISH.value()) {
                super.callUploadPrepared(shareFileInfo.getVideoId(), shareFileInfo.getSharePath());
                return;
            } else {
                fileInfo = shareFileInfo;
            }
        }
        // The upload permission from ShareConfig for this package is checked before anything is
        // stored, so a refused upload keeps its previous status except that the record becomes
        // ERROR through callUploadFailed.
        if (ShareConfig.getConfig(packageName).isCanUpload()) {
            // A continued upload skips the isUploading check and the PREING step, because its
            // record still holds an in-progress status that would otherwise block it.
            if (!isContinue) {
                String videoId = fileInfo.getVideoId();
                // For example, a record left at STARTUPLOAD makes isUploading return true, so the
                // call returns and no second thread starts for that video.
                if (isUploading(videoId)) {
                    return;
                }
                callSharePreparing(videoId, fileInfo);
            }
            // All network work runs on a new thread. startShare returns once the thread has
            // started, and the results arrive through the listeners.
            ShareThread shareThread = new ShareThread(fileInfo);
            shareThread.start();
        } else {
            // A refused upload is reported with code -7 and the message as written.
            this.callUploadFailed(fileInfo.getVideoId(), -7, "not wifi can't upload");
        }
    }

    /**
     * continue upload data.
     * @param mUploadingFile  video information
     * @param list file path list
     */
    @Override
    protected void continueFileUpload(ShareFileInfo mUploadingFile, List<String> list) {
        // A default config has uploadSwitch 0, so this overload always resumes through UploadTask.
        continueFileUpload(mUploadingFile, list, new UploadConfig());
    }

    /**
     * upload video
     * @param file part numbers to upload
     * @param mShareInfo video information
     */
    @Override
    protected void uploadVideo(List<Integer> file, ShareFileInfo mShareInfo) {
        // As with continueFileUpload, the default config sends this upload through UploadTask.
        uploadVideo(file, mShareInfo, new UploadConfig());
    }

    /**
     * continue upload data.
     * @param mUploadingFile  video information
     * @param list file path list
     */
    protected void continueFileUpload(ShareFileInfo mUploadingFile, List<String> list, UploadConfig config) {
        // The server's part file names are turned into part numbers. Names whose middle part is
        // not all digits are skipped, and a null list gives an empty one.
        List<Integer> newList = new ArrayList<Integer>();
        if (list != null) {
            for (String s : list) {
                // The part number is the text between the last '_' and the last '.'. For example,
                // "abc_12.part" gives "12" and then 12. With no '_', the text starts at index 0,
                // so "abc.part" gives "abc", which is dropped.
                String part = s.substring(s.lastIndexOf("_") + 1, s.lastIndexOf("."));
                if (part.matches("[0-9]+")) {
                    newList.add(Integer.parseInt(part));
                }
            }
        }
        uploadVideo(newList, mUploadingFile, config);
    }

    /**
     * upload video
     * @param file part numbers to upload
     * @param mShareInfo video information
     * @param config upload config
     */
    protected synchronized void uploadVideo(List<Integer> file, ShareFileInfo mShareInfo, UploadConfig config) {
        // Both branches give the task onTaskSharerListener, so statuses are stored the same way
        // whichever uploader runs. Only the UploadTask branch uses the part list, where null means
        // a fresh upload.
        if (config.uploadSwitch == 0) {
            LogUtils.i(TAG, "uploadFile file = " + mShareInfo.toString());
            UploadTask task = new UploadTask(mShareInfo.getVideoId(), packageName, mShareInfo, file);
            task.setUploadListener(onTaskSharerListener);
            task.startUpload();
        } else {
            // The part list is not passed on this branch. The task receives only the token, the
            // record and the package name.
            QiNiuUploadTask task = new QiNiuUploadTask(config.token, mShareInfo, packageName);
            task.setUploadListener(onTaskSharerListener);
            task.startUpload();
        }
    }

    /**
     * combine files
     * @param mShareInfo video information
     */
    protected synchronized void combineVideo(ShareFileInfo mShareInfo) {
        LogUtils.i(TAG, "uploadFile file = " + mShareInfo.toString());
        // No part list is needed, because this task only merges the parts already on the server
        // and then completes the upload.
        UploadTask task = new UploadTask(mShareInfo.getVideoId(), packageName, mShareInfo, null);
        task.setUploadListener(onTaskSharerListener);
        // combineFile runs first, and its result is handed to completeUpload. Both run on the
        // calling ShareThread.
        task.completeUpload(task.combineFile(mShareInfo));
    }

    /**
     * this class process share...
     */
    private class ShareThread extends Thread {
        /**
         * The record this thread works on. The thread writes the username, path id and share path
         * to it, and these reach the database on the next status write.
         */
        private ShareFileInfo mShareInfo;

        public ShareThread(ShareFileInfo mShareInfo) {
            this.mShareInfo = mShareInfo;
        }

        @Override
        public void run() {
            // run does all its network calls one after another on this thread, and checkFile then
            // decides which of the upload paths to take.
            String videoId = mShareInfo.getVideoId();
            // Without a user the share stops with code -6 before any server request.
            User user = checkLogin();
            if (user == null) {
                SdkShareManager.this.callUploadFailed(videoId, -6, "login fail");
                return;
            }

            mShareInfo.setUsername(user.getUsername());
            String md5 = mShareInfo.getMD5();
            // get server file status
            ParserResult parserResult = getFileStatus(md5);
            // The server's reply carries several values at once. The code is the file status, msg
            // is the path id, the hot object is the upload switch, and obj is the list of part
            // names.
            int fileStatus = parserResult.getCode();
            String pathID = parserResult.getMsg();
            mShareInfo.setPathID(pathID);
            int upSwitch = 0;
            // The switch stays 0 unless the hot object is an Integer. A missing or differently
            // typed value therefore selects the UploadTask path.
            Object obj = parserResult.getHotobj();
            if (obj instanceof Integer) {
                upSwitch = (Integer) obj;
            }
            LogUtils.i(TAG, "upSwitch = " + upSwitch);
            // This cast is unchecked. obj may be null, and continueFileUpload treats a null list
            // as empty.
            List<String> filePartList = (List<String>) parserResult.getObj();
            // 判断是否上传文件，发起上传，或分段断点续上传
            checkFile(videoId, md5, filePartList, fileStatus, upSwitch);
        }

        /** 文件检测状态 */
        private void checkFile(String videoId, String md5, List<String> filePartList, int fileStatus, int upSwitch) {
            switch (fileStatus) {
            // NETWORK_ERROR comes from getFileStatus when the request got no response.
            case Constants.NETWORK_ERROR:
                LogUtils.d(TAG, "NETWORK_ERROR");
                SdkShareManager.this.callUploadFailed(videoId, Constants.NETWORK_ERROR, "network error at getFileStatus");
                break;

            // The file already exists on the server. Only the share url is fetched, and with it the
            // record is stored as FINISH with no upload. getShareUrl has already sent prepared or
            // failed; a failure leaves the record at ERROR.
            case Constants.FILE_ALREADY_EXISTS:
                String shareUrl = getShareUrl(md5);
                if (!TextUtils.isEmpty(shareUrl)) {
                    mShareInfo.setSharePath(shareUrl);
                    mShareInfo.setStatus(ShareType.FINISH.value());
                    dbShareMap.insertOrUpdate(videoId, mShareInfo);
                    LogUtils.d(TAG, "FILE_ALREADY_EXISTS getShareUrl Success");
                }
                break;

            case Constants.FILES_SECTION_EXISTS:// 分段断点续传
                LogUtils.d(TAG, "FILES_SECTION_EXISTS.");
                LogUtils.d(TAG, "Loading result.getObj() = " + filePartList);
                if (filePartList != null) {
                    LogUtils.d(TAG, "filePartName =" + filePartList);
                }
                // The upload resumes only if a share url was obtained. Otherwise getShareUrl has
                // already reported the failure. A non-zero switch takes the token from the upload
                // config.
                shareUrl = getShareUrl(md5);
                if (!TextUtils.isEmpty(shareUrl)) {
                    // For switch 0, a fresh config with switch 0 and no token resumes through
                    // UploadTask.
                    UploadConfig conf = new UploadConfig();
                    conf.uploadSwitch = upSwitch;
                    if (upSwitch != 0) {
                        // The fetched config replaces the one just built, so its switch comes from
                        // the getSwitch reply rather than from upSwitch. When that request fails,
                        // the switch falls back to 0.
                        conf = getFileUploadConfig(mShareInfo);
                    }
                    continueFileUpload(mShareInfo, filePartList, conf);
                }
                break;

            case Constants.FILE_NOT_EXIST:
                LogUtils.d(TAG, "file not exist.");
                UploadConfig config = startNewShare(mShareInfo);
                // A null config or an empty share url means one of the earlier steps failed. A step
                // that has reported its failure has left the record at ERROR.
                if (config == null || TextUtils.isEmpty(config.shareUrl)) {
                    // For example, when uploadFile fails it has already reported the error and
                    // stored ERROR, so this skips a second report. A path id of null returned
                    // after a non-200 reply is handled the same way.
                    if (getVideoStatus(videoId) != ShareType.ERROR.value()) {
                        SdkShareManager.this.callUploadFailed(videoId, -100, "network error at startNewShare");
                    }
                    return;
                }
                // A null part list starts a fresh upload with the uploader that
                // config.uploadSwitch selects.
                uploadVideo(null, mShareInfo, config);
                break;

            case Constants.FILE_NEED_COMBINE:
                LogUtils.d(TAG, "file need combine.");
                // Progress is set to 99 before merging. Only the combine step is left, so the
                // upload is nearly done.
                SdkShareManager.this.callUploadProgress(mShareInfo.getVideoId(), 99);
                getShareUrl(md5);
                // The merge runs whether or not a share url was obtained. Any failure from
                // getShareUrl has already been sent to the listeners by this point.
                combineVideo(mShareInfo);
                break;

            default:
                // Any status code not handled above fails with -100, and this reuses the
                // getFileStatus message.
                SdkShareManager.this.callUploadFailed(videoId, -100, "network error at getFileStatus");
                break;
            }
        }

        /** 获取下载连接 */
        private String getShareUrl(String md5) {
            // The record's stored share path is returned first if it is not empty, and it is
            // announced as prepared without a request. Each non-empty result is therefore followed
            // by exactly one prepared callback.
            String share_url = null;
            if (mShareInfo != null) {
                share_url = mShareInfo.getSharePath();
                if (!TextUtils.isEmpty(share_url)) {
                    SdkShareManager.this.callUploadPrepared(mShareInfo.getVideoId(), share_url);
                    return share_url;
                }
            }

            // The md5 goes in the POST body through postGetShareUrl, not in this url.
            String url = Constants.HOST + "/?s=uploadvideo/getShareUrl/key/";
            HttpResult result = HttpPostEntity.postGetShareUrl(url, md5);
            if (result.getStatusCode() == 200) {
                ParserResult parserResult = HttpJsonParser.parseGetShareUrlResult(result.getReslut());
                if (parserResult.isParserSuccess()) {
                    ShareUrl shareUrl = (ShareUrl) parserResult.getObj();
                    share_url = shareUrl.getUrl();
                    // The url is split on '&'. When there are more than two pieces and the second
                    // is longer than seven characters, the second piece from index 7 on is kept.
                    // For example, "a&0123456789&c" gives "789". Otherwise the whole url is kept.
                    String[] tempUrl = share_url.split("&");
                    if (tempUrl.length > 2) {
                        if (tempUrl[1].length() > 7) {
                            share_url = tempUrl[1].substring(7, tempUrl[1].length());
                        }
                    }
                    LogUtils.d(TAG, "share_url = " + share_url);
                    // Setting the path here means a later getShareUrl on this record returns early
                    // without a request.
                    mShareInfo.setSharePath(share_url);
                    SdkShareManager.this.callUploadPrepared(mShareInfo.getVideoId(), share_url);
                } else {
                    // A failed request or parse is reported and null is returned. Callers treat
                    // null or empty as failure and do not report it again.
                    SdkShareManager.this.callUploadFailed(mShareInfo.getVideoId(), -2, "paser share url is failed!");
                    share_url = null;
                }
            } else {
                SdkShareManager.this.callUploadFailed(mShareInfo.getVideoId(), Constants.NETWORK_ERROR, "network error at getShareUrl");
                share_url = null;
            }
            return share_url;
        }

        /** 获取文件状态 */
        private ParserResult getFileStatus(String md5) {
            ParserResult parserResult;
            String url = Constants.HOST + "/?s=uploadvideo/getUploadStatus/key/" + md5;
            HttpResult result = HttpPostEntity.postGetStatus(url);
            // Only -1 counts as no response. Any other code, including a non-200 one, goes to the
            // parser, which then decides the file status.
            if (result.getStatusCode() != -1) {
                parserResult = HttpJsonParser.parseGetStatusResult(result.getReslut());
                LogUtils.d(TAG, "onCallback getFileStatus: result.getMsg() = " + parserResult.getMsg());
                LogUtils.d(TAG, "getFileStatus is successful!，fileStatus = " + parserResult.getCode());
            } else {
                // With no response, only the code is set. The path id, switch and part list keep
                // whatever an empty ParserResult holds.
                parserResult = new ParserResult();
                parserResult.setCode(Constants.NETWORK_ERROR);
            }

            return parserResult;
        }

        /**
         * 获取上传接口
         * @return 解析后的配置信息
         */
        private UploadConfig getFileUploadConfig(ShareFileInfo fileInfo) {
            UploadConfig upConfig;
            // Null is returned only for a null record. Otherwise a config always comes back, and
            // it defaults to switch 0 with empty fields when the request or parse fails.
            if (fileInfo == null) {
                upConfig = null;
            } else {
                upConfig = new UploadConfig();
                String url = Constants.HOST + "/?s=uploadVideo/getSwitch/vname/" + fileInfo.getMD5()
                        + ".mp4/md5key/" + fileInfo.getMD5();
                HttpPost httpPost = new HttpPost(url);
                HttpParams params = HttpPostEntity.getHttpParams();
                // A new client is built for this one request with the shared HTTP params. The
                // finally block shuts down its connection manager on every path.
                DefaultHttpClient httpClient = new DefaultHttpClient(params);
                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // A non-200 reply leaves the default config, which has switch 0 and a null
                    // token and share url.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        LogUtils.d(TAG, "getFileUploadWay rs = " + result);
                        ParserResult rs = HttpJsonParser.parseUploadSwitch(result);
                        // The reply is used only when parsing succeeds and the reply's own code is
                        // 1. The data string is then parsed into the config fields.
                        if (rs.isParserSuccess() && rs.getCode() == 1) {
                            String data = (String) rs.getObj();
                            UploadConfig config = parseToUploadConfig(data);
                            if (config != null) {
                                upConfig = config;
                            } else {
                                LogUtils.w(TAG, "parseToUploadConfig failed, use defalut mode. ");
                                upConfig.uploadSwitch = 0;
                            }
                        } else {
                            LogUtils.w(TAG, "getFileUploadWay failed, use defalut mode.");
                            upConfig.uploadSwitch = 0;
                        }
                    }
                } catch (ClientProtocolException e) {
                    LogUtils.w(TAG, "getFileUploadWay failed. " + e.getMessage());
                    upConfig.uploadSwitch = 0;
                } catch (IOException e) {
                    LogUtils.w(TAG, "getFileUploadWay failed. " + e.getMessage());
                    upConfig.uploadSwitch = 0;
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return upConfig;
        }

        /** 获取PathId */
        private String getPathId(ShareFileInfo info) {
            String url = Constants.HOST + "/?s=uploadvideo/getFileId/key/";
            // The md5 goes in the POST body, and the reply is parsed into the path id.
            HttpResult result = HttpPostEntity.postGetFileId(url, info.getMD5());
            ParserResult parserResult = new ParserResult();
            if (result.getStatusCode() == 200) {
                String reslut = result.getReslut();
                LogUtils.d(TAG, "GetFileIdHttpPost : result = " + reslut);
                parserResult = HttpJsonParser.parseGetFileIdResult(reslut);
            } else if (result.getStatusCode() == -1) {
                SdkShareManager.this.callUploadFailed(info.getVideoId(), Constants.NETWORK_ERROR, "network error at getPathId");
                LogUtils.d(TAG, "network error at getPathId");
            } else {
                SdkShareManager.this.callUploadFailed(info.getVideoId(), -2, "code = " + result.getStatusCode()
                        + " request error at getPathId");
                LogUtils.d(TAG, "code = " + result.getStatusCode() + " request error at getPathId");
            }
            LogUtils.d(TAG, "get xml id is successful!");

            // On a failed request, the value comes from an unfilled ParserResult. startNewShare
            // stops when that value is null.
            return (String) parserResult.getObj();
        }

        /**
         * 将json数据解析到配置里
         * @param data json结构数据
         * @return 解析出来的配置信息
         */
        private UploadConfig parseToUploadConfig(String data) {
            // A config is always returned, never null. Empty data or bad JSON gives switch 0.
            UploadConfig upConfig = new UploadConfig();
            if (TextUtils.isEmpty(data)) {
                LogUtils.w(TAG, "data is null, use defalut mode");
                upConfig.uploadSwitch = 0;
            } else {
                try {
                    JSONObject obj = new JSONObject(data);
                    // The keys are read in this order: id, uptoken, is_qiniu, share_url. If one is
                    // missing, the fields read before it keep their values and the switch is reset
                    // to 0. For example, a reply without is_qiniu keeps pathId and token but
                    // leaves shareUrl null.
                    upConfig.pathId = obj.getString("id");
                    upConfig.token = obj.getString("uptoken");
                    upConfig.uploadSwitch = obj.getInt("is_qiniu");
                    upConfig.shareUrl = obj.getString("share_url");
                } catch (JSONException e) {
                    LogUtils.w(TAG, "JSONObject parse failed, use defalut mode.");
                    upConfig.uploadSwitch = 0;
                }
            }
            return upConfig;
        }

        /** 开始上传，创建.sys.xml --- 上传.sys.xml */
        private UploadConfig startNewShare(ShareFileInfo fileInfo) {
            // Steps run in this order: upload config, then path id (switch 0 only), then the xml
            // is written and uploaded, then the thumbnail (switch 0 only), then the share url.
            // Without a path id the share stops there.
            UploadConfig upConfig = getFileUploadConfig(fileInfo);
            // A path id from getFileId is needed only for switch 0. For other switches, the path
            // id from getSwitch is used.
            if (upConfig != null && upConfig.uploadSwitch == 0) {
                String pathId = getPathId(mShareInfo);
                if (pathId == null) {
                    return null;
                }
                upConfig.pathId = pathId;
            }

            String path = fileInfo.getVideoPath();
            String md5 = fileInfo.getMD5();
            // String.valueOf turns a null path id into the text "null" instead of throwing. This
            // text then names the xml file.
            String pathId = String.valueOf(upConfig.pathId);
            mShareInfo.setPathID(pathId);
            // The folder and the xml file must exist before uploadFile, which fails with -3 if the
            // xml is missing. The xml is written using the game id and this md5's metadata.
            FileUtils.createFile(RecordConfig.DEFAULT_PATH + File.separator, pathId);
            FileUtils.writeXMLfile(mShareInfo, ShareConfig.getConfig(packageName).getGameId(), MetadataMap.getMap(
                    packageName).get(mShareInfo.getMD5()));

            String url;
            // Only a switch of exactly 1 uses the receive endpoint with the md5 in the url. Any
            // other value uploads the xml through the shared upload endpoint.
            if (upConfig.uploadSwitch == 1) {
                url = Constants.HOST + "/?s=uploadvideo/receive/md5key/" + md5;
            } else {
                url = Constants.HOST + "/?s=uploadvideo/upload";
            }

            // The xml is read from DEFAULT_PATH/.sys.xml/<pathId>.xml. No file name is given, so
            // postUploadEntity receives null for it.
            boolean rs = uploadFile(url, RecordConfig.DEFAULT_PATH + "/.sys.xml/" + pathId + ".xml", null, md5);
            if (!rs) {
                LogUtils.e(TAG, "upload xml file failed");
                return null;
            }

            if (upConfig != null) {
                if (upConfig.uploadSwitch == 0) {
                    // The share url is fetched before the thumbnail. A failure leaves shareUrl
                    // null, which checkFile reads as failure after its status check.
                    upConfig.shareUrl = getShareUrl(mShareInfo.getMD5());
                    // start upload pictrue
                    String picPath = AndroidUtils.createVideoThumbnail(path, false);
                    // When no thumbnail can be made, rs keeps its true value from the xml upload.
                    // The share therefore goes on without a picture.
                    if (!TextUtils.isEmpty(picPath)) {
                        rs = uploadFile(Constants.HOST + "/?s=uploadvideo/upload", picPath, String.valueOf(pathId)
                                + ".jpg", md5);
                    }
                    // A failed thumbnail upload has already reported its error, so null here is
                    // not reported again.
                    if (!rs) {
                        LogUtils.e(TAG, "upload pictrue file failed");
                        return null;
                    }
                } else {
                    upConfig.shareUrl = getShareUrl(mShareInfo.getMD5());
                }
            }
            // The record's share path is set to the config's url, which may be null. checkFile
            // checks the config's url and not this field.
            mShareInfo.setSharePath(upConfig.shareUrl);
            return upConfig;
        }

        /** 上传文件（xml或缩略图） */
        private boolean uploadFile(String url, String path, String fileName, String md5) {
            // The result is true only for a 200 reply whose parse succeeds. Every other path
            // reports a failure, with -3 for a missing file or -2 otherwise, and this stores
            // ERROR.
            boolean rs = false;
            ParserResult parserResult = new ParserResult();
            LogUtils.d(TAG, "path === " + path);
            File file = new File(path);
            // The local file is checked before any request, so a missing file never reaches the
            // server.
            if (!file.exists()) {
                SdkShareManager.this.callUploadFailed(mShareInfo.getVideoId(), -3, "xml not exists");
            } else {
                HttpResult result = HttpPostEntity.postUploadEntity(url, path, fileName, md5);
                LogUtils.d(TAG, "setUploadFileHttpPost : result = " + result);

                // All error messages name uploadXml, even when the upload is a thumbnail.
                if (result.getStatusCode() == 200) {
                    parserResult = HttpJsonParser.parseUploadFileResult(result.getReslut());
                    LogUtils.d(TAG, "setUploadFileHttpPost : parserResult = " + parserResult);
                    if (parserResult != null) {
                        if (!parserResult.isParserSuccess()) {
                            SdkShareManager.this.callUploadFailed(mShareInfo.getVideoId(), -2, "code = "
                                    + parserResult.getCode() + " at uploadXml");
                        } else {
                            rs = true;
                        }
                    } else {
                        SdkShareManager.this.callUploadFailed(mShareInfo.getVideoId(), -2, "result = null at uploadXml");
                    }
                } else {
                    SdkShareManager.this.callUploadFailed(mShareInfo.getVideoId(), -2, "result getStatusCode = "
                            + result.getStatusCode() + " at uploadXml");
                }
            }
            return rs;
        }

    }

    /** 没有用 */
    @Deprecated
    private void startWakeLock() {
        // A new lock is made only when none is held, so repeated calls do not stack locks.
        if (mWakeLock == null || !mWakeLock.isHeld()) {
            if (powerManager != null) {
                mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        getClass().getName());
                // Without reference counting, one release frees the lock no matter how many times
                // acquire was called.
                mWakeLock.setReferenceCounted(false);
                LogUtils.i(TAG, "mWakeLock.acquire()");
                mWakeLock.acquire();
            } else {
                LogUtils.i(TAG, "powerManager not set");
            }
        }
    }

    @Deprecated
    private void releaseWakeMode() {
        LogUtils.d(TAG, "close mWakeLock");
        // The lock is released only if it is held. The field is cleared either way, so a later
        // startWakeLock makes a fresh lock.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld())
                mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Returns null when login cannot be established. The AuthorizerException is logged and not
     * thrown, so ShareThread reports it as a -6 failure.
     */
    private User checkLogin() {
        User user = null;
        Authorizer authorizer = Authorizer.getInstance();
        // check login
        if (!authorizer.checkLogin()) {
            try {
                user = authorizer.initUser();
            } catch (AuthorizerException e) {
                LogUtils.e(TAG, "share check login exception = " + e.getMessage());
            }
        } else {
            user = Authorizer.mUser;
        }
        return user;
    }

}
