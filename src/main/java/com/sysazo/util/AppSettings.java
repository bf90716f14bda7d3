/*
 * Reads device facts: the SIM carrier and the induction type that follows from it, screen size and
 * density, and the APN of a mobile connection. Only getInductionType needs the singleton, which
 * keeps the application context rather than an activity. The other methods are static and take any
 * context.
 */
package com.sysazo.util;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.sysazo.consts.app.Carrier;
import com.sysazo.consts.app.InductionType;

/**
 * 端末の設定(キャリア、画面、APN)を取得する.
 */
public class AppSettings {

    private static AppSettings sInstance;

    private final Context mContext;

    private AppSettings(final Context context) {
        mContext = context;
    }

    /**
     * synchronized so that two threads creating the first instance get the same one. The context
     * passed on later calls is ignored.
     */
    public static synchronized AppSettings getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new AppSettings(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * 端末のキャリアに応じた誘導の種類. キャリアに誘導が無い場合は null.
     */
    public InductionType getInductionType() {
        // Goes through the static getCarrier with the stored context, so the answer follows the
        // SIM at call time, not at creation.
        return getCarrier(mContext).getInductionType();
    }

    /**
     * SIMのキャリアコード(MCC+MNC). 取得できない場合は null.
     */
    public static String getCarrierCode(final Context context) {
        if (context == null) {
            return null;
        }
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives MCC and MNC as one digit string; for example, MCC 001 with MNC 01
        // reads "00101".
        return manager != null ? manager.getSimOperator() : null;
    }

    public static String carrierCode(final Context context) {
        return getCarrierCode(context);
    }

    public static Carrier getCarrier(final Context context) {
        return Carrier.fromCarrierCode(getCarrierCode(context));
    }

    /**
     * 画面サイズ(ピクセル).
     */
    public static Point getScreenSize(final Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static float getDensity(final Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * モバイル通信中のAPN名. モバイル通信でない場合は null.
     */
    @SuppressWarnings("deprecation")
    public static String getApn(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // A Wi-Fi or other non-mobile network returns null just as no network does, so callers
        // cannot tell the two cases apart.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return null;
        }
        // getExtraInfo is deprecated, which explains the suppression above; it may itself return
        // null.
        return info.getExtraInfo();
    }
}
