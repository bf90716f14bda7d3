/*
 * Stores navigation-service settings as boxed values in one string-keyed map, with typed setters
 * and getters that all go through four generic set helpers and four get helpers. Construction
 * either adopts the map returned by the onLoadSetting hook or fills defaults and then calls the
 * abstract onInitialize so a subclass can override them. A setter tells the registered
 * SettingListener only when a key that already exists gets a different value; the first write of a
 * key is silent. The map alone is written and read as one Java-serialized object by saveSetting
 * and loadSetting, and validate checks which values must be present for the chosen line mode and
 * the enabled features. Web requests use a RequestConfig whose base URL and headers are re-read
 * from createServerUrl and getWebHeaders on every call, and the listener may supply the header
 * map.
 */
package com.sysazo.libra.core;

import android.content.Context;

import app.http.RequestConfig;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.facade.factory.NTGeneralizedComponentFactory;
import com.sysazo.components.navilog.NTGPSLogInformationUtils;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.guidance.NTMediaLoaderConfig;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.components.routesearch.search.NTTransportType;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.libra.exception.LibraIllegalSettingException;
import logging.AppLog;
import util.EventPayloads;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement onInitialize and isPositioning2, and may override onLoadSetting and
 * the createServerUrl, createDownloadShapeUrl and createDownloadSpotListUrl hooks; everything else
 * is shared state in this base class.
 */
public abstract class LibraServiceSetting implements Serializable {

    private static final long serialVersionUID = -2744926486316900844L;

    /**
     * ガイドイメージ解像度
     */
    public static final String GUIDANCE_IMAGE_RESOLUTION_VGA = "VGA";

    /**
     * ログタグ
     */
    private static final String Tag = LibraService.GetLogTag(LibraServiceSetting.class);

    /**
     * 逸脱検知周期の初期値
     */
    private static final int DEFAULT_ROUTE_CHECK_CYCLE = 300;

    /**
     * GPSログの送信間隔の初期値
     */
    public static final int DefaultGpsLogUploadInterval = 300;

    /**
     * 再ルート確認モード
     */
    public static final int RerouteModeConfirmation = -1;

    /**
     * 自動再ルートモード
     */
    public static final int RerouteModeAuto = 0;

    /**
     * 接続モード用設定
     */
    public static enum LineMode {
        /**
         * Non is the initial value written by initialize, and validate rejects it, so a subclass
         * or caller must choose another mode before validation passes.
         */
        Non, Offline, Online, Smartline
    }

    /**
     * These strings are the keys of the value map and of any map written by saveSetting, so
     * renaming one leaves values saved under the old string unreadable; several differ from the
     * constant name, e.g. ConnectionLineMode is stored as "OperationMode" and GpsLogUploadEnable
     * as "GpsLogUpdateEnable".
     */
    private static final String RequestProcDetailMap = "RequestProcDetailMap";
    private static final String RerouteCheck = "RerouteCheck";
    private static final String RerouteMode = "RerouteMode";
    private static final String DiagnosticMode = "DiagnosticMode";
    private static final String TtsEnable = "TtsEnable";
    private static final String RouteCheckCycle = "RouteCheckCycle";
    private static final String ConnectionLineMode = "OperationMode";
    private static final String RouteSimulate = "RouteSimulate";
    private static final String RouteSimulatePauseTracking = "RouteSimulatePauseTracking";
    private static final String Datum = "Datum";
    private static final String TransportType = "TransportType";
    private static final String GuideLanguage = "GuideLanguage";
    private static final String GpsLogUploadEnable = "GpsLogUpdateEnable";
    private static final String GpsLogUploadUrl = "GpsLogUpdateUrl";
    private static final String GpsLogSendInterval = "GpsLogSendInterval";
    private static final String GpsLogStoreInterval = "GpsLogStoreInterval";
    private static final String GpsLogTransportation = "GpsLogTransportation";
    private static final String RouteCacheUsed = "RouteCacheUsed";
    private static final String CacheSize = "CacheSize";
    private static final String WeatherGuide = "WeatherGuide";
    private static final String FollowRoadNavigation = "FollowRoadNavigation";
    private static final String BaseUrl = "BaseUrl";
    private static final String TtsRequestUrl = "TtsRequestUrl";
    private static final String ArchivePath = "ArchivePath";
    private static final String CachePath = "CachePath";
    private static final String WeatherGuideRequestUrl = "WeatherGuideRequestUrl";
    private static final String DownloadShapeUrl = "DownloadShapeUrl";
    private static final String DownloadSpotListUrl = "DownloadSpotListUrl";
    private static final String TtsDatabaseUpdateEnable = "TtsDatabaseUpdateEnable";
    private static final String TtsDatabaseType = "TtsDatabaseType";
    private static final String WeatherGuidanceType = "WeatherGuidanceType";
    private static final String MFormatCacheRatio = "MFormatCacheRatio";
    private static final String VFormatCacheRatio = "VFormatCacheRatio";
    private static final String TTSEncodeType = "TTSEncodeType";
    private static final String GuideImageResolution = "GuideImageResolution";
    private static final String GuideImageFormat = "GuideImageFormat";
    private static final String AutoGuidanceRouteDestroy = "AutoGuidanceRouteDestroy";
    private static final String ContinueNaviWhenRerouteError = "ContinueNaviWhenRerouteError";

    /**
     * WEBヘッダ情報：NTJ仕様のユニークID
     */
    public static final String WEB_HEADER_NTJ_UNIQUE_ID = "x-ntj-uid";
    /**
     * WEBヘッダ情報：画面解像度
     */
    public static final String WEB_HEADER_DENSITY = "x-up-devcap-density";
    /**
     * WEBヘッダ情報：プロダクト名
     */
    public static final String WEB_HEADER_PRODUCT = "x-up-product";
    /**
     * WEBヘッダ情報：プラットフォーム名
     */
    public static final String WEB_HEADER_PLATFORM = "x-nt-platform";
    /**
     * WEBヘッダ情報：標準地図形式
     */
    public static final String WEB_HEADER_MAP_PATTERN = "x-up-map-pattern";

    /**
     * 設定値保持領域
     */
    private HashMap<String, Object> mValueMap = null;

    /**
     * WEBリクエストヘッダ
     */
    private HashMap<String, String> mWebHeaders = new HashMap<>();

    /**
     * 設定変更通知クラス
     */
    public interface SettingListener {
        /**
         * 設定が変更された時のコールバック.
         *
         * @param setting 設定情報
         */
        void onSettingChanged(LibraServiceSetting setting);

        /**
         * リクエスト直前にWEBヘッダ情報が必要な場合に通知.
         *
         * @param setting WEBヘッダ
         */
        HashMap<String, String> onRequestWebHeaders(HashMap<String, String> setting);
    }

    /**
     * One listener slot; when it is null, setters notify nobody and getWebHeaders returns the
     * stored headers unchanged.
     */
    private SettingListener mListener;
    /**
     * Duplicates are kept, and the list is not part of the value map, so saveSetting does not
     * store it.
     */
    private ArrayList<Integer> mDisableVoiceIdList = new ArrayList<>();
    /**
     * When false, validate returns true without any check; the constructor assigns it only after
     * initialize has run.
     */
    private boolean mEnableValidate = true;
    /**
     * Anonymous config that asks this object again on every call, so later calls to setServerUrl
     * or addWebHeader show up in requests without a new config; setWebRequestConfig replaces it
     * entirely.
     */
    private RequestConfig mWebConfig = new RequestConfig() {
        @Override
        public String getBaseUrl() {
            // Goes through the overridable hook, so a subclass can derive the request base URL
            // from the stored BaseUrl.
            return createServerUrl();
        }

        @Override
        public Map<String, String> getHeaders() {
            // Includes whatever map the listener returns at the moment of the request.
            return getWebHeaders();
        }
    };

    /**
     * Kept outside the value map, so it is neither saved nor restored with the settings.
     */
    private Context mContext;

    /**
     * Delegates with validation enabled.
     */
    public LibraServiceSetting(Context context) {
        this(context, true);
    }

    public LibraServiceSetting(Context context, boolean enableValidate) {
        // Set before initialize so that onLoadSetting and onInitialize overrides can already call
        // getContext.
        mContext = context;
        initialize();
        mEnableValidate = enableValidate;
    }

    /**
     * A non-null result of onLoadSetting is adopted as it is, without defaults and without
     * onInitialize; keys missing from it read as false, 0 or null through the get helpers. The
     * unchecked cast throws ClassCastException at construction if the hook returns something other
     * than a HashMap.
     */
    private void initialize() {
        mValueMap = (HashMap<String, Object>) onLoadSetting();
        if (mValueMap != null) return;

        // Every key below is new to this map, so hasValue is false in each setter and no change
        // notification is attempted; mListener is also still null during construction.
        mValueMap = new HashMap<>();

        setDatum(NTDatum.WGS84);
        setGuideLanguage(NTGuideLanguage.JA_JP);
        setTransportType(NTTransportType.ALL);
        setGpsLogSendInterval(DefaultGpsLogUploadInterval);
        setRouteCheck(true);
        setRouteCheckCycle(DEFAULT_ROUTE_CHECK_CYCLE);
        setRouteSimulatePauseTracking(false);
        setFollowRoadNavigation(false);
        setDiagnosticMode(true);
        setConnectionLineMode(LineMode.Non);
        setRouteCache(false);
        setWeatherGuideEnable(false);
        // A null URL is skipped by setWeatherGuideSetting, so WeatherGuideRequestUrl stays absent
        // and only the guidance type NONE is stored.
        setWeatherGuideSetting(null, NTWeatherGuidanceType.NONE);
        setMFormatCacheRatio(Integer.MAX_VALUE);
        setVFormatCacheRatio(Integer.MAX_VALUE);
        setTTSEncodeType(NTMediaLoaderConfig.TTSEncode.TTS_ENCODE_MP3);
        setGuideImageResolution(LibraServiceSetting.GUIDANCE_IMAGE_RESOLUTION_VGA);
        setGuideImageFormat(NTMediaLoaderConfig.ImageType.IMAGE_PNG);
        setAutoGuidanceRouteDestroy(true);
        setContinueNaviWhenRerouteError(true);

        // Runs after all defaults, so values set by the subclass here replace them; those writes
        // go to existing keys, but no listener can be registered yet.
        onInitialize(this);
    }

    /**
     * Called only when onLoadSetting returned null; the argument is this same instance.
     */
    protected abstract void onInitialize(LibraServiceSetting setting);

    /**
     * Returning null selects the default path in initialize; an override must return a HashMap of
     * key strings to values.
     */
    protected Object onLoadSetting() {
        return null;
    }

    /**
     * Offline maps to OFFLINE and Online to ONLINE; every other value, including Non, Smartline
     * and an unset mode, falls through to SMARTLINE.
     */
    public NTGeneralizedComponentFactory.OperationMode getOperationMode() {
        final LibraServiceSetting.LineMode lineMode =
                getConnectionLineMode();
        if (LibraServiceSetting.LineMode.Offline == lineMode) {
            return NTGeneralizedComponentFactory.OperationMode.OFFLINE;
        } else if (LibraServiceSetting.LineMode.Online == lineMode) {
            return NTGeneralizedComponentFactory.OperationMode.ONLINE;
        } else {
            return NTGeneralizedComponentFactory.OperationMode.SMARTLINE;
        }
    }

    /**
     * The listener receives the whole setting object, not the changed key, so it has to read back
     * whatever values it needs.
     */
    private void notifyChange(String key, Object value) {
        if (mListener != null) {
            mListener.onSettingChanged(this);
        }
    }

    protected abstract boolean isPositioning2();

    /**
     * Default keeps the stored BaseUrl unchanged; this result is what mWebConfig.getBaseUrl
     * returns.
     */
    protected String createServerUrl() {
        return getServerUrl();
    }

    /**
     * Default returns the stored DownloadShapeUrl unchanged.
     */
    protected String createDownloadShapeUrl() {
        return getDownloadShapeUrl();
    }

    /**
     * Default returns the stored DownloadSpotListUrl unchanged.
     */
    protected String createDownloadSpotListUrl() {
        return getDownloadSpotListUrl();
    }

    /**
     * The listener is handed the live header map, not a copy, so it may add to it or return a
     * different map; whatever is returned is wrapped read-only. If the listener returns null,
     * Collections.unmodifiableMap throws NullPointerException.
     */
    public Map<String, String> getWebHeaders() {
        final HashMap<String, String> headers = mWebHeaders;
        if (mListener != null) {
            final HashMap<String, String> listenedHeaders = mListener.onRequestWebHeaders(headers);
            return Collections.unmodifiableMap(listenedHeaders);
        }
        return Collections.unmodifiableMap(headers);
    }

    /**
     * 設定値をロードする
     *
     * @param inputStream 入力ストリーム
     * @return 読み出しに成功した場合、true を返す
     */
    public boolean loadSetting(InputStream inputStream) throws IOException, ClassNotFoundException {
        // Replaces the whole value map with the deserialized one; keys absent from the stream then
        // read as defaults, and no listener is notified of the change. A stream object that is not
        // a HashMap throws ClassCastException here.
        ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);

        mValueMap = (HashMap<String, Object>) objectInputStream.readObject();

        // Closing the object stream also closes the caller's stream.
        objectInputStream.close();
        return true;
    }

    /**
     * 現在の設定値をログ出力する
     */
    public void outputSettingLog() {
        // Order of lines follows HashMap iteration, not insertion; null values print as "null".
        AppLog.log(Tag, "------- current setting is -------");
        for (String key : mValueMap.keySet()) {
            AppLog.log(Tag, key + "=" + (mValueMap.get(key) != null ? mValueMap.get(key).toString() : "null"));
        }
        AppLog.log(Tag, "---------- end setting ----------");
    }

    /**
     * 設定値を保存する
     *
     * @param outputStream 出力ストリーム
     * @return 書き込みに成功した場合、true を返す
     */
    public boolean saveSetting(OutputStream outputStream) throws IOException {
        // Only the value map is written; web headers, disabled voice IDs, listener and context are
        // not. Every stored value must be Serializable, or writeObject throws
        // NotSerializableException.
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
        objectOutputStream.writeObject(mValueMap);
        // Closes the caller's stream as well.
        objectOutputStream.close();
        return true;
    }

    /**
     * bool値を登録する
     */
    protected boolean setBooleanValue(String key, boolean value) {
        // Change is reported only for an existing key whose stored Boolean differs; e.g. the
        // default write of RerouteCheck=true is silent, and a later setRouteCheck(false) notifies.
        // An existing key must hold a non-null Boolean, or the cast or unboxing throws.
        final boolean bChanged = hasValue(key) && (((Boolean) mValueMap.get(key)) != value);
        mValueMap.put(key, value);
        if (bChanged) {
            notifyChange(key, value);
        }

        // Always true; callers in this class ignore the result.
        return true;
    }

    /**
     * int値を登録する
     */
    protected boolean setIntegerValue(String key, int value) {
        // The stored Integer is unboxed for the != comparison, so values compare by number:
        // storing 300 over 300 is not reported, 300 over 60 is.
        final boolean bChanged = hasValue(key) && (((Integer) mValueMap.get(key)) != value);
        mValueMap.put(key, value);
        if (bChanged) {
            notifyChange(key, value);
        }
        return true;
    }

    /**
     * オブジェクトを登録する
     */
    protected boolean setObjectValue(String key, Object value) {
        // Compares by reference, so writing the same enum constant again, e.g. NTDatum.WGS84 over
        // NTDatum.WGS84, is not reported, while two distinct but equal objects would be.
        final boolean bChanged = hasValue(key) && mValueMap.get(key) != value;
        mValueMap.put(key, value);
        if (bChanged) {
            notifyChange(key, value);
        }
        return true;
    }

    /**
     * 文字列値を登録する
     */
    protected boolean setStringValue(String key, String value) {
        // Null-aware comparison: stored null and new "x" counts as a change, stored "x" and new
        // null counts as a change since equals(null) is false, and stored "x" with another "x"
        // instance does not.
        final boolean bChanged = hasValue(key) && (mValueMap.get(key) == null ? value != null : !((String) mValueMap.get(key)).equals(value));
        mValueMap.put(key, value);
        if (bChanged) {
            notifyChange(key, value);
        }
        return true;
    }

    /**
     * A null URL leaves any earlier request URL in place, while the guidance type is written every
     * time, even when null.
     */
    public LibraServiceSetting setWeatherGuideSetting(String url, NTWeatherGuidanceType showType) {
        if (url != null) {
            setStringValue(WeatherGuideRequestUrl, url);
        }
        setObjectValue(WeatherGuidanceType, showType);
        return this;
    }

    /**
     * 登録されている値の検証を行う
     *
     * @return 設定値が有効な場合、true を返す
     */
    public boolean validate() throws LibraIllegalSettingException {
        // Checks run in this order and the first failure throws with the offending key string;
        // e.g. Online without BaseUrl throws with "BaseUrl", and Offline needs ArchivePath but no
        // server URL.
        if (!mEnableValidate) return true;

        if (getConnectionLineMode() == LineMode.Non) {
            throw new LibraIllegalSettingException(ConnectionLineMode);
        }

        if (getConnectionLineMode() != LineMode.Offline) {
            if (!hasValue(BaseUrl)) {
                throw new LibraIllegalSettingException(BaseUrl);
            } else if (!checkUrlString(getServerUrl())) {
                throw new LibraIllegalSettingException(BaseUrl);
            }
        }

        // Smartline needs both a server URL and an archive path; only presence of the key is
        // checked, so a key stored with a null path still passes.
        if ((getConnectionLineMode() == LineMode.Offline) || (getConnectionLineMode() == LineMode.Smartline)) {
            if (!hasValue(ArchivePath)) {
                throw new LibraIllegalSettingException(ArchivePath);
            }
        }

        // With GPS log upload on, the upload URL must pass the same scheme check as BaseUrl and a
        // transportation value must be set.
        if (getGpsLogUploadOn()) {
            if (!checkUrlString(getGpsLogUploadUrl())) {
                throw new LibraIllegalSettingException(GpsLogUploadUrl);
            }
            if (getGpsLogTransportation() == null) {
                throw new LibraIllegalSettingException(GpsLogTransportation);
            }
        }

        // Whatever was set before, a validate call that gets this far stores 1, and it does so
        // before the weather and TTS checks, so the value sticks even if one of them then throws;
        // a listener is notified when the old value differed.
        setGpsLogStoreInterval(1);

        // Only a null URL is rejected here; unlike BaseUrl, no http or https prefix is required.
        if (getWeatherGuideEnable()) {
            if (getWeatherGuideRequestUrl() == null) {
                throw new LibraIllegalSettingException(WeatherGuideRequestUrl);
            }
        }

        // With TTS on, both the request URL and the database type must be non-null; the URL scheme
        // is not checked.
        if (getTtsEnable()) {
            if (getTtsRequestUrl() == null) {
                throw new LibraIllegalSettingException(TtsRequestUrl);
            }
            if (getTtsDatabaseType() == null) {
                throw new LibraIllegalSettingException(TtsDatabaseType);
            }
        }
        return true;
    }

    /**
     * 無効の音声IDを登録する
     *
     * @param id 登録する音声ID
     */
    public void addDisableVoiceId(final int id) {
        // Kept only in memory; getDisableVoiceIdList exposes it read-only.
        mDisableVoiceIdList.add(id);
    }

    /**
     * WEBリクエストヘッダを登録する
     * ・WEB要求時に自動的に追加されます
     *
     * @return インスタンス
     */
    public LibraServiceSetting addWebHeader(String key, String value) {
        // A repeated key replaces the earlier value; the header then reaches every request through
        // getWebHeaders.
        mWebHeaders.put(key, value);
        return this;
    }

    protected boolean checkUrlString(String url) {
        if (url == null) return false;
        return (url.startsWith("http://") || url.startsWith("https://"));
    }

    public LibraServiceSetting clearWebHeader(String key) {
        mWebHeaders.clear();
        return this;
    }

    /**
     * 詳細地図要求機能のON/OFFを設定する
     *
     * @param requestProcDetailMap ON:true / OFF:false
     */
    public LibraServiceSetting setRequestProcDetailMap(boolean requestProcDetailMap) {
        setBooleanValue(RequestProcDetailMap, requestProcDetailMap);
        return this;
    }

    /**
     * 逸脱検知を機能のON/OFFを設定する
     *
     * @param rerouteCheckMode ON:true / OFF:false
     */
    public LibraServiceSetting setRouteCheck(boolean rerouteCheckMode) {
        // Initialize writes true here, so deviation detection is on unless a subclass or caller
        // turns it off.
        setBooleanValue(RerouteCheck, rerouteCheckMode);
        return this;
    }

    /**
     * 逸脱検知の周期を設定する
     *
     * @param cycleTime 周期
     */
    public LibraServiceSetting setRouteCheckCycle(int cycleTime) {
        setIntegerValue(RouteCheckCycle, cycleTime);
        return this;
    }

    /**
     * 再ルートのモードを設定する
     *
     * @param rerouteMode RerouteModeAuto / RerouteModeConfirmation
     */
    public LibraServiceSetting setRerouteMode(int rerouteMode) {
        // Any int is accepted and stored; only RerouteModeAuto and RerouteModeConfirmation have
        // named constants.
        setIntegerValue(RerouteMode, rerouteMode);
        return this;
    }

    /**
     * 動作モードを設定する
     *
     * @param lineMode 接続モード
     */
    public LibraServiceSetting setConnectionLineMode(LineMode lineMode) {
        // The mode chosen here decides which checks validate applies and what getOperationMode
        // returns.
        setObjectValue(ConnectionLineMode, lineMode);
        return this;
    }

    /**
     * シミュレーションを機能のON/OFFを設定する
     *
     * @param routeSimulationMode ON:true / OFF:false
     */
    public LibraServiceSetting setRouteSimulate(boolean routeSimulationMode) {
        setBooleanValue(RouteSimulate, routeSimulationMode);
        return this;
    }

    /**
     * シミュレーション時位置情報取得を一旦停止するかを設定する
     *
     * @param routeSimulationPauseTracking ON:true / OFF:false
     */
    public LibraServiceSetting setRouteSimulatePauseTracking(boolean routeSimulationPauseTracking) {
        setBooleanValue(RouteSimulatePauseTracking, routeSimulationPauseTracking);
        return this;
    }

    /**
     * 診断モードのON/OFFを設定する
     *
     * @param isDiagnosticMode ON:true / OFF:false
     */
    public LibraServiceSetting setDiagnosticMode(boolean isDiagnosticMode) {
        setBooleanValue(DiagnosticMode, isDiagnosticMode);
        return this;
    }

    /**
     * ルートキャッシュの利用を設定する
     *
     * @param routeCacheUsed 利用する場合、true
     */
    public LibraServiceSetting setRouteCache(boolean routeCacheUsed) {
        setBooleanValue(RouteCacheUsed, routeCacheUsed);
        return this;
    }

    /**
     * 天気予報を機能のON/OFFを設定する
     *
     * @param useWeatherGuidance ON:true / OFF:false
     */
    public LibraServiceSetting setWeatherGuideEnable(boolean useWeatherGuidance) {
        setBooleanValue(WeatherGuide, useWeatherGuidance);
        return this;
    }

    /**
     * リンクした道路をナビゲート機能のON/OFFを設定する
     *
     * @param followRoadNavi ON:true / OFF:false
     */
    public LibraServiceSetting setFollowRoadNavigation(boolean followRoadNavi) {
        setBooleanValue(FollowRoadNavigation, followRoadNavi);
        return this;
    }

    /**
     * GPSログのアップロードを設定する
     *
     * @param bSendGpsLog アップロードする場合、true を設定する
     */
    public LibraServiceSetting setGpsLogUpload(boolean bSendGpsLog) {
        setBooleanValue(GpsLogUploadEnable, bSendGpsLog);
        return this;
    }

    /**
     * ナビゲーションの経度・緯度の測地系の設定
     *
     * @param datum 測地系
     */
    public LibraServiceSetting setDatum(NTDatum datum) {
        setObjectValue(Datum, datum);
        return this;
    }

    /**
     * 移動手段の設定
     *
     * @param transportType 移動手段のタイプ
     */
    public LibraServiceSetting setTransportType(NTTransportType transportType) {
        setObjectValue(TransportType, transportType);
        return this;
    }

    /**
     * 移動案内の言語種別設定
     *
     * @param language 言語のタイプ
     */
    public LibraServiceSetting setGuideLanguage(NTGuideLanguage language) {
        setObjectValue(GuideLanguage, language);
        return this;
    }

    /**
     * データの送信先の設定
     *
     * @param baseUrl URL
     */
    public LibraServiceSetting setServerUrl(String baseUrl) {
        setStringValue(BaseUrl, baseUrl);
        return this;
    }

    /**
     * 現在位置の自動送信先の設定
     *
     * @param gpsLogUploadUrl URL
     */
    public LibraServiceSetting setGpsLogUploadUrl(String gpsLogUploadUrl) {
        setStringValue(GpsLogUploadUrl, gpsLogUploadUrl);
        return this;
    }

    /**
     * 現在位置の自動送信間隔の設定
     *
     * @param sendInterval 間隔
     */
    public LibraServiceSetting setGpsLogSendInterval(int sendInterval) {
        setIntegerValue(GpsLogSendInterval, sendInterval);
        return this;
    }

    /**
     * 現在位置の自動保存間隔の設定
     *
     * @param storeInterval 間隔
     */
    public LibraServiceSetting setGpsLogStoreInterval(int storeInterval) {
        // Validate overwrites this with 1, so a value set here only lasts until the next validate
        // call.
        setIntegerValue(GpsLogStoreInterval, storeInterval);
        return this;
    }

    /**
     * 現在位置の送信データに記録する移動手段の設定
     *
     * @param transportationType 移動手段
     */
    public LibraServiceSetting setGpsLogTransportation(NTGPSLogInformationUtils.Transportation transportationType) {
        setObjectValue(GpsLogTransportation, transportationType);
        return this;
    }

    /**
     * キャッシュ領域サイズを指定する
     *
     * @param sizeByte サイズ
     */
    public LibraServiceSetting setCacheSize(int sizeByte) {
        // Stored as given; no range is checked, and getCacheSize returns 0 until it is set.
        setIntegerValue(CacheSize, sizeByte);
        return this;
    }

    /**
     * MFormatのキャッシュ割り合いを指定.
     *
     * @param percent 割り合い
     */
    public LibraServiceSetting setMFormatCacheRatio(int percent) {
        setIntegerValue(MFormatCacheRatio, percent);
        return this;
    }

    /**
     * VFormatのキャッシュ割り合いを指定.
     *
     * @param percent 割り合い
     */
    public LibraServiceSetting setVFormatCacheRatio(int percent) {
        setIntegerValue(VFormatCacheRatio, percent);
        return this;
    }

    /**
     * 音声データのタイプを設定.
     *
     * @param encode タイプ
     */
    public LibraServiceSetting setTTSEncodeType(NTMediaLoaderConfig.TTSEncode encode) {
        setObjectValue(TTSEncodeType, encode);
        return this;
    }

    /**
     * 案内画像の解像度を設定.
     *
     * @param resolution 解像度タイプ
     */
    public LibraServiceSetting setGuideImageResolution(String resolution) {
        setStringValue(GuideImageResolution, resolution);
        return this;
    }

    /**
     * 案内画像のフォーマットを設定.
     *
     * @param format タイプ
     */
    public LibraServiceSetting setGuideImageFormat(NTMediaLoaderConfig.ImageType format) {
        setObjectValue(GuideImageFormat, format);
        return this;
    }

    /**
     * 音声モジュールの利用を設定.
     *
     * @param ttsEnabled 有効にする場合、true
     */
    public LibraServiceSetting setTtsEnable(boolean ttsEnabled) {
        setBooleanValue(TtsEnable, ttsEnabled);
        return this;
    }

    /**
     * 音声データの取得先を設定.
     *
     * @param url URL
     */
    public LibraServiceSetting setTtsRequestUrl(String url) {
        setStringValue(TtsRequestUrl, url);
        return this;
    }

    /**
     * アーカイブパスの設定.
     *
     * @param archivePath パス
     */
    public LibraServiceSetting setArchivePath(String archivePath) {
        // Required by validate for Offline and Smartline modes.
        setStringValue(ArchivePath, archivePath);
        return this;
    }

    /**
     * データキャッシュパスの設定.
     *
     * @param cachePath パス
     */
    public LibraServiceSetting setCachePath(String cachePath) {
        setStringValue(CachePath, cachePath);
        return this;
    }

    /**
     * 形状データのダウンロード先を設定.
     *
     * @param downloadShapeUrl URL
     */
    public LibraServiceSetting setDownloadShapeUrl(String downloadShapeUrl) {
        setStringValue(DownloadShapeUrl, downloadShapeUrl);
        return this;
    }

    /**
     * スポットリストのダウンロード先を設定.
     *
     * @param downloadSpotListUrl URL
     */
    public LibraServiceSetting setDownloadSpotListUrl(String downloadSpotListUrl) {
        setStringValue(DownloadSpotListUrl, downloadSpotListUrl);
        return this;
    }

    /**
     * 音声データベースタイプの設定.
     *
     * @param type タイプ
     */
    public LibraServiceSetting setTtsDatabaseType(NTTtsController.NTTtsDbType type) {
        // Required by validate whenever TTS is enabled.
        setObjectValue(TtsDatabaseType, type);
        return this;
    }

    /**
     * 自動案内終了の利用を設定.
     *
     * @param autoDestroyEnabled 有効にする場合、true
     */
    public LibraServiceSetting setAutoGuidanceRouteDestroy(boolean autoDestroyEnabled) {
        setBooleanValue(AutoGuidanceRouteDestroy, autoDestroyEnabled);
        return this;
    }

    /**
     * 再探索に失敗しても継続してナビゲーションを行うかを設定
     *
     * @param continueNaviWhenRerouteFailed 有効にする場合、true
     */
    public LibraServiceSetting setContinueNaviWhenRerouteError(boolean continueNaviWhenRerouteFailed) {
        setBooleanValue(ContinueNaviWhenRerouteError, continueNaviWhenRerouteFailed);
        return this;
    }

    /**
     * Once replaced, getWebRequestConfig no longer consults createServerUrl or getWebHeaders
     * unless the new config does so itself.
     */
    public void setWebRequestConfig(RequestConfig config) {
        mWebConfig = config;
    }

    /**
     * 設定変更通知先を登録する
     *
     * @param listener 通知先
     */
    public void setListener(SettingListener listener) {
        // Replaces any earlier listener; passing null turns off both change notification and
        // header supply.
        mListener = listener;
    }

    /**
     * 移動手段を取得する
     *
     * @return 移動手段
     */
    public NTTransportType getTransportType() {
        // getObjectValue yields null for an absent key before the cast helper runs.
        return (NTTransportType) EventPayloads.cast(getObjectValue(TransportType));
    }

    /**
     * 案内言語を取得する
     *
     * @return 案内言語
     */
    public NTGuideLanguage getGuideLanguage() {
        return (NTGuideLanguage) EventPayloads.cast(getObjectValue(GuideLanguage));
    }

    /**
     * 経緯度表現を取得する
     *
     * @return 経緯度表現
     */
    public NTDatum getDatum() {
        return (NTDatum) EventPayloads.cast(getObjectValue(Datum));
    }

    /**
     * リクエストURL
     *
     * @return URL
     */
    public String getServerUrl() {
        return getStringValue(BaseUrl);
    }

    /**
     * アップロードURLを取得する
     *
     * @return URL
     */
    public String getGpsLogUploadUrl() {
        return getStringValue(GpsLogUploadUrl);
    }

    /**
     * アップロード間隔を取得する
     *
     * @return 間隔
     */
    public int getGpsLogSendInterval() {
        return getIntegerValue(GpsLogSendInterval);
    }

    /**
     * 保存間隔を取得する
     *
     * @return 間隔
     */
    public int getGpsLogStoreInterval() {
        // Reads 1 after any validate call that reached the store-interval step.
        return getIntegerValue(GpsLogStoreInterval);
    }

    /**
     * 送信データに記録する移動手段を取得する
     *
     * @return 移動手段
     */
    public NTGPSLogInformationUtils.Transportation getGpsLogTransportation() {
        return (NTGPSLogInformationUtils.Transportation) EventPayloads.cast(getObjectValue(GpsLogTransportation));
    }

    /**
     * 接続モード情報を取得する
     *
     * @return 接続モード
     */
    public LineMode getConnectionLineMode() {
        // Read by both validate and getOperationMode; it is Non right after default
        // initialization.
        return (LineMode) EventPayloads.cast(getObjectValue(ConnectionLineMode));
    }

    /**
     * 逸脱検知機能のON/OFF設定を取得する
     *
     * @return ON:true / OFF:false
     */
    public boolean getRouteCheckOn() {
        return getBooleanValue(RerouteCheck);
    }

    /**
     * 逸脱検知の周期設定を取得する
     *
     * @return 周期
     */
    public int getRouteCheckCycle() {
        return getIntegerValue(RouteCheckCycle);
    }

    /**
     * 再ルートのモードを取得する
     *
     * @return RerouteModeAuto / RerouteModeConfirmation
     */
    public int getRerouteMode() {
        // Returns 0, the value of RerouteModeAuto, while the key was never set.
        return getIntegerValue(RerouteMode);
    }

    /**
     * 診断機能のON/OFF設定を取得する
     *
     * @return ON:true / OFF:false
     */
    public boolean getDiagnosticModeOn() {
        return getBooleanValue(DiagnosticMode);
    }

    /**
     * TTS機能のON/OFF設定を取得する
     *
     * @return ON:true / OFF:false
     */
    public boolean getTtsEnable() {
        return getBooleanValue(TtsEnable);
    }

    /**
     * シミュレーションのON/OFF設定を取得する
     *
     * @return ON:true / OFF:false
     */
    public boolean getRouteSimulateOn() {
        return getBooleanValue(RouteSimulate);
    }

    /**
     * シミュレーション時位置情報取得の一時停止ON/OFF設定を取得する
     *
     * @return ON:true / OFF:false
     */
    public boolean getRouteSimulatePauseTrackingOn() {
        return getBooleanValue(RouteSimulatePauseTracking);
    }

    /**
     * ルートキャッシュ利用設定を取得する
     *
     * @return ON/OFF
     */
    public boolean getRouteCacheOn() {
        return getBooleanValue(RouteCacheUsed);
    }

    /**
     * キャッシュ情報を取得する
     *
     * @return キャッシュサイズ
     */
    public int getCacheSize() {
        return getIntegerValue(CacheSize);
    }

    /**
     * 天気情報案内機能を取得する
     *
     * @return ON/OFF
     */
    public boolean getWeatherGuideEnable() {
        return getBooleanValue(WeatherGuide);
    }

    /**
     * リンクした道路をナビゲート機能を取得する
     *
     * @return ON/OFF
     */
    public boolean getFollowRoadNavigationOn() {
        return getBooleanValue(FollowRoadNavigation);
    }

    /**
     * 自動送信機能を取得する
     *
     * @return ON/OFF
     */
    public boolean getGpsLogUploadOn() {
        return getBooleanValue(GpsLogUploadEnable);
    }

    /**
     * 詳細地図要求機能を取得する
     *
     * @return ON/OFF
     */
    public boolean getRequestProcDetailMapOn() {
        return getBooleanValue(RequestProcDetailMap);
    }

    /**
     * 音声データの取得先を取得する.
     *
     * @return URL
     */
    public String getTtsRequestUrl() {
        return getStringValue(TtsRequestUrl);
    }

    /**
     * アーカイブパスを取得する.
     *
     * @return パス
     */
    public String getArchivePath() {
        return getStringValue(ArchivePath);
    }

    /**
     * データキャッシュパスを取得する.
     *
     * @return パス
     */
    public String getCachePath() {
        return getStringValue(CachePath);
    }

    /**
     * 形状データのダウンロード先を取得する.
     *
     * @return URL
     */
    public String getDownloadShapeUrl() {
        return getStringValue(DownloadShapeUrl);
    }

    /**
     * スポットリストのダウンロード先を取得する.
     *
     * @return URL
     */
    public String getDownloadSpotListUrl() {
        return getStringValue(DownloadSpotListUrl);
    }

    /**
     * 音声データベースの取得タイプ.
     *
     * @return タイプ
     */
    public NTTtsController.NTTtsDbType getTtsDatabaseType() {
        return (NTTtsController.NTTtsDbType) EventPayloads.cast(getObjectValue(TtsDatabaseType));
    }

    /**
     * 天気案内のタイプ.
     *
     * @return 天気案内タイプ
     */
    public NTWeatherGuidanceType getWeatherGuidanceType() {
        return (NTWeatherGuidanceType) EventPayloads.cast(getObjectValue(WeatherGuidanceType));
    }

    /**
     * MFormatのキャッシュ割り合い。
     *
     * @return 割り合い
     */
    public int getMFormatCacheRatio() {
        return getIntegerValue(MFormatCacheRatio);
    }

    /**
     * VFormatのキャッシュ割り合い。
     *
     * @return 割り合い
     */
    public int getVFormatCacheRatio() {
        return getIntegerValue(VFormatCacheRatio);
    }

    public NTMediaLoaderConfig.TTSEncode getTTSEncodeType() {
        return (NTMediaLoaderConfig.TTSEncode) EventPayloads.cast(getObjectValue(TTSEncodeType));
    }

    public String getGuideImageResolution() {
        return getStringValue(GuideImageResolution);
    }

    public NTMediaLoaderConfig.ImageType getGuideImageFormat() {
        return (NTMediaLoaderConfig.ImageType) EventPayloads.cast(getObjectValue(GuideImageFormat));
    }

    public boolean getAutoGuidanceRouteDestroyOn() {
        return getBooleanValue(AutoGuidanceRouteDestroy);
    }

    public Context getContext() {
        return mContext;
    }

    public String getWeatherGuideRequestUrl() {
        return getStringValue(WeatherGuideRequestUrl);
    }

    /**
     * A read-only view of the live list, so IDs added later show up in a view obtained earlier.
     */
    public List<Integer> getDisableVoiceIdList() {
        return Collections.unmodifiableList(mDisableVoiceIdList);
    }

    public boolean getContinueNaviWhenRerouteErrorOn() {
        return getBooleanValue(ContinueNaviWhenRerouteError);
    }

    /**
     * Reads the stored header map directly, without the listener's replacement map.
     */
    public String getWebHeader(String key) {
        return mWebHeaders.get(key);
    }

    /**
     * Returns the built-in config unless setWebRequestConfig replaced it.
     */
    public RequestConfig getWebRequestConfig() {
        return mWebConfig;
    }

    /**
     * An absent key and a key stored with null both give null.
     */
    protected Object getObjectValue(String key) {
        return hasValue(key) ? mValueMap.get(key) : null;
    }

    protected String getStringValue(String key) {
        // A non-String value under the key throws ClassCastException.
        return hasValue(key) ? ((String) mValueMap.get(key)) : null;
    }

    protected boolean getBooleanValue(String key) {
        // An absent key gives false; a key present with a null value throws NullPointerException
        // on unboxing.
        return hasValue(key) ? ((Boolean) mValueMap.get(key)) : false;
    }

    protected int getIntegerValue(String key) {
        // An absent key gives 0, e.g. getRerouteMode on a freshly initialized setting.
        return hasValue(key) ? ((Integer) mValueMap.get(key)) : 0;
    }

    protected boolean hasValue(String key) {
        // A key stored with a null value counts as present, which makes a later write to it
        // eligible for change notification.
        return mValueMap.containsKey(key);
    }
}
