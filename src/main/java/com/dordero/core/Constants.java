/*
 * Holds the shared keys, result codes, upload limits, timeouts and server addresses used across
 * the core library. Java runs static initializers in source order. TEST_PROPERTIES is built first
 * from LYCore's context. The static block then lets that file replace HOST and UPLOAD_HOST. If
 * this class is first touched before LYCore has a context, the path is empty and the defaults
 * stay. DEFAULT_CACHE_FOLDER is computed after the block, on external storage.
 */
package com.dordero.core;

import android.os.Environment;

import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PropertiesUtil;

import java.io.File;

public class Constants {
	public static final String UID = "id";
	public static final String IS_PHONE = "isphone";
	public static final String USER_NAME = "username";
	public static final String USER_PWD = "userpwd";
	public static final String OLD_PWD = "old_userpwd";
	public static final String NICKNAME = "nickname";
	public static final String MAIL = "email";

	/**
	 * Negative codes report environment or startup failures, so they never collide with the
	 * positive file-state codes below.
	 */
	public static final int NETWORK_ERROR = -1;
	public static final int PLATFORM_NOT_SUPPORT = -2;
	public static final int VERSION_TOO_LOW = -3;
	public static final int NOT_MOUNTED_SDCARD = -4;
	public static final int CPU_NOT_SUPPORT_V7 = -5;
	public static final int SDK_LOAD_FAILED = -6;

	/**
	 * 分片上传时,分片大小
	 */
	public static final int MAX_PARTS_LENGTH = 1024 * 256;

	/**
	 * File states during a chunked upload run from 1 to 4.
	 */
	public static final int FILE_ALREADY_EXISTS = 1;
	public static final int FILES_SECTION_EXISTS = 2;
	public static final int FILE_NOT_EXIST = 3;
	public static final int FILE_NEED_COMBINE = 4;
	/**
	 * 上传失败后的重试次数
	 */
	public static final int UPLOAD_FAILED_TRY_COUNT = 3;
	public static final int MAX_THREAD = 5;

	/** 测试配置文件: 在应用自己的文件目录里, 别的应用写不了; LYCore.init 之前没有 */
	public static final String TEST_PROPERTIES = LYCore.getContext() == null ? "" :
			LYCore.getContext().getFilesDir().getAbsolutePath()
					+ File.separator + "test.properties";
	/**
	 * Not final, so the static block below can reassign it after initialization.
	 */
	public static String HOST = "http://www.videosite.example";
	/** 云存储的上传地址 */
	public static String UPLOAD_HOST = "http://upload.cloudstore.example";
	
	static {
		// 测试配置文件中的 host, upload_host 可覆盖默认地址
		HOST = PropertiesUtil.get(PropertiesUtil.getProperties(TEST_PROPERTIES), "host", HOST);
		// The properties file is loaded again for each key, and the current default is passed as
		// the fallback value.
		UPLOAD_HOST = PropertiesUtil.get(PropertiesUtil.getProperties(TEST_PROPERTIES), "upload_host", UPLOAD_HOST);
		// Runs once, when the class initializes, and logs whichever host was resolved.
		LogUtils.i("host = " + HOST);
	}

	/** 默认缓存文件夹 */
	public static String DEFAULT_CACHE_FOLDER = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "youshixiu"
			+ File.separator
			+ ".cache";

	/** 默认请求超时时间 */
	public static final int DEFAULT_REQUEST_TIMEOUT = 15000;
	/** 默认链接超时时间 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
	/** 默认上传超时时间 */
	public static final int DEFAULT_UPLOAD_TIMEOUT = 30000;

}
