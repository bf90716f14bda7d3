/*
 * Static wrapper around a single FirebaseAnalytics instance that sends AnalyticsEventSet events,
 * raw Bundles and user properties. init must run before any other method, because they all use the
 * field it sets. logEvent converts an event's params into a Bundle and delegates to
 * logEventBundle, which checks the param count, adds a timestamp and sends. Every method catches
 * its exceptions and only logs them, so callers never see failures.
 */
package com.sysazo.firebase.common.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.core.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Google Analytics送信処理のクラス.
 */
public class AnalyticsLogger {

    private static final String TAG = "a";
    /**
     * Shared by all static methods and assigned only by init.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * アナリティクスSDK初期化処理.
     *
     * @param application アプリケーションインスタンス
     */
    public static void init(Application application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    /**
     * イベント送信処理.
     * <pre>
     * イベント送信の例
     * AnalyticsLogger.logEvent(new AnalyticsEventSet.InfoChangeEvent("ondu"));
     * </pre>
     *
     * @param event ログイベントParams
     */
    public static <T extends AnalyticsEventSet> void logEvent(@NonNull T event) {
        // The bundle stays null only if construction itself throws; logEventBundle then
        // substitutes an empty one.
        Bundle bundle = null;
        try {
            bundle = new Bundle();
            for (Pair<String, ?> param : event.params) {
                // Booleans become strings, and values of any other type, such as Integer, are
                // skipped without a log.
                if (param.second instanceof String) bundle.putString(param.first, (String) param.second);
                else if (param.second instanceof Boolean) bundle.putString(param.first, param.second.toString());
                else if (param.second instanceof Long) bundle.putLong(param.first, (Long) param.second);
                else if (param.second instanceof Double) bundle.putDouble(param.first, (Double) param.second);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        AnalyticsLogger.logEventBundle(event.eventName, bundle);
    }

    /**
     * イベント送信処理.
     *
     * @param eventName イベント名
     * @param params    追加データ
     */
    public static void logEventBundle(
            @NonNull
            @Size(min = 1, max = 40)
                    String eventName,
            @Nullable Bundle params) {
        try {
            if (params == null) params = new Bundle();
            else if (params.size() > 24) {
                Log.d(TAG, "params is too match, until 24 !");
                return;
            }
            // SDK 側で手動 timestamp 生成する
            params.putLong("timestamp", System.currentTimeMillis());
            firebaseAnalytics.logEvent(eventName, params);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * カスタムユーザープロパティ更新処理.
     *
     * @param name  プロパティ名
     * @param value プロパティの値
     */
    public static void setUserProperty(
            @NonNull @Size(min = 1, max = 24) String name,
            @Nullable @Size(max = 36) String value) {
        try {
            // A null value is passed straight to the SDK.
            firebaseAnalytics.setUserProperty(name, value);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

}
