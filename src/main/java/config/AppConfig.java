package config;

import app.launch.TutorialConfig;

import com.sysazo.util.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's remotely switchable settings (new flows, tutorial type), read by key. No remote
 * config service is built into this app, so a key has a value only where the app stores one
 * (the tutorial type: the tutorials in use, TutorialConfig.tutorialTypes); otherwise a string
 * reads "" and a switch reads off, so a new flow stays off by default.
 */
public class AppConfig {

    private static final Map<String, String> values = new ConcurrentHashMap<>();

    static {
        values.put("enable_tutorial_type", StringUtils.join(TutorialConfig.tutorialTypes, "."));
    }

    public static String getString(String key) {
        String value = key == null ? null : values.get(key);
        return value == null ? "" : value;
    }

    /** "true" (any case) or "1" count as on. */
    public static boolean getBoolean(String key) {
        String value = getString(key);
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public static boolean isEnabled(String key) {
        return getBoolean(key);
    }
}
