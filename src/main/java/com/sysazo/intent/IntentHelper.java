/*
 * Builds URL strings and VIEW intents for the app. Relative URLs are completed with the app's base
 * URL, and single query parameters are appended by plain string work. An incoming intent's path is
 * rewritten into an in-app map path with fixed datum and unit values. Store links come from
 * Product.getMarketHomeUri and go through createViewIntent, which can attach a Referrer's UTM
 * query.
 */
package com.sysazo.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.net.URLEncoder;

import app.launch.AppUrls;

public class IntentHelper {
	/**
	 * Each pair maps a path fragment to its replacement; map is listed, and so tested, before
	 * point.
	 */
	private static final String[][] pathAliases = { { "map", "map/intent" }, { "point", "point/intent" } };

	public static final String resolveUrl(Context context, String urlString) {
		if (urlString == null || "".equals(urlString)) {
			return null;
		}
		String url = urlString;
		// Only these four prefixes count as absolute; anything else, e.g. "search?x=1", is joined
		// straight onto the base URL with no separator added.
		if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")
				&& !url.startsWith("device:")) {
			url = AppUrls.getBaseUrl(context) + url;
		}
		return url;
	}

	public static String appendQueryParam(String url, String key, String value, boolean omitUtf8Encode) {
		// The value is URL-encoded with UTF-8 when omitUtf8Encode is true and appended as is when
		// false; "a" and "a?" both give "a?k=v", and "a?x=1" gives "a?x=1&k=v".
		int questionIndex = url.indexOf("?");
		// If encoding throws, the url comes back unchanged, since it is reassigned only after
		// encode returns.
		try {
			if (questionIndex == -1) {
				url += "?" + key + "=" + (omitUtf8Encode ? URLEncoder.encode(value, "UTF-8") : value);
			} else if (questionIndex == url.length() - 1) {
				url += key + "=" + (omitUtf8Encode ? URLEncoder.encode(value, "UTF-8") : value);
			} else {
				url += "&" + key + "=" + (omitUtf8Encode ? URLEncoder.encode(value, "UTF-8") : value);
			}
		} catch (Exception e) {
		}
		return url;
	}

	public static Intent createViewIntent(Uri uri, Referrer referrer) {
		if (referrer != null) {
			// The whole UTM query becomes the value of one referrer parameter, so its '&' and '='
			// are encoded again inside it.
			uri = uri.buildUpon().appendQueryParameter("referrer", referrer.buildReferrerString()).build();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the intent be started from a non-Activity Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public final static String toMapIntentPath(Intent intent) {
		String uri = intent.getDataString();
		String path = intent.getData().getEncodedPath();
		// A null or "/" path returns null, and an empty path returns "".
		if (path == null || "/".equals(path)) {
			return null;
		}
		if (path.equals("")) {
			return path;
		}
		String ret = uri.substring(uri.indexOf(path) + 1);
		if (ret.startsWith("map") || ret.startsWith("point")) {
			// datum is added only when absent, but unit is appended every time.
			if (ret.indexOf("datum") == -1) {
				ret = appendQueryParam(ret, "datum", "1", false);
			}
			ret = appendQueryParam(ret, "unit", "0", false);
		}
		// Only the first matching alias applies, and replaceFirst() rewrites only its first occurrence in ret.
		for (int i = 0; i < pathAliases.length; i++) {
			if (path.contains(pathAliases[i][0])) {
				ret = ret.replaceFirst(pathAliases[i][0], pathAliases[i][1]);
				break;
			}
		}
		return ret;
	}

	public static Intent createMarketIntent(Product product) {
		return createMarketIntentWithReferrer(product, null);
	}

	public static Intent createMarketIntentWithReferrer(Product product, Referrer referrer) {
		return createViewIntent(product.getMarketHomeUri(), referrer);
	}

	/**
	 * Collects UTM values for a store link; term and content are optional and set through chained
	 * setters.
	 */
	public static class Referrer implements Serializable {
		private String mUtmSource;
		private String mUtmMedium;
		private String mUtmCampaign;
		private String mUtmTerm;
		private String mUtmContent;

		public Referrer(String source, String medium, String campaign) {
			mUtmTerm = null;
			mUtmContent = null;
			mUtmSource = source;
			mUtmMedium = medium;
			mUtmCampaign = campaign;
		}

		public Referrer setUtmTerm(String term) {
			mUtmTerm = term;
			return this;
		}

		public Referrer setUtmContent(String content) {
			mUtmContent = content;
			return this;
		}

		/**
		 * Writes source, medium, optional term, optional content, then campaign; getQuery returns
		 * the decoded text, e.g. utm_source=a&utm_medium=b&utm_campaign=c.
		 */
		private String buildReferrerString() {
			Uri.Builder builder = new Uri.Builder();
			builder.appendQueryParameter("utm_source", mUtmSource);
			builder.appendQueryParameter("utm_medium", mUtmMedium);
			if (mUtmTerm != null) {
				builder.appendQueryParameter("utm_term", mUtmTerm);
			}
			if (mUtmContent != null) {
				builder.appendQueryParameter("utm_content", mUtmContent);
			}
			builder.appendQueryParameter("utm_campaign", mUtmCampaign);
			return builder.build().getQuery();
		}
	}
}
