/*
 * Copies the cookies that the legacy store holds for a URL's base into a CookieStore, then
 * discards the legacy store and deletes record file 8. If no cookie header is found, nothing is
 * written or deleted.
 */
package app.cookies;

import android.content.Context;
import android.text.TextUtils;

public final class CookieInjector {
	public static void applyCookies(Context context, String url) {
		String baseUrl = CookieUtils.getBaseUrl(url);
		if (baseUrl != null && !baseUrl.endsWith("/")) {
			baseUrl = baseUrl + "/";
		}
		LegacyCookieStore legacyCookieStore = LegacyCookieStore.getInstance(context);
		String cookie = legacyCookieStore.getCookieHeader(baseUrl);
		if (TextUtils.isEmpty(cookie)) {
			return;
		}
		CookieStore cookieStore = new CookieStore(context);
		String[] cookies = cookie.split(";");
		for (String cookieString : cookies) {
			// Pieces without '=' are skipped. Splitting at the first '=' keeps later ones in the
			// value, e.g. " a=b=c" gives name "a" and value "b=c".
			if (cookieString.contains("=")) {
				String name = cookieString.substring(0, cookieString.indexOf("=")).trim();
				String value = cookieString.substring(cookieString.indexOf("=") + 1).trim();
				cookieStore.setCookie(baseUrl, name, value, "forever");
			}
		}
		discardCookies(context);
		LegacyCookieStore.releaseInstance();
	}

	private static void discardCookies(Context context) {
		LegacyCookieStore.getInstance(context).discard();
		CookieFile.deleteFile(context, 8);
	}
}
