/*
 * Wraps the Adjust SDK in static calls. initialize builds an AdjustConfig for the production
 * environment and passes it to Adjust.onCreate, and onResume and onPause forward lifecycle events.
 * getAdjustId returns Adjust.getAdid, and attachJsBridge lets page JavaScript reach a bridge
 * object.
 */
package analytics;

import android.app.Application;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

/**
 * adjustによる広告効果測定のフロー
 *
 */
public class AdjustTracker {
	public static String getAdjustId() {
		return Adjust.getAdid();
	}

	public static void initialize(Application application) {
		String appToken = "YOUR_ADJUST_APP_TOKEN";

		String environment = "production";

		AdjustConfig config = new AdjustConfig(application, appToken, environment);
		Adjust.onCreate(config);
	}

	public static void onResume() {
		Adjust.onResume();
	}

	public static void onPause() {
		Adjust.onPause();
	}

	/**
	 * JSでのイベント取得の為、WebViewを登録する
	 * 
	 * @param contentWebView
	 *            WebView
	 */
	public static void attachJsBridge(WebView contentWebView) {
		// A null WebView is ignored, so callers need not check first.
		if (contentWebView == null) {
			return;
		}
		webbridge.AnnotationItem bridge = new webbridge.AnnotationItem();
		// Page scripts reach the bridge object under the name DriveAdjustBridge.
		contentWebView.addJavascriptInterface(bridge, "DriveAdjustBridge");
	}
}
