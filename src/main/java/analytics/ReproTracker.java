/*
 * Gives static access to the Repro SDK. Most methods forward their arguments unchanged to the
 * matching Repro call, covering push registration, typed user profile values, event tracking and
 * WebView tracking. setup starts the SDK with an app id, and setUserId derives the user ID from
 * the device UUID.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.repro.android.Repro;

import java.util.Date;

import com.sysazo.uuid.UuidManager;

/**
 * リプロ解析設定
 *
 */
public class ReproTracker {
	
	public static void enablePushNotification() {
		Repro.enablePushNotification();
	}
	public static void setDateProfile(String key, Date value) {
		Repro.setDateUserProfile(key, value);
	}
	public static void setDoubleProfile(String key, double value) {
		Repro.setDoubleUserProfile(key, value);
	}
	public static void setIntProfile(String key, int value) {
		Repro.setIntUserProfile(key, value);
	}
	public static void setPushRegistrationId(String registrationID) {
		Repro.setPushRegistrationID(registrationID);
	}
	public static void setStringProfile(String key, String value) {
		Repro.setStringUserProfile(key, value);
	}
	public static void setUserId(final Context context) {
		// The user ID is the UUID that UuidManager returns for the key "DKS".
		String uuid = UuidManager.getUuid(context, "DKS");
		Repro.setUserID(uuid);
	}
	public static void setup(final Application application) {
		String appId = "YOUR_REPRO_APP_ID";
		
		// Starts Repro for this application with the app id above.
		Repro.setup(application, appId);
	}
	
	/**
	 * Passes the WebView and its client together to Repro's WebView tracking.
	 */
	public static void trackWebView(WebView webView, WebViewClient client) {
		Repro.startWebViewTracking(webView, client);
	}
	public static void trackEvent(String event) {
		Repro.track(event);
	}
}
