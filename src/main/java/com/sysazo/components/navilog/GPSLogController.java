/*
 * Applies a GPS log configuration to the inherited log manager, and turns logging on or off,
 * sending stored logs when logging is switched off with a send request. applySettings copies the
 * given values into the instance's own settings object. It then hands the device, position and
 * location types, datum, intervals, timeouts and a request configurator to the manager. The
 * configurator keeps a reference to that settings object, so headers are read when each connection
 * is configured, not when the settings are applied.
 */
package com.sysazo.components.navilog;

import android.app.Service;
import android.content.Context;

import common.Logger;
import com.sysazo.components.navilog.internal.http.HeaderData;
import com.sysazo.components.navilog.internal.http.HttpRequestTask;

import java.util.ArrayList;

/**
 * GPSログ取得サービスを制御するクラス
 */
final class GPSLogController extends GpsLogManager {

    /**
     * アプリケーションのコンテキスト
     */
    private final Context appContext;
    /**
     * GPSLog設定
     */
    private final NTGPSLogSettings settings;

    /**
     * コンストラクタ.
     */
    public GPSLogController(final Service service) {
        super(service.getApplication());
        settings = new NTGPSLogSettings();
        appContext = service.getApplicationContext();
    }

    /**
     * ログに必要な設定値を適用します。
     */
    public void applySettings(final NTGPSLogSettings settings,
                              final NTGPSLogDefinition.DeviceType deviceType, final short positionType,
                              final NTGPSLogDefinition.LocationType locationType) {
        Logger.debug(GPSLogController.class.getSimpleName(), "setSettingValue");

        setDeviceType(deviceType);

        setPositionType(positionType);

        setLocationType(locationType);

        // When the caller passes the object returned by getSettings, as the service does, this
        // copies the object onto itself and changes nothing. copyFrom leaves timeouts untouched,
        // so the timeouts used below stay the ones created in this object's constructor.
        this.settings.copyFrom(settings);

        setBaseUrl(this.settings.userAgent);
        setConnectionParams(createLogTask(this.settings));
        setConnectionConfig(this.settings.timeouts);

        // 測地系
        setDatum(this.settings.datum);

        // minInterval feeds the interval time and maxInterval feeds the send interval; the service
        // clamps only maxInterval.
        setIntervalTime(this.settings.minInterval);

        setSendIntervalMs(this.settings.maxInterval);
    }

    /**
     * ログ取得機能を有効化/無効化します。
     *
     * @param isEnable     有効にするかどうか {@code true}: 有効にする/
     *                     {@code false}: 無効にする
     * @param isSendSubmit ログの削除如何 {@code true}: ログを送信する/
     *                     {@code false}: ログを送信しない
     */
    public void setEnabled(final boolean isEnable, final boolean isSendSubmit) {
        Logger.debug("GPSLogController", "setEnableGPSLog: " + isEnable + "," + isSendSubmit);

        // The enabled state is switched before any send, so a disabling call with a send request
        // flushes logs only after logging has been turned off.
        super.setEnabled(isEnable);

        // ログが無効化されたタイミングで送信
        if (!isEnable && isSendSubmit) {
            sendLogs();
        }
    }

    /**
     * GPSLog設定取得
     *
     * @return GPSLog設定
     */
    public NTGPSLogSettings getSettings() {
        return settings;
    }

    private HttpRequestTask.ConnectionConfigurator createLogTask(final NTGPSLogSettings settings) {
        return new HttpRequestTask.ConnectionConfigurator() {
            @Override
            protected void onConfigure() {
                if (settings == null) {
                    return;
                }
                // ヘッダ情報
                if (settings.headers != null) {
                    // Fixed headers from the settings are applied first, then those from the
                    // provider. The provider is asked again, with the application context, on
                    // every configuration, and a null list from it adds nothing.
                    for (HeaderData data : settings.headers) {
                        setProperty(data.getName(), data.getValue());
                    }
                }
                // 取得用コールバックが存在する場合
                if (settings.headerSource != null) {
                    ArrayList<HeaderData> additionalHeaders =
                            settings.headerSource.loadHeaderData(appContext);
                    if (additionalHeaders != null) {
                        for (HeaderData data : additionalHeaders) {
                            setProperty(data.getName(), data.getValue());
                        }
                    }
                }
            }
        };
    }
}
