/*
 * Stores share-upload records in a SQLite table through DBUtils. ShareFileInfo objects are
 * flattened to ContentValues for writes, and cursor rows are mapped back into ShareFileInfo for
 * reads. Update, delete and select find rows by the video_id column, and insertOrUpdate first
 * looks up the given video id to pick between update and insert. getUnDoneList gathers the rows
 * whose state is one of four ShareType values. The constructor opens the DBUtils connection, so an
 * instance is ready for queries once built.
 */
package com.dordero.core.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dordero.core.LYCore;
import com.dordero.core.share.ShareFileInfo;
import com.dordero.core.share.ShareType;

import java.util.ArrayList;
import java.util.List;

public class ShareDB {

	private static final String DB_SHARE_INFO_TABLE = "db_share_info_table";
	private static final String KEY_ID = "_id";
	private static final String KEY_PATH_ID = "path_id";
	private static final String KEY_STATE = "state";
	private static final String KEY_MD5 = "md5";
	private static final String KEY_TITLE = "title";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_SHARE_PATH = "share_path";
	private static final String KEY_VIDEO_ID = "video_id";
	private static final String KEY_FILE_NAME = "filename";
	private static final String KEY_VIDEO_PATH = "video_path";

	/**
	 * Public schema string for the table, to be run where the database is created. _id is INTEGER
	 * PRIMARY KEY, so SQLite assigns it when a write leaves it out. md5 is UNIQUE, so SQLite
	 * rejects a second row with the same md5.
	 */
	public static final String SHARE_INFO_TAB_CREAT = "CREATE TABLE " + DB_SHARE_INFO_TABLE + " ("
			+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_PATH_ID + " VARCHAR(10)," + KEY_STATE + " INTEGER,"
			+ KEY_MD5 + " VARCHAR(32) UNIQUE," + KEY_TITLE + " VARCHAR(100)," + KEY_DESCRIPTION + " VARCHAR(500),"
			+ KEY_USERNAME + " VARCHAR(100)," + KEY_SHARE_PATH + " VARCHAR(100)," + KEY_VIDEO_ID + " VARCHAR(100),"
			+ KEY_FILE_NAME + " VARCHAR(100),"+ KEY_VIDEO_PATH + " VARCHAR(200))";

	private static final String TAG = ShareDB.class.getSimpleName();
	/**
	 * Column projection passed to every fetch. toShareFileInfo looks up each of these columns by
	 * name, so a column missing here makes getColumnIndex return -1 for it.
	 */
	private static final String[] KEYS = { KEY_ID, KEY_PATH_ID, KEY_STATE, KEY_MD5, KEY_TITLE, KEY_DESCRIPTION,
			KEY_USERNAME, KEY_SHARE_PATH, KEY_VIDEO_ID, KEY_FILE_NAME, KEY_VIDEO_PATH };

	private String packageName;

	private DBUtils dbUtils;

	public ShareDB(String packageName) {
		this.packageName = packageName;
		if (TextUtils.isEmpty(packageName)) {
			LogUtils.e(TAG, "packageName is null");
			packageName = LYCore.PACKAGE_NAME;
		}
		
		dbUtils = new DBUtils();
		dbUtils.open();
	}

	/**
	 * Returns the row id reported by DBUtils.insertData unchanged. A negative result is logged
	 * with the video id before it is returned.
	 */
	public long insert(ShareFileInfo info) {
		ContentValues values = toContentValues(info);
		long r = dbUtils.insertData(DB_SHARE_INFO_TABLE, values);
		if (r < 0) {
			LogUtils.e(TAG, "insert failed videoId = " + info.getVideoId());
		}
		return r;
	}
	
	
	/**
	 * A row counts as existing only when select returns an info with a positive id. Otherwise a
	 * new row is inserted, and success means insert returned a non-negative id. A null info
	 * returns false without touching the table.
	 */
	public boolean insertOrUpdate(String videoId,ShareFileInfo info){
		boolean isSuc = false;
		if(info != null){
			ShareFileInfo dbInfo = select(videoId);
			if(dbInfo != null && dbInfo.getId() > 0){
				isSuc = update(info);
			}else{
				long id = insert(info);
				if(id<0){
					isSuc = false;
				}else{
					isSuc = true;
				}
			}
		}
		return isSuc;
	}
	
	public boolean update(ShareFileInfo info) {
		boolean isSuc = false;
		if (info != null) {
			ContentValues values = toContentValues(info);
			// Matches on the info's own video id, so every column written by toContentValues is
			// overwritten in the matching rows.
			isSuc = dbUtils.updateData(DB_SHARE_INFO_TABLE, values, KEY_VIDEO_ID + " = ? ", info.getVideoId());
			if (!isSuc) {
				LogUtils.e(TAG, "update failed videoId = " + info.getVideoId());
			}
		}
		return isSuc;
	}

	public boolean delete(ShareFileInfo info) {
		boolean isSuc = false;
		if (info != null) {
			// Rows are removed by video id alone, and the other fields of info are ignored.
			isSuc = dbUtils.deleteData(DB_SHARE_INFO_TABLE, KEY_VIDEO_ID + " = ?", info.getVideoId());
			if (!isSuc) {
				LogUtils.e(TAG, "delete failed videoId = " + info.getVideoId());
			}
		}
		return isSuc;
	}

	public ShareFileInfo select(String videoId) {
		Cursor c = null;
		try {
			// The cursor is closed in finally on every path, including the early return, so the
			// result holds values read out of the row rather than the cursor itself.
			c = dbUtils.fetchData(DB_SHARE_INFO_TABLE, KEYS, KEY_VIDEO_ID + " = ? ", videoId);
			if (c == null) {
				return null;
			}
			return toShareFileInfo(c);
		} catch (Exception e) {
			LogUtils.e(TAG, "select failed msg = " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	public List<ShareFileInfo> getUnDoneList() {
		List<ShareFileInfo> fileList = new ArrayList<ShareFileInfo>();
		// The four ShareType values fill the four placeholders in order, so the in-clause and the
		// argument list must keep the same count.
		Cursor c = dbUtils.fetchData(DB_SHARE_INFO_TABLE, KEYS, KEY_STATE + " in (?,?,?,?) ",
				String.valueOf(ShareType.PREING.value()), // ShareType.PREING
				String.valueOf(ShareType.PREPARED.value()), // ShareType.PREPARED
				String.valueOf(ShareType.STARTUPLOAD.value()), // ShareType.STARTUPLOAD
				String.valueOf(ShareType.PROGRESS.value()) // ShareType.PROGRESS
		);
		try {
			if (c != null) {
				// The do-while converts the row the cursor is on before it first calls moveToNext.
				do {
					ShareFileInfo info = toShareFileInfo(c);
					if (info != null) {
						fileList.add(info);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "select failed msg = " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return fileList;
	}

	/**
	 * _id is never put, which leaves it to SQLite on insert and unchanged on update. A null info
	 * yields an empty ContentValues.
	 */
	private ContentValues toContentValues(ShareFileInfo info) {
		ContentValues values = new ContentValues();
		if (info != null) {
			values.put(KEY_PATH_ID, info.getPathID());
			values.put(KEY_STATE, info.getStatus());
			values.put(KEY_MD5, info.getMD5());
			values.put(KEY_TITLE, info.getTitle());
			values.put(KEY_DESCRIPTION, info.getDescription());
			values.put(KEY_USERNAME, info.getUsername());
			values.put(KEY_SHARE_PATH, info.getSharePath());
			values.put(KEY_VIDEO_ID, info.getVideoId());
			values.put(KEY_FILE_NAME, info.getFileName());
			values.put(KEY_VIDEO_PATH, info.getVideoPath());
		}
		return values;
	}

	/**
	 * Reads only the row the cursor is on and does not move it. Returns null only when the cursor
	 * itself is null.
	 */
	private ShareFileInfo toShareFileInfo(Cursor c) {
		ShareFileInfo info = null;
		if (c != null) {
			info = new ShareFileInfo();
			info.setId(c.getLong(c.getColumnIndex(KEY_ID)));
			info.setFileName(c.getString(c.getColumnIndex(KEY_FILE_NAME)));
			info.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
			info.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
			info.setMD5(c.getString(c.getColumnIndex(KEY_MD5)));
			info.setPathID(c.getString(c.getColumnIndex(KEY_PATH_ID)));
			info.setSharePath(c.getString(c.getColumnIndex(KEY_SHARE_PATH)));
			info.setStatus(c.getInt(c.getColumnIndex(KEY_STATE)));
			info.setUsername(c.getString(c.getColumnIndex(KEY_USERNAME)));
			info.setVideoId(c.getString(c.getColumnIndex(KEY_VIDEO_ID)));
			info.setVideoPath(c.getString(c.getColumnIndex(KEY_VIDEO_PATH)));

		}
		return info;

	}
}
