package com.dordero.core.http;

import com.dordero.core.Constants;
import com.dordero.core.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/** The POST requests to the site. */
public class HttpPostEntity {
	private static final String TAG = HttpPostEntity.class.getSimpleName();

	public static HttpParams getHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, Constants.DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, Constants.DEFAULT_REQUEST_TIMEOUT);
		return params;
	}

	public static HttpResult postGetStatus(String url) {
		return post(url, null);
	}

	/** url ends in "key/": the md5 follows it. */
	public static HttpResult postGetShareUrl(String url, String md5) {
		return post(url + md5, null);
	}

	/** url ends in "key/": the md5 follows it. */
	public static HttpResult postGetFileId(String url, String md5) {
		return post(url + md5, null);
	}

	/** Sends the file as "file" (named fileName, or the file's own name where null) with its video's md5. */
	public static HttpResult postUploadEntity(String url, String path, String fileName, String md5) {
		File file = new File(path);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addBinaryBody("file", file, ContentType.DEFAULT_BINARY, fileName == null ? file.getName() : fileName);
		builder.addTextBody("md5", md5);
		return post(url, builder.build());
	}

	/** Sends one part of a video, as postUploadEntity sends a file. */
	public static HttpResult postUploadPart(String url, byte[] data, String fileName, String md5) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addBinaryBody("file", data, ContentType.DEFAULT_BINARY, fileName);
		builder.addTextBody("md5", md5);
		return post(url, builder.build());
	}

	/** Posts the entity (none where null); an entity gets the upload timeout. */
	public static HttpResult post(String url, HttpEntity entity) {
		HttpPost httpPost = new HttpPost(url);
		HttpParams params = getHttpParams();
		if (entity != null) {
			httpPost.setEntity(entity);
			HttpConnectionParams.setSoTimeout(params, Constants.DEFAULT_UPLOAD_TIMEOUT);
		}
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(httpPost);
			return new HttpResult(response.getStatusLine().getStatusCode(), EntityUtils.toString(
					response.getEntity(), "utf-8"));
		} catch (IOException e) {
			LogUtils.w(TAG, "post " + url + " failed. " + e.getMessage());
			return new HttpResult(-1, null);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
