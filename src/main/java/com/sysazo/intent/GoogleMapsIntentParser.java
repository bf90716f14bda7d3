/*
 * Converts a map-viewing intent (a geo: or google.navigation: URI, or a link on one of two map
 * hosts) into an in-app path string, or null when nothing usable is found. resolveIntentUrl
 * decodes the data string. It then either reads a bare "lat,lon" directly or splits the query into
 * a key map, and picks one handler by scheme and, failing that, by host. The handlers read spots
 * through parseRouteSpot and parseLatLng, which turn decimal degrees into milliseconds of arc, and
 * pass them to a build method that produces a map, route search, route map or freeword path. Every
 * method is static and no state is shared between calls.
 */
package com.sysazo.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.intent.action.RouteSearchAction;

import java.util.HashMap;
import java.util.Map;

import app.action.ShowMapRequest;

/**
 * Google Mapsから飛ばされたIntentを解析してアプリ内でのURIに変換します。
 */
public class GoogleMapsIntentParser {

	/**
	 * Appends the keyword untouched; every caller passes Uri.encode(name), so the name "Tokyo
	 * Tower" arrives as /freeword/search?keyword=Tokyo%20Tower.
	 */
	private static String buildFreewordPath(String keyword) {
		String query = "keyword=" + keyword;
		return "/freeword/search?" + query;
	}

	/**
	 * The destination must have a location; names are appended encoded. Coordinates are in
	 * milliseconds of arc.
	 */
	private static String buildRouteSearchPath(NTRouteSpot from, NTRouteSpot to) {
		NTRouteSpotLocation dst = to.getSpotLocation();
		String dstName = to.getSpotName();
		StringBuilder builder = new StringBuilder(RouteSearchAction.routeResultPath);
		builder.append("?");
		// Keys are written in the order dLon, dLat, dNm, oLon, oLat, oNm, and each optional part
		// is skipped when its value is missing.
		builder.append("dLon=" + dst.getLongitudeMillSec());
		builder.append("&");
		builder.append("dLat=" + dst.getLatitudeMillSec());
		if (dstName != null) {
			builder.append("&");
			builder.append("dNm=" + Uri.encode(dstName));
		}

		// The origin is optional: a from spot holding only a name adds just oNm, and one holding
		// only coordinates adds just oLon and oLat.
		if (from != null) {
			NTRouteSpotLocation src = from.getSpotLocation();
			if (src != null) {
				builder.append("&");
				builder.append("oLon=" + src.getLongitudeMillSec());
				builder.append("&");
				builder.append("oLat=" + src.getLatitudeMillSec());
			}
			String srcName = from.getSpotName();
			if (srcName != null) {
				builder.append("&");
				builder.append("oNm=" + Uri.encode(srcName));
			}
		}
		return builder.toString();
	}

	/**
	 * Takes latitude first but writes lon before lat; e.g. (126000000, 502200000) gives
	 * SHOWMAP_PATH + "?lon=502200000&lat=126000000".
	 */
	private static String buildLocationPath(int latitude, int longitude) {
		return new StringBuilder(ShowMapRequest.SHOWMAP_PATH).append("?").append("lon=" + longitude).append("&")
				.append("lat=" + latitude).toString();
	}

	private static String buildRouteMapPath(NTRouteSpot from, NTRouteSpot to) {
		// Same keys as the route search path but under /routemap; within this class it is only
		// called with from == null and a destination that has a location, so only the d* keys are
		// written.
		StringBuilder builder = new StringBuilder("/routemap");
		builder.append("?");
		builder.append("dLon=" + to.getSpotLocation().getLongitudeMillSec());
		builder.append("&");
		builder.append("dLat=" + to.getSpotLocation().getLatitudeMillSec());
		if (to.getSpotName() != null) {
			builder.append("&");
			builder.append("dNm=" + Uri.encode(to.getSpotName()));
		}

		if (from != null) {
			builder.append("&");
			builder.append("oLon=" + from.getSpotLocation().getLongitudeMillSec());
			builder.append("&");
			builder.append("oLat=" + from.getSpotLocation().getLatitudeMillSec());
			builder.append("&");
			builder.append("oNm=" + from.getSpotName());
		}

		return builder.toString();
	}

	/**
	 * maps.google.co.jp の q / ll パラメータ
	 */
	private final static String parseMapsCoQuery(Map<String, String> params) {
		// Preference order: coordinates in q, then coordinates in ll, then a name from q as a
		// freeword search; null if none of these parses.
		NTRouteSpot spot = null;
		NTGeoLocation llLocation = null;
		if (!TextUtils.isEmpty(params.get("q"))) {
			spot = parseRouteSpot(params.get("q"));
		}
		if (spot != null && spot.getSpotLocation() != null) {
			return GoogleMapsIntentParser.buildLocationPath(spot.getSpotLocation().getLatitudeMillSec(),
					spot.getSpotLocation().getLongitudeMillSec());
		} else if (!TextUtils.isEmpty(params.get("ll"))) {
			llLocation = parseLatLng(params.get("ll"));
		}
		if (llLocation != null) {
			return GoogleMapsIntentParser.buildLocationPath(llLocation.getLatitudeMillSec(), llLocation.getLongitudeMillSec());
		}
		// Reached when q held a name but no usable coordinates and ll was missing or unparseable.
		if (spot != null && spot.getSpotName() != null) {
			return GoogleMapsIntentParser.buildFreewordPath(Uri.encode(spot.getSpotName()));
		}
		return null;
	}

	/**
	 * maps.google.com の saddr / daddr / q パラメータ
	 */
	private final static String parseMapsComDirections(Map<String, String> params) {
		// Preference order: a daddr with coordinates starts a route search, with saddr as the
		// origin if it was given; otherwise q is used like a single place, first by coordinates,
		// then by name.
		NTRouteSpot from = null;
		NTRouteSpot to = null;
		NTRouteSpot single = null;
		if (!TextUtils.isEmpty(params.get("saddr"))) {
			from = parseRouteSpot(params.get("saddr"));
		}
		if (!TextUtils.isEmpty(params.get("daddr"))) {
			to = parseRouteSpot(params.get("daddr"));
		}
		// A daddr holding only a name does not start a route; control moves on to q, and saddr is
		// then unused.
		if (to != null && to.getSpotLocation() != null) {
			return GoogleMapsIntentParser.buildRouteSearchPath(from, to);
		} else if (!TextUtils.isEmpty(params.get("q"))) {
			single = parseRouteSpot(params.get("q"));
		}

		if (single != null && single.getSpotLocation() != null) {
			return GoogleMapsIntentParser.buildLocationPath(single.getSpotLocation().getLatitudeMillSec(), single
					.getSpotLocation().getLongitudeMillSec());
		} else if (single != null && single.getSpotName() != null) {
			return GoogleMapsIntentParser.buildFreewordPath(Uri.encode(single.getSpotName()));
		}
		return null;
	}

	/**
	 * Values come back decoded. Duplicate keys keep the last value, a key without "=" maps to "",
	 * and anything after a second "=" is dropped.
	 */
	private static Map<String, String> parseQueryParams(String[] params) {
		Map<String, String> ret = new HashMap<String, String>();
		for (String param : params) {
			// split drops trailing empty strings, so "q=" becomes ["q"] and falls into the catch,
			// mapping q to ""; "a=b=c" becomes [a, b, c] and keeps b.
			String[] p = param.split("=");
			try {
				// Decoding here matters because resolveIntentUrl hands over the raw query text
				// whenever the data string contains a literal '?'.
				ret.put(p[0], Uri.decode(p[1]));
			} catch (ArrayIndexOutOfBoundsException e) {
				ret.put(p[0], "");
			}
		}
		return ret;
	}

	/**
	 * geo:...
	 */
	private final static String parseGeoUri(String geoUri, Map<String, String> params) {
		// Takes the text between ':' and the first '?', e.g. "geo:35.0,139.5?q=Cafe" gives
		// "35.0,139.5"; resolveIntentUrl only calls this when the decoded URI has a '?'.
		String posStr = geoUri.substring(geoUri.indexOf(':') + 1, geoUri.indexOf('?'));

		NTGeoLocation loc = parseLatLng(posStr);
		// place is never null: it starts as an empty spot, and parseRouteSpot always returns a
		// spot.
		NTRouteSpot place = new NTRouteSpot();

		if (!TextUtils.isEmpty(params.get("q"))) {
			place = parseRouteSpot(Uri.decode(params.get("q")));
		}
		// Coordinates inside q win over the position before '?', e.g. geo:0,0?q=35.0,139.5(Cafe)
		// shows 35.0,139.5. The leading position wins only over a name-only q, and a name becomes
		// a freeword search only when neither part gives coordinates.
		if (place != null && place.getSpotLocation() != null) {
			return GoogleMapsIntentParser.buildLocationPath(place.getSpotLocation().getLatitudeMillSec(), place
					.getSpotLocation().getLongitudeMillSec());
		}

		if (loc != null) {
			return GoogleMapsIntentParser.buildLocationPath(loc.getLatitudeMillSec(), loc.getLongitudeMillSec());
		} else if (place != null && place.getSpotName() != null) {
			return GoogleMapsIntentParser.buildFreewordPath(Uri.encode(place.getSpotName()));
		}
		return null;
	}

	/**
	 * google.navigation:...
	 */
	private final static String parseGoogleNavigation(Context context, Map<String, String> params) {
		// Always yields a route map with no origin: to q's coordinates when present, else to the
		// ll coordinates; context is not used.
		NTRouteSpot dest = null;
		NTGeoLocation llLocation = null;
		if (!TextUtils.isEmpty(params.get("q"))) {
			dest = parseRouteSpot(Uri.decode(params.get("q")));
		}
		if (dest != null && dest.getSpotLocation() != null) {
			return GoogleMapsIntentParser.buildRouteMapPath(null, dest);
		} else if (!TextUtils.isEmpty(params.get("ll"))) {
			llLocation = parseLatLng(params.get("ll"));
		}

		if (llLocation != null) {
			// dest is still null when q was empty; when q held only a name, that spot is reused,
			// so q=Station&ll=35.0,139.5 routes to those coordinates labelled Station.
			if (dest == null) {
				dest = new NTRouteSpot();
			}
			dest.setLocation(new NTRouteSpotLocation(llLocation));
			return GoogleMapsIntentParser.buildRouteMapPath(null, dest);
		}
		return null;
	}

	private static NTGeoLocation parseLatLng(String latlng) {
		double lat;
		double lon;
		int latm = 0;
		int lonm = 0;
		if (!TextUtils.isEmpty(latlng)) {
			// Splits at the first comma; the rest must parse as one double, so "35.0,139.5,10"
			// throws inside parseDouble and ends as null.
			int idx = latlng.indexOf(",");
			if (idx == -1) {
				return null;
			}
			String latstr = latlng.substring(0, idx);
			String lonstr = latlng.substring(idx + 1, latlng.length());
			try {
				lat = Double.parseDouble(latstr);
				lon = Double.parseDouble(lonstr);
				// Degrees times 3,600,000 gives milliseconds of arc, truncated toward zero by
				// intValue(): 35.0 becomes 126000000 and 139.5 becomes 502200000.
				lonm = Double.valueOf(lon * 3600000).intValue();
				latm = Double.valueOf(lat * 3600000).intValue();
				// A zero on either axis is taken as no position, so "0,0" returns null, as does
				// any value within one millisecond of the equator or the prime meridian.
				if (lonm == 0 || latm == 0) {
					return null;
				}
				// Callers receive the result of NTLocationUtil.changedLocationTokyo, not the raw
				// parsed values.
				return NTLocationUtil.changedLocationTokyo(new NTGeoLocation(latm, lonm));
			} catch (NumberFormatException e) {
			}
		}
		return null;
	}

	/**
	 * Recognises three shapes and always returns a spot, possibly with neither name nor location;
	 * the caller must pass a non-null string.
	 */
	private static NTRouteSpot parseRouteSpot(String locationStr) {
		NTGeoLocation loc = null;
		String name = null;
		if (locationStr.contains("(") && locationStr.contains(")")) {
			int begin = locationStr.indexOf('(');
			int last = locationStr.indexOf(')');
			name = locationStr.substring(begin + 1, last);
			// For "35.0,139.5(Cafe)" the name is "Cafe" and the text before '(' is parsed as
			// coordinates; unlike the plain-name branch, this name is not run through Uri.decode.
			loc = parseLatLng(locationStr.substring(0, begin));
		} else if (locationStr.contains(",") && locationStr.contains(".")) {
			loc = parseLatLng(locationStr);
		} else {
			name = Uri.decode(locationStr);
		}

		NTRouteSpot spot = new NTRouteSpot();
		spot.setSpotName(name);
		if (loc != null) {
			NTRouteSpotLocation spotLocation = new NTRouteSpotLocation(loc);
			spot.setLocation(spotLocation);
		}
		return spot;
	}

	public final static String resolveIntentUrl(Context context, Intent template) {
		String strLatLon = null;

		// The position is read from the decoded data string, but a query written with a plain '?'
		// is split on the raw one and each value decoded after, so encoded "&" or "=" stay inside
		// their values.
		String intentUri = Uri.decode(template.getDataString());
		String scheme = template.getScheme();
		// An empty decoded data string leaves nothing to parse.
		if (TextUtils.isEmpty(intentUri)) {
			return null;
		}
		String uri = null;
		int index = intentUri.indexOf('?');
		// google.navigation writes its query straight after the ':' ("google.navigation:q=...").
		if (index == -1 && "google.navigation".equals(scheme) && intentUri.contains("=")) {
			index = intentUri.indexOf(':');
		}
		// With no query, the text after ':' must be "lat,lon": geo:35.0,139.5 returns the map path
		// at once, and anything that fails to parse returns null.
		if (index == -1) {
			uri = intentUri.substring(intentUri.indexOf(':') + 1, intentUri.length());
			NTGeoLocation loc = parseLatLng(uri);
			if (loc == null) {
				return null;
			}
			strLatLon = GoogleMapsIntentParser.buildLocationPath(loc.getLatitudeMillSec(), loc.getLongitudeMillSec());
		} else {
			int rawIndex = template.getDataString().indexOf('?');
			// For google.navigation:q=... there is no raw '?', so the decoded text after ':'
			// serves as the query.
			uri = rawIndex == -1 ? intentUri.substring(index + 1, intentUri.length()) : template.getDataString().substring(rawIndex + 1);
		}

		// strLatLon is set only on the no-query branch, which has already returned if parsing
		// failed.
		if (strLatLon != null) {
			return strLatLon;
		}

		//querystring 以降を key=value で分解
		Map<String, String> params = parseQueryParams(uri.split("&"));

		// Scheme is tested before host, so geo and google.navigation intents never reach the host
		// checks.
		if ("geo".equals(scheme)) {
			return parseGeoUri(intentUri, params);
		} else if ("google.navigation".equals(scheme)) {
			return parseGoogleNavigation(context, params);
		}
		// Only these two exact host names are handled; any other host, or an intent with no host,
		// returns null.
		String host = template.getData().getHost();
		if ("maps.google.com".equals(host)) {
			return parseMapsComDirections(params);
		} else if ("maps.google.co.jp".equals(host)) {
			return parseMapsCoQuery(params);
		}

		return null;
	}

	public static String buildKeywordQuery(String keyword) {
		return "keyword=" + keyword.replaceAll("http.*", "").replaceAll("\n", "");
	}
}
