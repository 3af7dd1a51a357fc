/*
 * Writes a video's description XML and computes file MD5s. writeXMLfile gets its target through
 * createFile, then writes a video element with one child per field. It takes the MD5 from
 * ShareFileInfo.getMD5, which may in turn hash the video through getFileMD5.
 */
package com.dordero.core.utils;

import android.util.Xml;

import com.dordero.core.RecordConfig;
import com.dordero.core.share.ShareFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.xmlpull.v1.XmlSerializer;

public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();
	private static final String XML_FOLDER = ".sys.xml";

	/** Creates the (empty) description xml <dir>/.sys.xml/<name>.xml, with its folder. */
	public static File createFile(String dir, String name) {
		// dir is joined to .sys.xml as a string, so it must end in a separator: DEFAULT_PATH/
		// gives DEFAULT_PATH/.sys.xml/<name>.xml.
		File file = new File(dir + XML_FOLDER, name + ".xml");
		file.getParentFile().mkdirs();
		try {
			// An existing file is left as it is. A failure is only logged, and the File is still
			// returned.
			file.createNewFile();
		} catch (IOException e) {
			LogUtils.e(TAG, "create " + file + " failed. " + e.getMessage());
		}
		return file;
	}

	/** Writes the video's description xml, DEFAULT_PATH/.sys.xml/<pathId>.xml. */
	public static void writeXMLfile(ShareFileInfo info, String gameId, String metadata) {
		File file = createFile(RecordConfig.DEFAULT_PATH + File.separator, info.getPathID());
		FileOutputStream out = null;
		try {
			// Opening the stream truncates the file, so each write replaces the earlier
			// description.
			out = new FileOutputStream(file);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "video");
			tag(xml, "id", info.getPathID());
			tag(xml, "md5", info.getMD5());
			tag(xml, "gameid", gameId);
			tag(xml, "username", info.getUsername());
			tag(xml, "title", info.getTitle());
			tag(xml, "description", info.getDescription());
			tag(xml, "filename", info.getFileName());
			tag(xml, "metadata", metadata);
			xml.endTag(null, "video");
			xml.endDocument();
		} catch (IOException e) {
			LogUtils.e(TAG, "write " + file + " failed. " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void tag(XmlSerializer xml, String name, String text) throws IOException {
		xml.startTag(null, name);
		// A null field still writes an empty element, so every tag is present.
		if (text != null) {
			xml.text(text);
		}
		xml.endTag(null, name);
	}

	/** The file's MD5 in 32 lower-case hex digits, or null where it can't be read. */
	public static String getFileMD5(String path) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			// Signum 1 keeps the value positive, and %032x restores the leading zeros that
			// BigInteger drops, so a digest starting with byte 0x0a prints as 0a….
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (IOException e) {
			LogUtils.e(TAG, "md5 of " + path + " failed. " + e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(TAG, "no md5. " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
}
