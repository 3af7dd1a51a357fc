/*
 * Drives a share of a generated video through ShareManager and prints what the listener and the
 * status lookup report. The test writes the host into test.properties, initialises LYCore, makes
 * Wi-Fi the active network and saves a username, then calls the private share helper three times.
 * The listener field prints each callback and releases the latch that share waits on; share
 * replaces that latch on each call, so callbacks count only toward the share in progress.
 */
package com.dordero.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.dordero.core.share.ShareFileInfo;
import com.dordero.core.share.ShareManager;
import com.dordero.core.share.ShareType;
import com.dordero.server.VideoSiteServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Shares a small video through the SDK against the video site's stand-in: as a logged-in user,
 * then the same file again, then with no saved user. Prints each listener callback and
 * getVideoStatus. Run: mvn -B test -Dtest=ShareExample
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
	/**
	 * Set anew by each share call; the listener counts it down on completion or on failure, so
	 * either callback ends the wait.
	 */
	private CountDownLatch done;

	private final LYCore.Sharer.SharerListener listener = new LYCore.Sharer.SharerListener() {
		public void onUploadPreparing(String videoId) {
			System.out.println("  onUploadPreparing " + videoId);
		}

		public void onUploadPrepared(String videoId, String url) {
			System.out.println("  onUploadPrepared " + videoId + " " + url);
		}

		public void onUploadStarted(String videoId) {
			System.out.println("  onUploadStarted " + videoId);
		}

		public void onUploadProgress(String videoId, float progress) {
			System.out.println("  onUploadProgress " + videoId + " " + progress);
		}

		public void onUploadCompleted(String videoId) {
			System.out.println("  onUploadCompleted " + videoId);
			done.countDown();
		}

		public void onUploadFailed(String videoId, int code, String msg) {
			System.out.println("  onUploadFailed " + videoId + " " + code + " \"" + msg + "\"");
			done.countDown();
		}
	};

	@Test
	public void share() throws Exception {
		VideoSiteServer site = new VideoSiteServer(0);
		// before anything reads Constants
		FileWriter properties = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.properties"));
		properties.write("host=" + site.getHost() + "\n");
		properties.close();
		Application app = RuntimeEnvironment.getApplication();
		LYCore.init(app, LYCore.GameType.UNITY3D);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// ShareConfig.isCanUpload answers true only for a connected Wi-Fi network, so making this
		// the active network lets uploads go ahead.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// what the app's login saved
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Constants.USER_NAME, "player1").commit();
		ShareManager sharer = ShareManager.getInstance(LYCore.PACKAGE_NAME);
		sharer.addShareListener(listener);

		// 600 * 1024 gives 614400 bytes of random content.
		String video = writeVideo("clip.mp4", 600 * 1024);
		System.out.println("share clip.mp4 (600 KB) as player1:");
		share(sharer, "video-1", video, true);
		System.out.println("  share url in ShareDB: " + sharer.getVideoInfo("video-1").getSharePath());
		System.out.println("  the site received: " + site.getReceived());

		System.out.println("share clip.mp4 again:");
		// With wait false, the status is read as soon as publishVideo returns, and no callback is
		// awaited.
		share(sharer, "video-1", video, false);

		System.out.println("share other.mp4 with no saved user:");
		// With the preferences cleared, Authorizer.checkLogin is false and Authorizer.initUser
		// throws AuthorizerException.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		share(sharer, "video-2", writeVideo("other.mp4", 1024), true);
		site.stop();
	}

	private void share(ShareManager sharer, String videoId, String path, boolean wait) throws Exception {
		done = new CountDownLatch(1);
		ShareFileInfo info = new ShareFileInfo();
		info.setVideoPath(path);
		info.setFileName(new File(path).getName());
		info.setTitle("my best round");
		sharer.publishVideo(videoId, info, false);
		if (wait) {
			// Waits at most 60 seconds; the result of await is ignored, so the status is printed
			// even when no callback came.
			done.await(60, TimeUnit.SECONDS);
		}
		int status = sharer.getVideoStatus(videoId);
		// The status is used as an ordinal of ShareType, so it must lie between 0 and the count of
		// ShareType constants minus one.
		System.out.println("  getVideoStatus " + videoId + " = " + status + " (" + ShareType.values()[status] + ")");
	}

	private static String writeVideo(String name, int length) throws Exception {
		byte[] data = new byte[length];
		new Random().nextBytes(data);
		// The file goes under the SDK's working directory, and mkdirs creates any missing folders;
		// the random bytes make each run's file differ.
		File file = new File(RecordConfig.DEFAULT_PATH, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file.getPath();
	}
}
