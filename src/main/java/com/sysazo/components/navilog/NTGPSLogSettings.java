/*
 * Mutable holder for GPS log settings; the controller and the service read and write its public
 * fields directly.
 */
package com.sysazo.components.navilog;

import com.sysazo.components.navilog.internal.http.HeaderData;
import com.sysazo.components.navilog.internal.http.HttpRequestTask;

import java.util.ArrayList;

/**
 * GPSログの設定情報管理クラス
 */
public class NTGPSLogSettings {

    /**
     * 移動時の端末の状態
     */
    public NTGPSLogInformationUtils.Transportation transportation;

    /**
     * 測地系の値
     */
    public NTGPSLogDefinition.Datum datum;

    /**
     * 最短ログ送信間隔 単位：ミリ秒
     */
    public int minInterval;

    /**
     * 最長ログ送信間隔 単位：ミリ秒
     */
    public int maxInterval;

    /**
     * ユーザーエージェント情報
     */
    public String userAgent;

    /**
     * 送信に使用するヘッダのリスト
     */
    public ArrayList<HeaderData> headers;

    /**
     * 送信するヘッダ情報を提供する{@link HeaderDataProvider}
     */
    public HeaderDataProvider headerSource;

    /**
     * 接続タイムアウト設定
     */
    public HttpRequestTask.TimeoutConfig timeouts;

    /**
     * Defaults to false and is carried across by copyFrom.
     */
    public boolean enabled;

    /**
     * コンストラクタ
     */
    public NTGPSLogSettings() {
        // Defaults are car transportation, Tokyo datum, a 1 s minimum and 300 s maximum interval,
        // an empty user agent and header list, no header provider, and 60 s connect and read
        // timeouts.
        this.transportation = NTGPSLogInformationUtils.Transportation.CAR;
        this.datum = NTGPSLogDefinition.Datum.TOKYO;
        this.minInterval = 1 * 1000;
        this.maxInterval = 300 * 1000;
        this.userAgent = "";
        this.headers = new ArrayList<>();
        this.timeouts = new HttpRequestTask.TimeoutConfig() {
            @Override
            public int connectTimeout() {
                return 60 * 1000;
            }

            @Override
            public int readTimeout() {
                return 60 * 1000;
            }
        };
    }

    /**
     * 設定をコピー
     */
    public void copyFrom(NTGPSLogSettings from) {
        this.transportation = from.transportation;
        this.datum = from.datum;
        this.minInterval = from.minInterval;
        this.maxInterval = from.maxInterval;
        this.userAgent = from.userAgent;

        // The header list and provider are shared, not duplicated, so both objects see later
        // changes to them. Timeouts are not copied, and the target keeps its own.
        this.headers = from.headers;
        this.headerSource = from.headerSource;

        this.enabled = from.enabled;
    }
}
