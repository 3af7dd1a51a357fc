/*
 * Recorder drives a native recording library through one shared instance. Most methods check the
 * static isLoadSystemLib flag, call one native method, and report LOAD_LIB_FAILED, with a log
 * line, when the flag is false or the native symbol cannot be linked. Audio capture runs on an
 * AudioRecoderThread whose callback passes every captured buffer to native writeAudioData. A
 * white-list config is read from the hidden file ".o" under RecordConfig.DEFAULT_PATH. When that
 * file is absent, getNetConfig returns "" at once and a background thread downloads the list over
 * HTTP and writes the file for later calls.
 */
package com.dordero.core;

import com.dordero.core.utils.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Recorder
{
	private static String TAG = Recorder.class.getSimpleName();

	/**
	 * Named recording status values; getRecordingStatus passes the native status through unchanged
	 * and nothing here maps it to these.
	 */
	public static final int MEDIA_RECORD_STATUS_UNINIT = 0;
	public static final int MEDIA_RECORD_STATUS_UNSTARTED = 1;
	public static final int MEDIA_RECORD_STATUS_STARTED = 2;
	public static final int MEDIA_RECORD_STATUS_PAUSED = 3;

	/**
	 * Returned by the wrappers when the native library flag is false or the native method cannot
	 * be linked.
	 */
	private static final int LOAD_LIB_FAILED = Constants.SDK_LOAD_FAILED;
	
	/**
	 * Created on the first getInstance call and shared by all later callers.
	 */
	private static Recorder mRecordJNI = null;
	
	/**
	 * While false, the wrappers skip native calls and return LOAD_LIB_FAILED, and getConfigPath
	 * and getNetConfig return null.
	 */
	protected static boolean isLoadSystemLib = false;
	
	private int simpleRate = 8000;
	/**
	 * Updated by set for the audioEnable key.
	 */
	private Boolean hasAudio = true;
	
	private static BufferedWriter bw = null;
	
	private AudioRecoderThread mAudioRecoderThread = null;   // 采集音频的线程
	
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private Recorder() { }
	
	/**
	 * For audioEnable, "1" gives true and "0" gives false, while null or "abc" makes parseInt
	 * throw, so the catch sets false. The pair is then forwarded to native setParam for every key,
	 * including audioEnable, without checking isLoadSystemLib; only a link failure yields
	 * LOAD_LIB_FAILED.
	 */
	protected int set(String key, String value)
	{
		LogUtils.i(TAG, "set key = " + key + ",value = " + value);
		if ("audioEnable".equals(key))
		{
			try
			{
				hasAudio = Integer.parseInt(value) != 0;
			} catch (Exception e)
			{
				hasAudio = false;
			}
		}

		int ret = LOAD_LIB_FAILED;
		try
		{
			ret = setParam(key, value);
		} catch (UnsatisfiedLinkError e)
		{
			LogUtils.e(TAG, "setParam method UnsatisfiedLinkError. " + e.getMessage());
		}
		return ret;
	}
	
	public static Recorder getInstance()
	{
		if (mRecordJNI == null)
		{
			mRecordJNI = new Recorder();
		}
		return mRecordJNI;
	}
	
	/**
	 * Same shape as the wrappers below: log, refuse when the library flag is false, otherwise
	 * return the native result. A missing native symbol is caught and turned into LOAD_LIB_FAILED
	 * instead of propagating.
	 */
	protected int startRecording()
	{
		LogUtils.i(TAG, "startRecording");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			try
			{
				ret = start();
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "start method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	protected int supportRecord()
	{
		LogUtils.i(TAG, "support");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			try
			{
				ret = support();
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "support method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * Returns the native supportUhd result as is.
	 */
	protected int supportHDRecord()
	{
		LogUtils.i(TAG, "supportHD");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			try
			{
				ret = supportUhd();
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "supportUhd method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	protected int pauseRecording()
	{
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			try
			{
				ret = pause();
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "pause method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}

	protected int resumeRecording()
	{
		LogUtils.i(TAG, "resumeRecording");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			try
			{
				ret = resume();
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "resume method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	protected int stopRecording()
	{
		LogUtils.i(TAG, "stopRecording");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			try
			{
				ret = finish();
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "finish method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}

	protected int getRecordingStatus()
	{
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			try
			{
				ret = getStatus();
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "getStatus method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * The value is logged only when the native call succeeds.
	 */
	protected int getErrorNo()
	{
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			try
			{
				ret = getErrno();
				LogUtils.i(TAG, "getErrorNo = " + ret);
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "getErrno method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * Public entry that passes maxduration and codec to native init without checking or converting
	 * them.
	 */
	public int initRecording(int maxduration, int codec)
	{
		LogUtils.i(TAG, "initRecording");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			try
			{
				ret = init(maxduration, codec);
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "init[Recording] method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	protected int destroyRecording()
	{
		LogUtils.i(TAG, "destroyRecording");
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			try
			{
				ret = destroy();
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "destroy method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * Unlike the other wrappers, this one and endDrawData return LOAD_LIB_FAILED without logging
	 * when the library flag is false.
	 */
	public int beginDrawData()
	{
		int ret = LOAD_LIB_FAILED;
		if (isLoadSystemLib)
		{
			try
			{
				ret = beginDraw();
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "beginDraw method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}
	
	public int endDrawData()
	{
		int ret = LOAD_LIB_FAILED;
		if (isLoadSystemLib)
		{
			try
			{
				ret = endDraw();
			} catch (UnsatisfiedLinkError e)
			{
				LogUtils.e(TAG, "endDraw method UnsatisfiedLinkError. " + e.getMessage());
			}
		}
		return ret;
	}

	/**
	 * UnsatisfiedLinkError is not caught here, so a missing native symbol reaches the caller.
	 */
	protected int capFrame(int textureID)
	{
		int ret = LOAD_LIB_FAILED;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			ret = captureFrame(textureID);
		}
		return ret;
	}

	/**
	 * Each call builds a new thread object and replaces the field, so stopAudioRecord acts only on
	 * the latest one. The callback is installed before capture starts so buffers delivered after
	 * start reach writeAudioData, whose result goes back to the thread.
	 */
	protected void startAudioRecord()
	{
		LogUtils.i(TAG, "startAudioRecord");
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			mAudioRecoderThread = new AudioRecoderThread();
			mAudioRecoderThread.setCallback(new AudioRecoderThread.Callback()
			{
				@Override
				public int onCallback(byte[] data0, int length)
				{
					return writeAudioData(data0, length);
				}
			});
			mAudioRecoderThread.startRecording(); // 开始采集
		}
	}
	
	/**
	 * Does nothing if no capture was started; the field is not cleared, so repeated calls stop the
	 * same object again.
	 */
	protected void stopAudioRecord()
	{
		LogUtils.i(TAG, "stopAudioRecord");
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			if (mAudioRecoderThread != null)
			{
				mAudioRecoderThread.stopRecording(); // 结束采集
			}
		}
	}
	
	/**
	 * With a DEFAULT_PATH of "/sdcard/rec" this yields "/sdcard/rec/.white_list", a different file
	 * from the ".o" file that getNetConfig reads.
	 */
	protected static String getConfigPath()
	{
		String path = null;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			path = RecordConfig.DEFAULT_PATH + File.separator + "." + "white_list";
			LogUtils.i(TAG, "getConfigPath = " + path);
		}
		return path;
	}
	
	/**
	 * Returns the file contents when ".o" exists, "" when it is missing or a read fails, and null
	 * when the library flag is false. sdkVersion and mobileModel are used only for the download.
	 */
	protected static String getNetConfig(final String sdkVersion, final String mobileModel)
	{
		String ret = null;
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{
			File configFile = new File(RecordConfig.DEFAULT_PATH, ".o");
			FileReader fr = null;
			try
			{
				if (configFile.exists())
				{
					fr = new FileReader(configFile);
					int i = 0;
					// The buffer doubles when full: a 1500-char file grows it once from 1024 to
					// 2048, and only the first 1500 chars become the string.
					char[] cbuf = new char[1024];
					while (true)
					{
						int c = fr.read();
						if (c == -1)
						{
							break;
						}
						if (i == cbuf.length)
						{
							cbuf = Arrays.copyOf(cbuf, i * 2);
						}
						cbuf[i] = (char)c;
						i++;
					}
					// Closed and nulled here so the finally block does not close it a second time.
					fr.close();
					fr = null;
					return new String(cbuf, 0, i);
				}

				// 如果不存在配置文件,需要判断版本然后从服务端下载
				// 如果有必要，下次启动再加载成功
				
				new Thread(new Runnable()
				{
					// Runs on its own thread, so the caller gets "" immediately and never waits
					// for the network.
					@Override
					public void run()
					{
						LogUtils.i(TAG, "initialize from server download white list");
						downloadWhiteList(sdkVersion, mobileModel);
					}
				}).start();
				return "";
			} catch (FileNotFoundException e)
			{
				return "";
			} catch (IOException e)
			{
				return "";
			} finally
			{
				// Only non-null when the read loop threw before the explicit close.
				if (fr != null)
				{
					try
					{
						fr.close();
					} catch (IOException e)
					{
					}
				}
				fr = null;
			}
		}
		return ret;
	}
	
	/**
	 * Builds a version-check URL from the game type, fetches it, and on a 200 response overwrites
	 * ".o" with the body. A null or unknown game type, any other status, or any exception returns
	 * without touching the file.
	 */
	private static void downloadWhiteList(String sdkVersion, String mobileModel)
	{
		LogUtils.i(TAG, "downloadWhiteList sdkVersion=" + sdkVersion + "mobileModel=" + mobileModel);
		if (!isLoadSystemLib)
		{
			LogUtils.e(TAG, "system load lib failed");
		}
		else
		{			
			HttpURLConnection conn = null;
			InputStream is = null;
			DefaultHttpClient defaultHttpClient = null;
			String json = "";
			// Used for both the connect timeout and the socket read timeout, in milliseconds.
			final int CONNECT_TIME_OUT = 5000;
			try
			{
				if (LYCore.gameType == null)
				{
					LogUtils.e(TAG, "gameType is null");
					return;
				}

				String tmp;
				if (LYCore.gameType == LYCore.GameType.UNITY3D)
				{
					// With sdkVersion "1.2" and mobileModel "A B", encoding gives
					// "engine/unity3d/version/1.2/type/A+B", appended to Constants.HOST +
					// "/?s=version/check/".
					tmp = "engine/unity3d/version/" + URLEncoder.encode(sdkVersion) + "/type/" + URLEncoder.encode(mobileModel);
				}
				else if (LYCore.gameType == LYCore.GameType.COCOS2DX)
				{
					tmp = "engine/cocos2dx/version/" + URLEncoder.encode(sdkVersion) + "/type/" + URLEncoder.encode(mobileModel);
				}
				else
				{
					LogUtils.e(TAG, "gameType is unknown");
					return;
				}
				String url = Constants.HOST + "/?s=version/check/" + tmp;
				LogUtils.d(TAG, "downloadWhiteList url = " + url);
				HttpGet httpRequest = new HttpGet(url);
				defaultHttpClient=new DefaultHttpClient();
				
				HttpParams httpParameters = defaultHttpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIME_OUT);
				HttpConnectionParams.setSoTimeout(httpParameters, CONNECT_TIME_OUT);
				
				HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// A missing entity leaves json as "". Any status other than 200 returns without
				// writing the file, as a failed download does, so the next call downloads again.
				if (statusCode == 200)
				{
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null)
					{
						json = EntityUtils.toString(entity);
						LogUtils.d(TAG, "downloadWhiteList result = " + json);
					}
				}
				else
				{
					LogUtils.w(TAG, "downloadWhiteList statusCode = " + statusCode);
					return;
				}
			} catch (Exception e)
			{
				LogUtils.w(TAG, "downloadWhiteList getNetConfig(" + sdkVersion + ", " + mobileModel + ")", e);
				return;
			} finally 
			{
				// Runs on every return path above, so connections opened by the client are
				// released even after a failed request.
				if (defaultHttpClient != null)
				{
					defaultHttpClient.getConnectionManager().shutdown();
				}
				if (is != null)
				{
					try
					{
						is.close();
					} catch (IOException e)
					{
					}
				}
				if (conn != null)
				{
					conn.disconnect();
				}
				is = null;
				conn = null;
			}
			// Reached only after a download answered 200; later calls read the list from the file.
			LogUtils.d(TAG, "downloadWhiteList result = " + json);
			FileWriter fw = null;
			try
			{
				// The mkdirs result is ignored; if the directory still cannot be made, the
				// FileWriter throws and the catch logs it.
				File file = new File(RecordConfig.DEFAULT_PATH);
				if (!file.exists())
				{
					file.mkdirs();
				}

				File f = new File(RecordConfig.DEFAULT_PATH, ".o");
				if (!f.exists())
				{
					f.createNewFile();
				}

				// FileWriter truncates, so the file holds only the latest response. An empty body
				// writes an empty file, which getNetConfig then returns as "" without downloading
				// again.
				fw = new FileWriter(f);
				fw.write(json);
				fw.flush();
			} catch (IOException e)
			{
				LogUtils.e(TAG, "downloadWhiteList write online white list fail " + e.getMessage());
			}finally
			{
				// Closed in finally so the handle is released even when write or flush fails.
				if (fw != null)
				{
					try 
					{
						fw.close();
					} catch (IOException e) {
						LogUtils.e(TAG, "downloadWhiteList write close stream fail " + e.getMessage());
					}
				}
			}
			fw = null;
		}
	}
	
	/**
	 * Bound when the native library is linked; calling before that throws UnsatisfiedLinkError,
	 * which most wrappers above catch.
	 */
	private native int setParam(String key, String value);
	
	private native int start();

	private native int support();
	
	private native int supportUhd();
	
	private native int pause();
	
	private native int resume();

	private native int finish();
	
	private native int getStatus();
	
	private native int getErrno();
	
	private native int init(int maxduration, int codec);

	private native int destroy();
	
	private native int beginDraw();
	
	private native int endDraw();
	
	private native int captureFrame(int textureID);
	
	/**
	 * Invoked from the audio thread callback with each captured buffer and its valid length.
	 */
	private native int writeAudioData(byte[] buffer, int length);
}
