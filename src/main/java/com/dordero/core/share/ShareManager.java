/*
 * Base class for a package's share service. getInstance keeps one manager per package name.
 * publishVideo writes the video id into the ShareFileInfo and hands it to the subclass's
 * startShare. The subclass reports each upload stage through the call* methods and
 * onUploadCompleted, which pass the event to every listener in shareListeners, in list order.
 */
package com.dordero.core.share;

import com.dordero.core.LYCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share service of a package: publishVideo starts the share, and each call* method tells the
 * listeners.
 */
public abstract class ShareManager implements LYCore.Sharer {
    /**
     * Keyed by package name, and read and written only inside the synchronized getInstance.
     */
    private static final Map<String, ShareManager> instances = new HashMap<String, ShareManager>();

    protected String packageName;
    protected List<LYCore.Sharer.SharerListener> shareListeners;

    /** The one share manager of a package, created on the first call. */
    public static synchronized ShareManager getInstance(String packageName) {
        ShareManager manager = instances.get(packageName);
        if (manager == null) {
            // Every manager this factory creates is an SdkShareManager, whatever the package.
            manager = new SdkShareManager(packageName);
            instances.put(packageName, manager);
        }
        return manager;
    }

    protected ShareManager(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void publishVideo(String videoId, ShareFileInfo info, boolean isContinue) {
        // The id is written into the caller's own info object before startShare, so the subclass
        // sees it there.
        info.setVideoId(videoId);
        startShare(info, isContinue);
    }

    protected abstract void startShare(ShareFileInfo fileInfo, boolean isContinue);

    protected abstract void continueFileUpload(ShareFileInfo mUploadingFile, List<String> list);

    protected abstract void uploadVideo(List<Integer> file, ShareFileInfo mShareInfo);

    protected void callUploadPreparing(String videoId) {
        // A null list means no listeners are set, so the event is dropped instead of throwing; the
        // other call* methods and onUploadCompleted do the same.
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                listener.onUploadPreparing(videoId);
            }
        }
    }

    protected void callUploadPrepared(String videoId, String url) {
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                listener.onUploadPrepared(videoId, url);
            }
        }
    }

    protected void callUploadStarted(String videoId) {
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                listener.onUploadStarted(videoId);
            }
        }
    }

    protected void callUploadProgress(String videoId, float progress) {
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                listener.onUploadProgress(videoId, progress);
            }
        }
    }

    protected void onUploadCompleted(String videoId) {
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                listener.onUploadCompleted(videoId);
            }
        }
    }

    protected void callUploadFailed(String videoId, int code, String msg) {
        if (shareListeners != null) {
            for (LYCore.Sharer.SharerListener listener : shareListeners) {
                listener.onUploadFailed(videoId, code, msg);
            }
        }
    }
}
