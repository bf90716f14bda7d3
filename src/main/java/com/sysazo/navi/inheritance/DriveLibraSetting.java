/*
 * Driving-mode service setting: values live in the base setting's key-value store under
 * DriveLibraConfig keys, with typed getters and chainable setters that return this. onInitialize
 * fills car defaults: transport type, Tokyo datum, a cache under the app files directory, a web
 * request config, guidance flags, TTS, weather guidance and GPS log upload settings. Along the way
 * it deletes a debug marker file and removes the log directory on a background thread. validate
 * requires car transport and a positioning transport type before deferring to the base. DriveLibra
 * reads these flags when navigation is initialised and casts its setting to this type.
 */
package com.sysazo.navi.inheritance;

import android.content.AsyncTaskLoader;
import android.content.Context;

import androidx.annotation.CheckResult;

import app.http.RequestConfig;
import app.launch.TtsConfig;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.navilog.NTGPSLogInformationUtils;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.components.routesearch.search.NTTransportType;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.libra.core.LibraServiceSetting;
import com.sysazo.libra.exception.LibraIllegalSettingException;
import com.sysazo.navi.NaviConfig;
import com.sysazo.net.RequestHeaders;
import com.sysazo.util.FileUtil;

import util.EventPayloads;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class DriveLibraSetting extends LibraServiceSetting {

    /**
     * Subdirectory of the cache path that initLogFile deletes recursively.
     */
    private static final String LOG_DIR = "log";

    /**
     * CheckResult makes lint warn when a caller ignores the returned flag.
     */
    @CheckResult
    public boolean getAdvertisementHighwayConstructionGuidanceEnable() {
        return getBooleanValue(DriveLibraConfig.AdvertisementHighwayConstruction);
    }

    @CheckResult
    public boolean getEtcLaneGuidanceEnable() {
        return getBooleanValue(DriveLibraConfig.EtcLaneGuidanceEnable);
    }

    public boolean getFollowRoadNavigationEnable() {
        return getBooleanValue(DriveLibraConfig.FollowRoadNavigationEnable);
    }

    public boolean getGuideAccidentEnable() {
        return getBooleanValue(DriveLibraConfig.GuideAccidentEnable);
    }

    public boolean getGuideImageEnable() {
        return getBooleanValue(DriveLibraConfig.GuideImageEnable);
    }

    public boolean getGuideMergePointEnable() {
        return getBooleanValue(DriveLibraConfig.GuideMergePointEnable);
    }

    public boolean getGuideRegulationEnable() {
        return getBooleanValue(DriveLibraConfig.GuideRegulationEnable);
    }

    public boolean getGuideReverseRunEnable() {
        return getBooleanValue(DriveLibraConfig.GuideReverseRunEnable);
    }

    public boolean getGuideTrafficEnable() {
        return getBooleanValue(DriveLibraConfig.GuideTrafficEnable);
    }

    public boolean getGuideVelocityTuningGuidanceEnable() {
        return getBooleanValue(DriveLibraConfig.GuideVelocityTuningGuidanceEnable);
    }

    @CheckResult
    public boolean getHighwayLaneDecreaseGuidanceEnable() {
        return getBooleanValue(DriveLibraConfig.HighwayLaneDecreaseGuidanceEnable);
    }

    @CheckResult
    public boolean getLandmarkGuidanceEnable() {
        return getBooleanValue(DriveLibraConfig.LandmarkGuidanceEnable);
    }

    public boolean getLaneAddTrafficConsiderationGuidance() {
        return getBooleanValue(DriveLibraConfig.LaneAddTrafficConsiderationGuidanceEnable);
    }

    public boolean getLaneGuidanceEnable() {
        return getBooleanValue(DriveLibraConfig.LaneGuidanceEnable);
    }

    public boolean getPoliceTrapAlertEnable() {
        return getBooleanValue(DriveLibraConfig.PoliceTrapAlertEnable);
    }

    public NTPositioningManager.TransportType getPosActionMode() {
        // The stored object is unwrapped and cast; validate treats a null result as not set.
        return (NTPositioningManager.TransportType) EventPayloads.unwrap(getObjectValue(DriveLibraConfig.TransportTypeMode));
    }

    public boolean getScenicGuidanceEnable() {
        return getBooleanValue(DriveLibraConfig.ScenicGuidanceEnable);
    }

    public boolean getSpeedCameraAlertEnable() {
        return getBooleanValue(DriveLibraConfig.SpeedCameraAlertEnable);
    }

    @CheckResult
    public boolean getStopLineGuidanceEnable() {
        return getBooleanValue(DriveLibraConfig.StopLineGuidanceEnable);
    }

    @Override
    protected boolean isPositioning2() {
        // Always false for the driving setting.
        return false;
    }

    @Override
    protected void onInitialize(LibraServiceSetting setting) {
        final Context context = setting.getContext();

        // validate rejects any transport type other than CAR, so this default must stay CAR for
        // validation to pass.
        setTransportType(NTTransportType.CAR);
        setConnectionLineMode(LineMode.Online);

        setDatum(NTDatum.TOKYO);

        // The cache path must be set before initLogFile, because the log file and log directory
        // paths are both built from getCachePath.
        setCachePath(context.getFilesDir().toString());
        setCacheSize(NaviConfig.CACHE_SIZE);

        initLogFile();

        // Built after the cache path and size, alongside them, for createComponentFactory to read.
        setWebRequestConfig(createWebRequestConfig(setting.getContext()));

        setRouteSimulate(false);
        setRouteCheckCycle(NaviConfig.DEFAULT_ROUTE_CHECK_CYCLE);
        setFollowRoadNavigation(false);

        NTGPSLogInformationUtils.Transportation transportation = NTGPSLogInformationUtils.Transportation.CAR;

        setGpsLogTransportation(transportation);
        // A non-null value here is what lets the PosActionMode check in validate pass.
        setPosActionMode(NTPositioningManager.TransportType.CAR);

        // Defaults: follow-road, guide images, lane, velocity tuning, landmark, lane decrease,
        // stop line and lane-add guidance on; merge point, camera, police trap, scenic, traffic,
        // regulation, accident, reverse run, ETC lane and highway construction off.
        setFollowRoadNavigationEnable(true);
        setGuideImageEnable(true);
        setLaneGuidanceEnable(true);
        setTtsEnable(true);
        setTtsRequestUrl(ContentsUrl.TTS.getUrl(context));
        setTtsDatabaseType(TtsConfig.dbType);
        setGuideMergePointEnable(false);
        setSpeedCameraAlertEnable(false);
        setPoliceTrapAlertEnable(false);
        setScenicGuidanceEnable(false);
        setGuideTrafficEnable(false);
        setGuideRegulationEnable(false);
        setGuideAccidentEnable(false);
        setGuideReverseRunEnable(false);
        setGuideVelocityTuningGuidanceEnable(true);
        setEtcLaneGuidanceEnable(false);
        setLandmarkGuidanceEnable(true);
        setAdvertisementHighwayConstructionGuidanceEnable(false);
        setHighwayLaneDecreaseGuidanceEnable(true);
        setStopLineGuidanceEnable(true);
        setLaneAddTrafficConsiderationGuidanceEnable(true);

        setWeatherGuideEnable(true);
        // The weather guide URL comes from ContentsUrl with NONE as the guidance type, even though
        // weather guidance is switched on above.
        setWeatherGuideSetting(ContentsUrl.WEATHER_GUIDE.getUrl(context), NTWeatherGuidanceType.NONE);

        setGpsLogUpload(true);
        setGpsLogTransportation(transportation);
        setGpsLogUploadUrl(ContentsUrl.NAVI_LOG.getUrl(context));
        // Send and store intervals come from NaviConfig constants in seconds.
        setGpsLogSendInterval(NaviConfig.NAVI_LOG_SEND_INTERVAL_SEC);
        setGpsLogStoreInterval(NaviConfig.NAVI_LOG_STORE_INTERVAL_SEC);
    }

    @Override
    public boolean validate() throws LibraIllegalSettingException {
        // Transport type is checked before PosActionMode, so a setting wrong in both reports the
        // transport mismatch.
        if (getTransportType() != NTTransportType.CAR) {
            throw new LibraIllegalSettingException("transport type unmatch");
        } else if (getPosActionMode() == null) {
            throw new LibraIllegalSettingException("PosActionMode not set");
        } else {
            return super.validate();
        }
    }

    /**
     * Returns true if the marker file already exists or was just created, and false if creation
     * fails or throws IOException.
     */
    private boolean createLogOutFile() {
        String logFilePath = getCachePath() + "/" + "_debug_log_out";
        File logFile = new File(logFilePath);

        if (logFile.exists()) {
            return true;
        } else {
            try {
                if (!logFile.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                return false;
            }

            return true;
        }
    }

    private boolean deleteLogOutFile() {
        String logFilePath = getCachePath() + "/" + "_debug_log_out";
        File logFile = new File(logFilePath);

        // Returns false when the file is absent; otherwise returns whether the delete succeeded.
        return logFile.exists() ? logFile.delete() : false;
    }

    private RequestConfig createWebRequestConfig(final Context context) {
        // URLs and headers are looked up from the context on each call, so the config reflects
        // current ContentsUrl and RequestHeaders values.
        return new RequestConfig() {

            @Override
            public String getBaseUrl() {
                return ContentsUrl.NAVI_SERVER.getUrl(context);
            }

            @Override
            public Map<String, String> getHeaders() {
                return RequestHeaders.getHeaders(context);
            }

            public String getDownloadSpotListURL() {
                return ContentsUrl.MAP_SPOT.getUrl(context);
            }
        };
    }

    private void initLogFile() {
        // The debug marker file is removed on every initialisation, whether or not the log
        // directory exists.
        deleteLogOutFile();

        String logDirPath = getCachePath() + "/" + LOG_DIR;
        final File logDir = new File(logDirPath);

        // A missing log directory needs no cleanup, so no background task is started.
        if (!logDir.exists()) {
            return;
        }

        // Clean up the log directory off the main thread
        AsyncTaskLoader<Object> asyncTaskLoader = new AsyncTaskLoader<Object>(getContext()) {

            @Override
            public Object loadInBackground() {
                FileUtil.deleteRecursively(logDir);
                return null;
            }
        };

        // forceLoad starts loadInBackground on a worker thread even though the loader is never
        // registered with a LoaderManager; the null result is ignored.
        asyncTaskLoader.forceLoad();
    }

    /**
     * Every setter stores under its DriveLibraConfig key and returns this, so calls chain, e.g.
     * setting.setLaneGuidanceEnable(true).setGuideImageEnable(false).
     */
    public DriveLibraSetting setAdvertisementHighwayConstructionGuidanceEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.AdvertisementHighwayConstruction, enable);
        return this;
    }

    public DriveLibraSetting setEtcLaneGuidanceEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.EtcLaneGuidanceEnable, enable);
        return this;
    }

    public DriveLibraSetting setFollowRoadNavigationEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.FollowRoadNavigationEnable, enable);
        return this;
    }

    public DriveLibraSetting setGuideAccidentEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.GuideAccidentEnable, enable);
        return this;
    }

    public DriveLibraSetting setGuideImageEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.GuideImageEnable, enable);
        return this;
    }

    public DriveLibraSetting setGuideMergePointEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.GuideMergePointEnable, enable);
        return this;
    }

    public DriveLibraSetting setGuideRegulationEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.GuideRegulationEnable, enable);
        return this;
    }

    public DriveLibraSetting setGuideReverseRunEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.GuideReverseRunEnable, enable);
        return this;
    }

    public DriveLibraSetting setGuideTrafficEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.GuideTrafficEnable, enable);
        return this;
    }

    public DriveLibraSetting setGuideVelocityTuningGuidanceEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.GuideVelocityTuningGuidanceEnable, enable);
        return this;
    }

    public DriveLibraSetting setHighwayLaneDecreaseGuidanceEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.HighwayLaneDecreaseGuidanceEnable, enable);
        return this;
    }

    public DriveLibraSetting setLandmarkGuidanceEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.LandmarkGuidanceEnable, enable);
        return this;
    }

    public DriveLibraSetting setLaneAddTrafficConsiderationGuidanceEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.LaneAddTrafficConsiderationGuidanceEnable, enable);
        return this;
    }

    public DriveLibraSetting setLaneGuidanceEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.LaneGuidanceEnable, enable);
        return this;
    }

    public DriveLibraSetting setPoliceTrapAlertEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.PoliceTrapAlertEnable, enable);
        return this;
    }

    public DriveLibraSetting setPosActionMode(NTPositioningManager.TransportType type) {
        // Stored as an object, unlike the boolean flags, and read back through getPosActionMode.
        setObjectValue(DriveLibraConfig.TransportTypeMode, type);
        return this;
    }

    public DriveLibraSetting setScenicGuidanceEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.ScenicGuidanceEnable, enable);
        return this;
    }

    public DriveLibraSetting setSpeedCameraAlertEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.SpeedCameraAlertEnable, enable);
        return this;
    }

    public DriveLibraSetting setStopLineGuidanceEnable(boolean enable) {
        setBooleanValue(DriveLibraConfig.StopLineGuidanceEnable, enable);
        return this;
    }

    public DriveLibraSetting(Context context, boolean enableLog) {
        super(context, enableLog);
    }

}
