/*
 * Android bound service that gives clients in the same process control over GPS logging through
 * LocalBinder. The setters edit the controller's settings object in place and reapply it with
 * fixed device, position and location types; header and transportation changes are refused while
 * logging is enabled. Location records posted by sendSettings are handled on a dedicated
 * HandlerThread, where each one gets a log type and is passed to the controller. onCreate builds
 * the controller before the handler. onDestroy stops and joins the thread before releasing the
 * controller, so no message is handled after release.
 */
package com.sysazo.components.navilog;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.sysazo.components.navilog.internal.http.HeaderData;

import java.util.ArrayList;

import services.GpsLogService;

/**
 * GPSログを取得するサービス
 */
public class NTGPSLogService extends Service implements GpsLogService {

    private GPSLogController controller;

    private final IBinder binder = new LocalBinder();

    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * The ordinals double as Message.what codes, so reordering the constants changes which branch
     * a posted message takes.
     */
    private enum HandleMessageType {

        /** Enable/Disable GPS logging. */
        GPSLOG_ENABLE,

        /** Sets logger properties. */
        GPSLOG_SET
    }

    /**
     * Binder to communicate with the {@link NTGPSLogService}.
     */
    public class LocalBinder extends Binder {

        public NTGPSLogService getService() {
            return NTGPSLogService.this;
        }
    }

    private void initHandler() {
        // ロガー専用のスレッドを用意します
        handlerThread = new HandlerThread(GPSLogController.class.getName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // what holds an ordinal from HandleMessageType; a value outside the enum range
                // throws ArrayIndexOutOfBoundsException on the logger thread.
                HandleMessageType type = HandleMessageType.values()[msg.what];
                switch (type) {
                    case GPSLOG_ENABLE:
                        // An arg1 of 0 enables logging and an arg2 of 0 requests sending; any
                        // non-zero value means the opposite.
                        controller.setEnabled(msg.arg1 == 0, msg.arg2 == 0);
                        break;
                    case GPSLOG_SET:
                        final GpsLogRecord record = (GpsLogRecord) msg.obj;
                        // Valid records take the log type from their own transportation, passing
                        // true. Invalid ones fall back to the configured transportation read at
                        // handling time, passing false.
                        if (record.valid) {
                            record.logType = NTGPSLogInformationUtils.toLogType(
                                    record.transportation, true);
                        } else {
                            record.logType = NTGPSLogInformationUtils.toLogType(
                                    controller.getSettings().transportation, false);
                        }
                        controller.recordLocation(record);
                        break;
                }
            }
        };
    }

    /**
     * ロギング間隔を設定します
     *
     * @param intervalSec ロギング間隔(秒)
     */
    public void setLogInterval(final int intervalSec) {
        NTGPSLogSettings settings = controller.getSettings();

        int interval = intervalSec;
        // 最大1時間最小15秒で設定
        if (interval > 3600) {
            interval = 3600;
        } else if (interval < 15) {
            interval = 15;
        }
        settings.maxInterval = interval * 1000;

        controller.applySettings(settings, NTGPSLogDefinition.DeviceType.SP_COMPONENT,
                NTGPSLogDefinition.PositionType.UNKNOWN.getCode(),
                NTGPSLogDefinition.LocationType.UNKNOWN);
    }

    /**
     * ロギング情報を送信する間隔を設定します
     *
     * @param intervalSec 送信する間隔(秒)
     */
    public void setSendInterval(final int intervalSec) {
        NTGPSLogSettings settings = controller.getSettings();
        // There is no clamp here, and the seconds-to-milliseconds product uses int arithmetic, so
        // values above 2147483 seconds wrap.
        settings.minInterval = intervalSec * 1000;
        controller.applySettings(settings, NTGPSLogDefinition.DeviceType.SP_COMPONENT,
                NTGPSLogDefinition.PositionType.UNKNOWN.getCode(),
                NTGPSLogDefinition.LocationType.UNKNOWN);
    }

    /**
     * ロギングの交通手段を設定します
     *
     * @param transportation 交通手段
     */
    public boolean setTransportation(final NTGPSLogInformationUtils.Transportation transportation) {
        // Refused while logging is enabled; the caller gets false and the settings stay as they
        // were.
        if (controller.isEnabled()) {
            return false;
        }
        NTGPSLogSettings settings = controller.getSettings();
        settings.transportation = transportation;
        controller.applySettings(settings, NTGPSLogDefinition.DeviceType.SP_COMPONENT,
                NTGPSLogDefinition.PositionType.UNKNOWN.getCode(),
                NTGPSLogDefinition.LocationType.UNKNOWN);
        return true;
    }

    /**
     * ヘッダデータのセットを設定します
     *
     * @param headers       ヘッダーデータ
     * @param headerSource  ヘッダーデータの提供者
     * @param userAgent     ユーザーエージェント
     * @return 設定の成否
     */
    public boolean setHeaders(final ArrayList<HeaderData> headers,
                              final HeaderDataProvider headerSource,
                              final String userAgent) {
        // Same rule as setTransportation. The header list and provider are stored by reference, so
        // later changes to the caller's list show up in later requests.
        if (controller.isEnabled()) {
            return false;
        }
        NTGPSLogSettings settings = controller.getSettings();
        settings.headers = headers;
        settings.headerSource = headerSource;
        settings.userAgent = userAgent;
        controller.applySettings(settings, NTGPSLogDefinition.DeviceType.SP_COMPONENT,
                NTGPSLogDefinition.PositionType.UNKNOWN.getCode(),
                NTGPSLogDefinition.LocationType.UNKNOWN);
        return true;
    }

    /**
     * GPSLogを開始します
     */
    public void startGpsLogAndSending() {
        // ログが有効化されているかチェック
        if (controller.isEnabled()) {
            return;
        }
        // ロガーを有効にします
        controller.setEnabled(true, false);
        // ログの送信を開始します
        if (!controller.sendLogs()) {
            // The timer starts only when the immediate send reports false; when the send reports
            // true, the timer is not started here.
            controller.startTimer();
        }
    }

    /**
     * GPSLogを終了します
     */
    public void stop() {
        // ログが有効になっているかチェック
        if (!controller.isEnabled()) {
            return;
        }
        // ログの送信を停止します
        controller.stopTimer();
        // ロガーを無効にします
        controller.setEnabled(false, true);
    }

    /**
     * GPSログ設定を送信します
     *
     * @param record ログ設定
     */
    public void sendSettings(final GpsLogRecord record) {
        // ログが有効になっているかチェック
        if (!controller.isEnabled()) {
            // Records that arrive while logging is disabled are dropped, not queued.
            return;
        }
        // ログ設定を送信します
        handler.obtainMessage(HandleMessageType.GPSLOG_SET.ordinal(), record).sendToTarget();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(final Intent intent) {
        // Only an Intent whose action is the GpsLogService interface name gets the binder; any
        // other bind request receives null.
        if (GpsLogService.class.getName().equals(intent.getAction())) {
            return binder;
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
        controller = new GPSLogController(this);
        initHandler();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit discards pending messages and join waits for the message in progress, so the
        // controller is released only after the logger thread has finished. An interrupt during
        // the wait is re-asserted, and the release still goes ahead.
        handlerThread.quit();
        try {
            handlerThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

}
