package app.cookies;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

@Deprecated
final class CookieFile {
	/**
	 * Reads "<blockNumber>.rms" from the app's internal files directory, or returns null when it
	 * cannot be read.
	 */
	private static byte[] readFile(Context context, int blockNumber) {

		// record name: [blockNumber].rms
		String recordName = new StringBuilder()
				.append(Integer.toString(blockNumber))
				.append(".rms")
				.toString();

		File file;
		FileInputStream fileInputStream = null;
		byte[] data = null;
		try {
			// locating and opening file
			file = new File(context.getFilesDir(), recordName);
			// A missing file has length 0 and opening it then throws, so the result is null rather
			// than an empty array.
			data = new byte[(int) file.length()];
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(data);
		} catch (Exception e) {
			// unreadable file: no data
			data = null;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
				}
			}
		}

		return data;
	}

	public static void deleteFile(Context context, int blockNumber) {
		// record name: [blockNumber].rms
		String recordName = new StringBuilder()
				.append(Integer.toString(blockNumber))
				.append(".rms")
				.toString();

		// Context.deleteFile returns false rather than throwing when the file is absent.
		context.deleteFile(recordName);
	}

	/**
	 * Helper function. Reads the cookie file (8.rms) from the app's internal storage
	 * @return The cookie file in a byte array, or null if it could not be read.
	 */
	public static byte[] readCookieFile(Context context) {
		byte[] cookieFile = null;
		try {
			// reading phone cookies to string
			cookieFile = readFile(context, 8);
		} catch (Exception e) {
		}
		return cookieFile;
	}
}
