package com.dordero.core;

import android.os.Build;

import com.dordero.server.VideoSiteServer;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recording SDK at work against the stand-ins of the native engine and the video site's
 * server: records with audio, printing the status and error number after each step, then prints
 * the white list. Run: mvn test -Dtest=RecorderExample
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderExample {

	static void step(String name, int ret) {
		System.out.println(name + " -> " + ret + ", status " + LYCore.getRecordingStatus() + ", errno "
				+ LYCore.getErrorNo());
	}

	@Test
	public void record() throws Exception {
		VideoSiteServer server = new VideoSiteServer(0);
		// Constants reads this file once, when the SDK first touches it
		FileWriter properties = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.properties"));
		properties.write("host=" + server.getHost() + "\n");
		properties.close();

		LYCore.init(RuntimeEnvironment.getApplication(), LYCore.GameType.UNITY3D);
		System.out.println("engine support " + LYCore.supportRecord() + ", HD " + LYCore.supportHDRecord());
		LYCore.set("audioEnable", "1");
		step("init", Recorder.getInstance().initRecording(60, 0));
		step("start", LYCore.startRecording());
		LYCore.startAudioRecord();
		LYCore.capFrame(1);
		Thread.sleep(100);
		step("pause", LYCore.pauseRecording());
		step("resume", LYCore.resumeRecording());
		LYCore.capFrame(1);
		Thread.sleep(100);
		LYCore.stopAudioRecord();
		step("stop", LYCore.stopRecording());

		// LYCore.init's call started the download; once the cache file is written, a call reads it
		String whiteList = "";
		for (int i = 0; i < 100 && whiteList.isEmpty(); i++) {
			Thread.sleep(100);
			whiteList = Recorder.getNetConfig(LYCore.SDK_VERSION, Build.MODEL);
		}
		System.out.println("white list: " + whiteList);
		server.stop();
	}
}
