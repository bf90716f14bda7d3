/*
 * Manages the GPS log service through NTServiceManager. initialize may succeed once; it connects
 * and receives the service asynchronously in onServiceBound, which stores it under id 4 and
 * notifies the optional listener. startGpsLogging needs that bound service and a non-null
 * navigation. It pushes headers, upload URL, transportation and intervals to the service, hands
 * the service to navigation and starts logging. stopGpsLogging stops only a started service.
 * release stops it, drops the service, unbinds and clears navigation.
 */
package app.gpslog;

import android.content.Context;
import android.util.Log;

import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navilog.HeaderDataProvider;
import com.sysazo.components.navilog.NTGPSLogService;
import com.sysazo.components.navilog.internal.http.HeaderData;
import com.sysazo.components.navilog.service.NTServiceManager;
import com.sysazo.components.navilog.service.NTServiceNotBindedException;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.LibraServiceSetting;
import com.sysazo.libra.exception.LibraComponentException;
import com.sysazo.libra.exception.LibraIllegalSettingException;

import logging.AppLog;
import util.EventPayloads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * GPSログ送信ロジック
 *
 */
public class GpsLogManager {
    private static final String TAG = LibraService.GetLogTag(GpsLogManager.class);
    /**
     * Created in initialize; until then unbindService and release skip unbinding.
     */
    private NTServiceManager serviceManager;
    /**
     * Null until onServiceBound succeeds and again after release; isBound and every service call
     * depend on it.
     */
    private NTGPSLogService gpsLogService;
    /**
     * Set only by a successful startGpsLogging; release and stopGpsLogging call stop only when it
     * is true.
     */
    private boolean gpsLogStarted = false;
    private GpsLogListener listener;
    /**
     * Set only after connect is requested. release does not reset it, so a second initialize
     * throws even after release.
     */
    private boolean initialized = false;
    private NTNavigation navigation;

    public interface GpsLogListener {
        void onBound(int service);
        void onUnbound(int service);
    }

    /**
     * The navigation reference is cleared by release, after which startGpsLogging returns false.
     */
    public GpsLogManager(NTNavigation navigation) {
        this.navigation = navigation;
    }

    /**
     * GPSログ保存サービスリリース
     */
    public void release() {
        if (gpsLogService != null && gpsLogStarted) {
            gpsLogService.stop();
        }
        gpsLogService = null;
        if (serviceManager != null) {
            // Service id 4 is the same id that onServiceBound reads with getService.
            serviceManager.unbindServices(4);
        }

        navigation = null;
    }

    /**
     * GPSログ送信サービスへの接続を開始する
     * @param context
     * @return 接続を開始した場合true
     * @throws LibraComponentException 初期化済みの場合
     */
    public final boolean initialize(Context context)
            throws LibraComponentException {
        if (initialized == true) {
            throw new LibraComponentException(GpsLogManager.class.getSimpleName() + " is already initialized");
        }

        // When the service is unavailable this returns false and initialized stays false, so
        // initialize may be called again later.
        if (!EventPayloads.isServiceAvailable(context, NTGPSLogService.class.getCanonicalName())) {
            return initialized;
        }

        NTServiceManager.ServiceListener serviceListener = new NTServiceManager.ServiceListener() {

            @Override
            public void onServiceBound(int service) {
                try {
                    // Either exception is only logged, which leaves gpsLogService unchanged and
                    // the listener unnotified.
                    gpsLogService = (NTGPSLogService) serviceManager.getService(4);
                    AppLog.debug(TAG, "onBinded " + NTGPSLogService.class.getSimpleName());
                    if (GpsLogManager.this.listener != null) {
                        GpsLogManager.this.listener.onBound(service);
                    }
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, e.getMessage());
                } catch (NTServiceNotBindedException e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onServiceUnbound(int service) {
                // gpsLogService is not cleared here, so isBound stays true after an unbind.
                AppLog.debug(TAG, "onUnbinded " + NTGPSLogService.class.getSimpleName());
                if (GpsLogManager.this.listener != null) {
                    GpsLogManager.this.listener.onUnbound(service);
                }
            }
        };

        serviceManager = new NTServiceManager(context, serviceListener);
        serviceManager.connect();
        // Returning true means only that the connection was requested; the service becomes usable
        // only once onServiceBound has run.
        initialized = true;

        return true;
    }

    /**
     * Passes the value to the service's setLogInterval; startGpsLogging does the same with the
     * setting's send interval.
     */
    public void setSendInterval(int seconds) {
        if (gpsLogService != null) {
            gpsLogService.setLogInterval(seconds);
        }
    }

    /**
     * Passes the value to the service's setSendInterval, as startGpsLogging does with the
     * setting's store interval.
     */
    public void setStoreInterval(int seconds) {
        if (gpsLogService != null) {
            gpsLogService.setSendInterval(seconds);
        }
    }

    /**
     * GPSログ保存開始処理
     * @param setting
     * @return false on failure.
     */
    public boolean startGpsLogging(final LibraServiceSetting setting)
            throws LibraIllegalSettingException {
        // The upload flag is checked first, so a disabled setting throws even when no service is
        // bound.
        if (!setting.getGpsLogUploadOn()) {
            throw new LibraIllegalSettingException("GpsLogUpload is off");
        }
        // Returns false before release-cleared or not-yet-bound state can reach the service calls
        // below.
        if (navigation == null || gpsLogService == null) {
            return false;
        }
        // The provider reads the headers from the setting each time the service asks. With no web
        // request config it returns an empty list; otherwise it returns one HeaderData per map
        // entry, for example two headers give two entries.
        HeaderDataProvider headerDataProvider = new HeaderDataProvider() {
            @Override
            public ArrayList<HeaderData> loadHeaderData(Context context) {
                ArrayList<HeaderData> result = new ArrayList<HeaderData>();
                if (setting.getWebRequestConfig() == null) {
                    return result;
                }
                Map<String, String> headers = setting.getWebRequestConfig().getHeaders();
                Iterator<String> it = headers.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    result.add(new HeaderData(key, headers.get(key)));
                }
                return result;
            }
        };
        if (gpsLogService != null) {
            gpsLogService.setHeaders(null, headerDataProvider, setting.getGpsLogUploadUrl());
            gpsLogService.setTransportation(setting.getGpsLogTransportation());
            gpsLogService.setLogInterval(setting.getGpsLogSendInterval());
            gpsLogService.setSendInterval(setting.getGpsLogStoreInterval());
        }

        if (navigation != null) {
            navigation.setGpsLogService(gpsLogService);
        }
        AppLog.debug(TAG, "GPSLogService#startGPSLogAndSending");

        // Marking the service as started lets stopGpsLogging and release stop it later.
        gpsLogService.startGpsLogAndSending();
        gpsLogStarted = true;
        return true;
    }

    /**
     * GPSログ保存終了処理
     * @return 停止した場合true
     */
    public boolean stopGpsLogging() {
        // Returns false when no service is bound or logging was never started; otherwise it stops
        // the service and returns true.
        if (gpsLogService == null) {
            return false;
        }
        if (!gpsLogStarted) {
            return false;
        }

        gpsLogService.stop();
        return true;
    }

    /**
     * ログ送信サービスからアンバインド
     */
    public void unbindService() {
        // Unlike release, this keeps gpsLogService and navigation, so isBound still returns true
        // afterwards.
        if (serviceManager != null) {
            serviceManager.unbindServices(4);
        }
    }

    /**
     * GPSログ送信サービスがバインド済みかどうか
     * @return バインド済みの場合true
     */
    public boolean isBound() {
        return gpsLogService != null;
    }

    /**
     * The listener is read at each bind or unbind callback, so it may be set before or after
     * initialize.
     */
    public void setListener(GpsLogListener l) {
        this.listener = l;
    }
}
