package app.cookies;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's own cookies ("ntcookie") for its service domains, kept in preferences by domain.
 * A cookie stands until its expiry ("forever" or none: it never expires); an expiry in the past
 * removes it. A cookie of a domain is sent to that host and to its sub-domains.
 */
public class CookieStore {

    private static final String PREF_NAME = "app_cookies";
    private static final String KEY_VALUE = "value";
    private static final String KEY_EXPIRES = "expires";
    private static final long NEVER = Long.MAX_VALUE;

    private final SharedPreferences prefs;

    public CookieStore(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Stores one cookie of the URL's host; expires is "forever" or an HTTP date. */
    public synchronized void setCookie(String url, String name, String value, String expires) {
        put(hostOf(url), name, value, parseExpires(expires));
    }

    public void set(String url, String name, String value, String expires) {
        setCookie(url, name, value, expires);
    }

    /**
     * Stores the cookie of a Set-Cookie value ("name=value; expires=...; max-age=...;
     * domain=..."). A domain attribute widens the cookie to that domain when the URL's host lies within it.
     */
    public synchronized void saveCookie(String url, String setCookie) {
        if (TextUtils.isEmpty(setCookie)) {
            return;
        }
        String[] parts = setCookie.split(";");
        int eq = parts[0].indexOf('=');
        if (eq <= 0) {
            return;
        }
        String name = parts[0].substring(0, eq).trim();
        String value = parts[0].substring(eq + 1).trim();
        String domain = hostOf(url);
        long expires = NEVER;
        for (int i = 1; i < parts.length; i++) {
            String attribute = parts[i].trim();
            int aeq = attribute.indexOf('=');
            String key = (aeq < 0 ? attribute : attribute.substring(0, aeq)).trim().toLowerCase(Locale.US);
            String attrValue = aeq < 0 ? "" : attribute.substring(aeq + 1).trim();
            if (key.equals("max-age")) {
                try {
                    expires = System.currentTimeMillis() + Long.parseLong(attrValue) * 1000L;
                } catch (NumberFormatException ignored) {
                    // an unreadable max-age leaves the cookie without expiry
                }
            } else if (key.equals("expires") && expires == NEVER) {
                expires = parseExpires(attrValue);
            } else if (key.equals("domain") && !attrValue.isEmpty()) {
                String wider = (attrValue.startsWith(".") ? attrValue.substring(1) : attrValue).toLowerCase(Locale.US);
                if (domain.equals(wider) || domain.endsWith("." + wider)) {
                    domain = wider;
                }
            }
        }
        put(domain.toLowerCase(Locale.US), name, value, expires);
    }

    public void addCookie(String url, String setCookie) {
        saveCookie(url, setCookie);
    }

    /** The value of the named cookie for the URL, or null when there is none (or it expired). */
    public synchronized String get(String url, String name) {
        for (JSONObject cookies : matching(hostOf(url))) {
            JSONObject cookie = cookies.optJSONObject(name);
            if (cookie != null && !isExpired(cookie)) {
                return cookie.optString(KEY_VALUE);
            }
        }
        return null;
    }

    /** The Cookie header for the URL ("a=1; b=2"), or null when no cookie applies. */
    public synchronized String getCookie(String url) {
        StringBuilder header = new StringBuilder();
        for (JSONObject cookies : matching(hostOf(url))) {
            Iterator<String> names = cookies.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject cookie = cookies.optJSONObject(name);
                if (cookie == null || isExpired(cookie)) {
                    continue;
                }
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(name).append('=').append(cookie.optString(KEY_VALUE));
            }
        }
        return header.length() == 0 ? null : header.toString();
    }

    private void put(String domain, String name, String value, long expires) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(name)) {
            return;
        }
        JSONObject cookies = load(domain);
        try {
            if (expires <= System.currentTimeMillis()) {
                cookies.remove(name);
            } else {
                cookies.put(name, new JSONObject().put(KEY_VALUE, value).put(KEY_EXPIRES, expires));
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(domain, cookies.toString()).apply();
    }

    private JSONObject load(String domain) {
        try {
            return new JSONObject(prefs.getString(domain, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The cookies of the host's own domain first, then those of its parent domains. */
    private List<JSONObject> matching(String host) {
        List<JSONObject> result = new ArrayList<>();
        if (TextUtils.isEmpty(host)) {
            return result;
        }
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String domain = entry.getKey();
            if (host.equals(domain) || host.endsWith("." + domain)) {
                JSONObject cookies = load(domain);
                if (host.equals(domain)) {
                    result.add(0, cookies);
                } else {
                    result.add(cookies);
                }
            }
        }
        return result;
    }

    private static boolean isExpired(JSONObject cookie) {
        return cookie.optLong(KEY_EXPIRES, NEVER) <= System.currentTimeMillis();
    }

    private static String hostOf(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host.toLowerCase(Locale.US);
    }

    private static long parseExpires(String expires) {
        if (TextUtils.isEmpty(expires) || "forever".equalsIgnoreCase(expires)) {
            return NEVER;
        }
        String[] formats = {"EEE, dd-MMM-yyyy HH:mm:ss zzz", "EEE, dd MMM yyyy HH:mm:ss zzz"};
        for (String format : formats) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(expires).getTime();
            } catch (ParseException ignored) {
                // try the next date form
            }
        }
        return NEVER;
    }
}
