/*
 * Splits URL strings into host, base URL and directory for cookie matching. Also reads big-endian
 * numbers from record bytes and decodes UTF-8 text, falling back to the platform charset.
 */
package app.cookies;

@Deprecated
final class CookieUtils {
	public static String getHost(String URL) {
		int protEndIndex = URL.indexOf("://");
		if (protEndIndex == -1) {
			return "";
		}
		protEndIndex += 3;
		int hostEndIndex = URL.indexOf('/', protEndIndex);
		if (hostEndIndex == -1) {
			return URL.substring(protEndIndex);
		} else {
			return URL.substring(protEndIndex, hostEndIndex);
		}
	}

	public static String getBaseUrl(String uri) {
		int protEndIndex = uri.indexOf("://");
		if (protEndIndex == -1) {
			return "";
		}
		protEndIndex += 3;
		int lastSlash = uri.indexOf('/', protEndIndex);
		if (lastSlash == -1) {
			// With no slash after the host, the uri is returned as is, with no trailing '/'.
			return uri;
		} else {
			return uri.substring(0, lastSlash+1);
		}
	}

	private static String getPathPart(String uri) {
		int protEndIndex = uri.indexOf("://");
		if (protEndIndex == -1) {
			return uri;
		}
		int lastSlash = -1;
		// For other schemes lastSlash stays -1, so everything after "://" is returned.
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			lastSlash = uri.indexOf('/', protEndIndex+3);
		}
		if (lastSlash == -1) {
			return uri.substring(protEndIndex+3);
		} else {
			return uri.substring(lastSlash);
		}
	}

	// returns the path up to, not including, its last '/' found after the first character
	public static String getDirectory(String uri) {
		String path = getPathPart(uri);
		int endIndex = path.length();
		int i = 0;

		while (true) {
			// For path "/en_US/mobile/", searching from 1 finds 6, then 13, then nothing, giving
			// "/en_US/mobile"; "/" stays "/".
			i++;
			i = path.indexOf('/', i);
			if (i == -1) {
				return path.substring(0, endIndex);
			}
			endIndex = i;
		}
	}

	public static String decodeString(byte[] data, int offset, int length) {
		try {
			return new String(data, offset, length, "UTF-8");
		} catch (Exception e) {
			return new String(data, offset, length);
		}
	}

	// =====  RMS utilities =====
	public static final byte readByte(byte[] data, int i) {
		return data[i];
	}

	public static final int readInt(byte[] data, int i) {
		// Bytes 00 00 00 65 give 101; masking with 0xff stops negative bytes from sign-extending.
		return (data[i  ]         & 0xff) << 24 |
				(data[i+1]         & 0xff) << 16 |
				(data[i+2]         & 0xff) << 8  |
				data[i+3]         & 0xff;
	}

	public static final long readLong(byte[] data, int i) {
		// The low int is masked so a negative value cannot set the upper 32 bits.
		return (((long) CookieUtils.readInt(data, i  )) << 32) |
				( ((long) CookieUtils.readInt(data, i+4)) & 0xffffffffL);
	}
}
