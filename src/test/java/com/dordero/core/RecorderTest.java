/*
 * Robolectric tests of the recorder API against a VideoSiteServer made with port 0, whose host
 * replaces Constants.HOST so that network calls reach it. They check four things: the recording
 * state machine and its error numbers, the audio thread handing over buffers, the Cocos white list
 * being downloaded and then read from a cache file, and every call returning SDK_LOAD_FAILED while
 * the engine flag is off.
 */
package com.dordero.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.dordero.server.VideoSiteServer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
	private static VideoSiteServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new VideoSiteServer(0);
		// Set once before any test, since the white-list downloads read Constants.HOST.
		Constants.HOST = server.getHost();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void recordingFollowsTheEngineStates() throws Exception {
		LYCore.init(RuntimeEnvironment.getApplication(), LYCore.GameType.UNITY3D);
		assertTrue(Recorder.isLoadSystemLib);
		assertEquals(0, LYCore.set("audioEnable", "1"));
		Recorder.getInstance().initRecording(60, 0);
		assertEquals(Recorder.MEDIA_RECORD_STATUS_UNSTARTED, LYCore.getRecordingStatus());
		// an operation out of its state fails, and the error number tells it
		assertTrue(LYCore.pauseRecording() < 0);
		assertEquals(LYCore.pauseRecording(), LYCore.getErrorNo());
		// Each later step returns 0 only from the state the step before it left: start, capture,
		// pause, resume, stop, destroy.
		assertEquals(0, LYCore.startRecording());
		LYCore.startAudioRecord();
		assertEquals(0, LYCore.capFrame(1));
		assertEquals(0, LYCore.pauseRecording());
		assertEquals(Recorder.MEDIA_RECORD_STATUS_PAUSED, LYCore.getRecordingStatus());
		assertEquals(0, LYCore.resumeRecording());
		assertEquals(Recorder.MEDIA_RECORD_STATUS_STARTED, LYCore.getRecordingStatus());
		LYCore.stopAudioRecord();
		assertEquals(0, LYCore.stopRecording());
		assertEquals(Recorder.MEDIA_RECORD_STATUS_UNSTARTED, LYCore.getRecordingStatus());
		assertEquals(0, LYCore.destroyRecording());
		assertEquals(Recorder.MEDIA_RECORD_STATUS_UNINIT, LYCore.getRecordingStatus());
		// After destroy the status is UNINIT, and start fails from there.
		assertTrue(LYCore.startRecording() < 0);
	}

	@Test
	public void audioThreadHandsEachBufferToTheCallback() throws Exception {
		// An AtomicInteger, so the test thread sees the callback's sums whichever thread makes
		// them.
		final AtomicInteger bytes = new AtomicInteger();
		AudioRecoderThread thread = new AudioRecoderThread();
		thread.setCallback(new AudioRecoderThread.Callback() {
			@Override
			public int onCallback(byte[] data, int length) {
				return bytes.addAndGet(length);
			}
		});
		thread.startRecording();
		// Polls up to 50 times at 20 ms, about one second, and stops early once any bytes arrive.
		for (int i = 0; i < 50 && bytes.get() == 0; i++) {
			Thread.sleep(20);
		}
		thread.stopRecording();
		assertTrue(bytes.get() > 0);
		// The thread must already have ended when stopRecording returns.
		assertTrue(!thread.isAlive());
	}

	@Test
	public void cocosGameDownloadsItsWhiteListOnce() throws Exception {
		// Deleted first, so the list must come from the server and not from a cache left by an
		// earlier run.
		File cache = new File(RecordConfig.DEFAULT_PATH, ".o");
		cache.delete();
		LYCore.init(RuntimeEnvironment.getApplication(), LYCore.GameType.COCOS2DX);
		String list = "";
		// Up to 100 polls at 50 ms, about five seconds, waiting for the list that the COCOS2DX
		// init leads to.
		for (int i = 0; i < 100 && list.isEmpty(); i++) {
			Thread.sleep(50);
			list = Recorder.getNetConfig(LYCore.SDK_VERSION, Build.MODEL);
		}
		// The list is the assertion message, so a failure shows what came back.
		assertTrue(list, list.contains("\"engine\":\"cocos2dx\"") && list.contains(Build.MODEL));
		// the next call reads the cache file instead of downloading again
		assertEquals(list, Recorder.getNetConfig(LYCore.SDK_VERSION, Build.MODEL));

		// a download that fails leaves no cache file, so the next call downloads again
		cache.delete();
		// A server stopped at once leaves a host where connections fail.
		VideoSiteServer down = new VideoSiteServer(0);
		down.stop();
		Constants.HOST = down.getHost();
		// downloadWhiteList is private, so reflection makes it accessible and calls it directly.
		Method download = Recorder.class.getDeclaredMethod("downloadWhiteList", String.class, String.class);
		download.setAccessible(true);
		download.invoke(null, LYCore.SDK_VERSION, Build.MODEL);
		// Restored before the checks, so the polling below reaches the live server.
		Constants.HOST = server.getHost();
		assertFalse(cache.exists());
		list = "";
		// Here getNetConfig runs before the sleep, so a result on the first try ends the loop
		// without waiting.
		for (int i = 0; i < 100 && list.isEmpty(); i++) {
			list = Recorder.getNetConfig(LYCore.SDK_VERSION, Build.MODEL);
			Thread.sleep(50);
		}
		assertTrue(list, list.contains("\"engine\":\"cocos2dx\""));
	}

	@Test
	public void withoutTheEngineEveryCallFails() {
		// Makes the engine look unloaded; the finally sets the flag back so that later tests in
		// the same JVM still see it loaded.
		Recorder.isLoadSystemLib = false;
		try {
			// Thirteen calls, and each of them must return SDK_LOAD_FAILED.
			int[] results = { LYCore.startRecording(), LYCore.supportRecord(), LYCore.supportHDRecord(),
					LYCore.pauseRecording(), LYCore.resumeRecording(), LYCore.stopRecording(),
					LYCore.getRecordingStatus(), LYCore.getErrorNo(), LYCore.destroyRecording(),
					LYCore.capFrame(1), Recorder.getInstance().initRecording(60, 0),
					Recorder.getInstance().beginDrawData(), Recorder.getInstance().endDrawData() };
			for (int r : results) {
				assertEquals(Constants.SDK_LOAD_FAILED, r);
			}
			// The two calls that return a value instead of a code give null while the flag is off.
			assertNull(LYCore.getConfigPath());
			assertNull(Recorder.getNetConfig("1.2", "MI 3"));
		} finally {
			Recorder.isLoadSystemLib = true;
		}
	}
}
