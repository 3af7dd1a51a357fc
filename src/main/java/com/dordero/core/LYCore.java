/*
 * Static facade of the recorder. init stores the application context, package name and game type,
 * tries to load the native library, records the outcome in Recorder.isLoadSystemLib, and then asks
 * Recorder.getNetConfig once. Each recording call after that forwards to the Recorder singleton
 * and returns its result; Sharer describes the upload service and its listener callbacks.
 */
package com.dordero.core;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.dordero.core.share.ShareFileInfo;
import com.dordero.core.utils.LogUtils;

/**
 * The SDK's static entry: init once from the game, then record through the static calls.
 */
public class LYCore {
	private static final String TAG = LYCore.class.getSimpleName();
	public static final String SDK_VERSION = "1.0";
	private static final String LIB_NAME = "lyrecorder";

	public static String PACKAGE_NAME;
	public static GameType gameType;
	/**
	 * Holds the application context rather than the caller's, so keeping it static does not keep
	 * an activity alive; it is null until init.
	 */
	private static Context mContext;

	public enum GameType {
		UNITY3D, COCOS2DX
	}

	/**
	 * The share service: the app gets it from ShareManager.getInstance(packageName).
	 */
	public interface Sharer {
		void setPowerManager(PowerManager powerManager);

		void publishVideo(String videoId, ShareFileInfo info, boolean isContinue);

		void continueFilesUpload(String packageName);

		void addShareListener(SharerListener shareListener);

		void removeShareListener(SharerListener shareListener);

		int getVideoStatus(String videoId);

		ShareFileInfo getVideoInfo(String videoId);

		boolean isUploading(String videoId);

		void release();

		/**
		 * Callbacks per video id; ShareExample ends its wait on either onUploadCompleted or
		 * onUploadFailed.
		 */
		interface SharerListener {
			void onUploadProgress(String videoId, float progress);

			void onUploadCompleted(String videoId);

			void onUploadStarted(String videoId);

			void onUploadPreparing(String videoId);

			void onUploadPrepared(String videoId, String url);

			void onUploadFailed(String videoId, int code, String msg);
		}
	}

	public static void init(Context context, GameType type) {
		mContext = context.getApplicationContext();
		PACKAGE_NAME = context.getPackageName();
		gameType = type;
		try {
			// A missing library throws UnsatisfiedLinkError, which is caught below; init then
			// continues with isLoadSystemLib false.
			System.loadLibrary(LIB_NAME);
			Recorder.isLoadSystemLib = true;
		} catch (UnsatisfiedLinkError e) {
			Recorder.isLoadSystemLib = false;
			LogUtils.e(TAG, "load " + LIB_NAME + " failed. " + e.getMessage());
		}
		// The returned config text is discarded here.
		Recorder.getNetConfig(SDK_VERSION, Build.MODEL);
	}

	/**
	 * Null before init; Authorizer and ShareConfig read it, so init must come first.
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * Returns Recorder's result code unchanged; RecorderExample sets audioEnable to 1 before it
	 * starts a recording with audio.
	 */
	public static int set(String key, String value) {
		return Recorder.getInstance().set(key, value);
	}

	public static int startRecording() {
		return Recorder.getInstance().startRecording();
	}

	public static int supportRecord() {
		return Recorder.getInstance().supportRecord();
	}

	public static int supportHDRecord() {
		return Recorder.getInstance().supportHDRecord();
	}

	public static int pauseRecording() {
		return Recorder.getInstance().pauseRecording();
	}

	public static int resumeRecording() {
		return Recorder.getInstance().resumeRecording();
	}

	public static int stopRecording() {
		return Recorder.getInstance().stopRecording();
	}

	public static int getRecordingStatus() {
		return Recorder.getInstance().getRecordingStatus();
	}

	public static int getErrorNo() {
		return Recorder.getInstance().getErrorNo();
	}

	public static int destroyRecording() {
		return Recorder.getInstance().destroyRecording();
	}

	public static int capFrame(int textureID) {
		return Recorder.getInstance().capFrame(textureID);
	}

	public static void startAudioRecord() {
		Recorder.getInstance().startAudioRecord();
	}

	public static void stopAudioRecord() {
		Recorder.getInstance().stopAudioRecord();
	}

	public static String getConfigPath() {
		return Recorder.getConfigPath();
	}
}
