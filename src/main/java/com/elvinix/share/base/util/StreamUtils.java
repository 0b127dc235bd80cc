/*
 * Byte-stream helpers: copy moves every byte from one stream to another, and saveToFile uses it to
 * write a stream into a file, creating missing parent folders or replacing an existing file, and
 * reports success as a boolean.
 */
package com.elvinix.share.base.util;

import com.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	/**
	 * Null is ignored and any exception from close is swallowed.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception ignored) {

		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		BufferedInputStream input = new BufferedInputStream(in);
		BufferedOutputStream output = new BufferedOutputStream(out);
		byte[] buffer = new byte[4096];
		int count;

		while ((count = input.read(buffer)) != -1) {
			output.write(buffer, 0, count);
		}
		// The buffered wrapper is never closed, so without this flush the tail stays unwritten,
		// e.g. the last 1808 bytes of a 10000-byte input after two 4096-byte reads. Neither stream
		// is closed here.
		output.flush();
	}

	/**
	 * Synchronized on the class, so only one save runs at a time; the input stream stays open for
	 * the caller and only the file stream is closed.
	 */
	public static synchronized boolean saveToFile(InputStream in, String filePath) {
		boolean result;
		FileOutputStream output = null;
		try {
			File file = new File(filePath);

			if (file.exists()) {
				file.delete();
			} else {
				File dir = file.getParentFile();

				if (!dir.exists()) {
					dir.mkdirs();
				}
				file.createNewFile();
			}

			output = new FileOutputStream(file);
			copy(in, output);
			result = true;
		} catch (Exception e) {
			if (LogUtils.isDebug) {
				LogUtils.logError("StreamUtil", e.getMessage(), e);
			}
			result = false;
		} finally {
			closeQuietly(output);
		}
		return result;
	}
}
