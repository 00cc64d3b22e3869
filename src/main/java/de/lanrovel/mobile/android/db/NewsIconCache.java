/*
 * Keeps downloaded content as files so that each URL goes over the network only once. capture
 * wraps another ContentHandler: on a miss it copies the connection's stream into a file named by
 * the MD5 of the URL, writing through a temporary file. Hit or miss, it then hands the wrapped
 * handler a connection to that local file. install must run before a capture with a null directory
 * serves a request, because such a capture falls back to the static folder install sets. Wrapping
 * sink only fills the cache.
 */
package de.lanrovel.mobile.android.db;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * On-disk cache for the images the ImageLoader fetches. A captured content handler stores each
 * response in a file named after its URL and serves that file from then on, so an icon is
 * requested from the server only once.
 */
public class NewsIconCache {

	/**
	 * Set only by install. It is read at each request, not when capture is called, so calling
	 * install after capture still takes effect.
	 */
	private static File sInstalledDirectory;

	/**
	 * Makes a folder under the app's cache directory the cache used by capture(handler, null).
	 */
	public static void install(Context context) {
		sInstalledDirectory = new File(context.getCacheDir(), "newsicons");
	}

	/**
	 * Wraps a content handler so that it reads from the cache folder, filling it first on a miss.
	 * A null directory means the installed one.
	 */
	public static ContentHandler capture(final ContentHandler handler, final File directory) {
		return new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				File cacheDirectory = (directory != null) ? directory : sInstalledDirectory;
				File file = new File(cacheDirectory, fileName(connection.getURL().toString()));
				// Only a finished rename creates a file under this name, so any file found here is
				// a complete download.
				if (!file.exists()) {
					store(connection, cacheDirectory, file);
				}
				// Hit or miss, the wrapped handler always reads from the local file, so both cases
				// take the same path from here.
				return handler.getContent(file.toURI().toURL().openConnection());
			}
		};
	}

	/**
	 * The prefetch handler: reads a response to its end and keeps nothing in memory.
	 */
	public static ContentHandler sink() {
		return new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				InputStream input = connection.getInputStream();
				try {
					byte[] buffer = new byte[8192];
					while (input.read(buffer) != -1) {
						// nothing is kept
					}
				} finally {
					input.close();
				}
				return null;
			}
		};
	}

	/**
	 * Downloads into a temporary file first, so a broken download never looks like a cached one.
	 */
	private static void store(URLConnection connection, File cacheDirectory, File file) throws IOException {
		// Creates the folder on first use. Its boolean result is not checked, and it is also false
		// when the folder already exists.
		cacheDirectory.mkdirs();
		// The input is opened before the temporary file is made, so a request that fails here
		// leaves no partial file behind.
		InputStream input = connection.getInputStream();
		File partial = File.createTempFile("download", null, cacheDirectory);
		try {
			OutputStream output = new FileOutputStream(partial);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
				}
			} finally {
				output.close();
			}
		} finally {
			input.close();
		}
		// If the rename fails, the copy is removed. The caller then opens the target name, which
		// exists only if it was already placed there.
		if (!partial.renameTo(file)) {
			partial.delete();
		}
	}

	private static String fileName(String url) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// Signum 1 keeps the number non-negative, and %032x pads it with leading zeros, so
			// every name is exactly 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked because getContent has no handling for a missing algorithm.
			throw new IllegalStateException(e);
		}
	}
}
