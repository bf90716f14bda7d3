/*
 * Java front end to a native guidance manager, in which most methods are native. The Java methods
 * unpack RouteResultStore objects into native route pointers and guidance handles, map datum
 * values to integer codes, and pass the current daily log directory before calling through. The
 * static block loads the guidance engine libraries plus the manager library, and the constructor
 * turns TTS off in the native state.
 */
package com.sysazo.components.routesearch.guidance;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResultStore;

import app.util.LogDirectory;

import java.util.ArrayList;

/**
 * NaviGuidanceManagerインターフェース.
 *
 */
public class NTNvGuidanceManager {

	static {
		//インポートライブラリのロード
		System.loadLibrary("sqlite3");
		// Same engine libraries as NTNvGuidanceEngine, then GuidanceManager; System.loadLibrary
		// ignores repeat loads of a name already loaded by the same class loader, so either class
		// can initialize first.
		System.loadLibrary("TIAccess");
		System.loadLibrary("RS6");
		System.loadLibrary("GuidanceEngine");
		System.loadLibrary("NvSearcher");
		System.loadLibrary("NvGuidanceEngine");

		//GuidanceManagerライブラリのロード
		System.loadLibrary("GuidanceManager");
	}

	//コンストラクタ
	public NTNvGuidanceManager(){
		// Disabling TTS is the only step in construction, so TTS stays off until
		// setEnableTTS(true) is called.
		setEnableTTS(false);
	}

	/**
	 * 旧経路と新経路の変化を比較する.
	 */
	public NTRouteCompareResult compareRoutes(RouteResultStore old, RouteResultStore result) {
		// Both stores must hold route and guidance results, because each is unpacked into a route
		// pointer and a guidance handle for the native comparison.
		return checkRouteChange(old.getRouteResult().getRouteResultPointer(), old
						.getGuidanceResult().getNativeHandle(), result.getRouteResult()
						.getRouteResultPointer(), result.getGuidanceResult().getNativeHandle(),
				LogDirectory.getDailyDir());
	}

	/**
	 * ガイダンス通知向けテキストを取得する.
	 */
	public String getNotificationGuideText(NTNvGuidanceResult ntNvGuidanceResult, int mImageWidth, Object[] args){
		// The mImageWidth argument fills the native strSize parameter, and args is forwarded
		// unchanged.
		return ndkGetNotificationGuideText(ntNvGuidanceResult.getNativeHandle(), mImageWidth, args);
	}

    /**
     * 経路解析情報及び誘導向けデータの生成及びnavi6ndk側へのデータパスを設定する.
     *
     */
	public int applyRouteGuidePath(RouteResultStore routeResultStore, boolean useDlData, boolean useScenicSpot) {
		// Transport, datum code, route pointer and guidance handle are unpacked from the store and
		// sent with both flags and the daily log directory; the native int result is returned
		// unchanged.
		return setRouteAndGuideDataPath(routeResultStore.getTransport(), getDatumCode(routeResultStore.getDatum()), routeResultStore
						.getRouteResult().getRouteResultPointer(), routeResultStore.getGuidanceResult()
						.getNativeHandle(), useDlData, LogDirectory.getDailyDir(), useScenicSpot);
	}

    /**
     * 現在地マッチング経路設定.
     *
     */
    public int applyRouteMatchPosition(NTRoutePosition position) {
        // The three indices are cast to int before the native call.
        return setRouteMatchPosition((int)position.getSubRouteIndex(), (int)position.getLinkIndex(), (int)position.getCoordIndex());
    }

    /**
     * 音声、現在地案内関連の更新を行う.
     *
     */
    public boolean updateGuide(RouteResultStore routeResultStore) {
        // The datum code and guidance handle come from the store, and the log directory is looked
        // up again on every call.
        return updateGuideData(getDatumCode(routeResultStore.getDatum()), routeResultStore.getGuidanceResult().getNativeHandle(), LogDirectory.getDailyDir());
    }

    /**
     * 経路案内情報及び誘導向けデータの生成及びnavi6ndk側へのデータパス設定.
     *
     * @param transport 経路検索種別
     * @param datumCode 測地系
     * @param routeResultPointer 経路結果ポインタ
     * @param guidanceResultHandle 誘導結果ハンドル
     * @param useDlData DLデータ使用設定
     * @param logFileName ログ出力先
     * @param useScenicSpot 音声の汎用エリア名称案内有効設定
     */
	private native int setRouteAndGuideDataPath(int transport, int datumCode, long routeResultPointer, long guidanceResultHandle, boolean useDlData, String logFileName, boolean useScenicSpot);
    /**
     * 各誘導データ参照向けデータパスを再設定する.
     *
     */
    public native int resetRouteAndGuideDataPath();
    /**
     * 音声、現在地案内関連の更新を行う.
     *
     */
    private native boolean updateGuideData(int datumCode, long mGuidanceResultNativeHandle, String logFileName);


	/**
	 * ガイダンス通知向けテキスト取得.
	 *
	 * @param guidanceHandle ガイダンスデータ
	 * @param strSize テキストサイズ
	 */
	private static native String ndkGetNotificationGuideText(long guidanceHandle, int strSize, Object[] args);

	/**
	 * Only WGS84 maps to 2, and any other datum value maps to 1.
	 */
	private static int getDatumCode(@NonNull NTDatum datum) {
        int datumCode;
        switch (datum) {
            case WGS84:
                datumCode = 2;
                break;
            default:
                datumCode = 1;
                break;
        }
        return datumCode;
    }

	/**
	 * The remaining native methods receive their arguments unchanged, including the Object[]
	 * parameters and the NTMediaLoader instances passed to the phrase builders.
	 */
	private native int setRouteMatchPosition(int subRouteIndex, int linkIndex, int coordIndex);
	public native int getDistanceForGuidance(Object[] args);
	public native boolean isNotificationTiming(Object[] args);
	public native boolean isSpotDescriptionGuideTiming(Object[] args);
	public native Object[] createArrivalGuidePhrase(NTMediaLoader mediaLoader);
    public native int isRouteCheckRequestable();
    public native int setCurrentPosition(String lon, String lat, NTGuidanceRouteMatchResult routeMatchResult);
    public native Object[] createFixedGuidePhrase(int fixedPhrase);
    public native Object[] createGuidePhrase(NTMediaLoader mediaLoader, String logFileName);
	public native Object[] createGuidePhraseAtIndex(NTMediaLoader mediaLoader);
    public native void setGoalPassDistance(int distance);
	public native void setFollowRoadNavigation(boolean enable);
	public native void setGuidePhraseEnable(int category, boolean enable);
	public native void setRouteCheckCycle(int time);
	public native void setWeatherGuidanceUpdateEnabled(boolean enabled);
    public native int getTargetScenicID();
	public native int getWeatherGuidanceType();
	public native boolean isWeatherGuidanceRequestCycle();
	public native NTWeatherRequestParam getWeatherGuidanceRequestParam(boolean suddendrain, boolean alart);
	public native void setWeatherGuidanceType(int weatherGuuidanceType);
	public native NTWeatherSuddenRainInfo getUpdatedSuddenRainWeatherGuidanceInfo();
	public native NTWeatherForecastInfo getUpdatedDestinationWeatherGuidanceInfo();
	public native NTWeatherAlertInfo getUpdatedWeatherAlertGuidanceInfo();
	public native void updateWeatherGuidanceInfo(NTRouteWeatherInformation fromData);
	public native void setWeatherUpdateCycle(int updateTime);
	public native void setWeatherAlertUpdateCycle(int updateMinute);
	public native int getWeatherUpdateCycle();
	public native int getWeatherAlertUpdateCycle();
	public native ArrayList<NTTtsPhraseData> referenceGuidanceVoice(int subRouteIndex, int composeRouteIndex, boolean isManyTransfer);
	public native void clearNightViewGuideTimeRange();
	public native boolean setNightViewGuideTimeRange(int startTime, int endTime);
	public native int[] getDepatureLandmarkInfo(int subRouteIndex, int linkIndex);
	public native boolean isDepatureGuidance(int subRouteIndex, int linkIndex);
	private native NTRouteCompareResult checkRouteChange(long oldRouteResultROM, long oldGuidanceResultROM, long routeResultROM, long guidanceResultROM, String logFileName);
	public native boolean isGuidePhraseEnable(int phrase);
	private static native String ndkGetGuideText(long guidanceResultROM, int infoType);
	private native String ndkGetNaturalGuideText(long guidanceResultROM, boolean isHdg, int time, int infoType);

	//Media対応/////////////////////////////////////////////////////////
	/**
	 * メディアデータ指定言語取得.
	 *
	 */
	public native int    getGuideLanguage();
	/**
	 * メディアデータ指定言語設定処理.
	 *
	 * @param language 取得ガイド音声指定言語
	 */
	public native void   setGuideLanguage(int language);
	/////////////////////////////////////////////////////////////////////

	public native boolean isEnableTTS();
	/**
	 * The constructor calls this with false.
	 */
	public native void setEnableTTS(boolean mEnableTTS);
	public native boolean isFollowRoadNavigation();

	// Media対応/////////////////////////////////////////////////////////
    /**
     * DLメディアデータ有無設定.
     *
     */
	public native void setGuideDLVoiceEnable(boolean dlVoiceEnable);
    /**
     * DLメディアデータ有無取得.
     *
     */
	public native boolean getGuideDLVoiceEnable();
    /**
     * 音声データファイル名ID開始番号取得.
     *
     */
	public native int getStaticVoiceStartId();
    /**
     * 名前付け音声データファイル名ID開始番号取得.
     *
     */
	public native int getNamedVoiceStartId();
	/////////////////////////////////////////////////////////////////////

	public native void setVelocityTuningGuidanceEnable(boolean enable);
	/**
	 * Reads back the flag set by setVelocityTuningGuidanceEnable, which is held in native state.
	 */
	public native boolean getVelocityTuningGuidanceEnable();

	public native int getMaxSpeed();
}
