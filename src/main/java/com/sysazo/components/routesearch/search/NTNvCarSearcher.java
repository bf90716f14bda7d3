/*
 * Wraps the native car route searcher. Construction first builds a map data loader, either by
 * access system name or through a file accessor. It then creates the native searcher from the
 * loader's handle and the JSON of routeSearchOptions. Callers push origins, waypoints,
 * destinations, car attributes, alerts, timing and other options through one-line native calls,
 * then run search. release destroys the searcher and then the loader it was built on, and
 * setLicense keeps the Java-side interchange-sharing flag in step with what native code accepted.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.internal.access.NTNvAmsExtLoader;
import com.sysazo.components.common.internal.access.NTNvAmsFormatLoader;
import com.sysazo.components.common.internal.access.NTNvLoader;
import com.sysazo.components.routesearch.route.NTNvCarEntryOption;

import java.util.Date;

/**
 * 車両による経路探索のnative処理をラップするクラス.
 */
class NTNvCarSearcher {
    static {
        // The three libraries are loaded in this order once, at class initialization, before any
        // native method of this class runs.
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvSearcher");
    }

    /* native resources */
    private long nativeHandle;

    /**
     * Owned by this searcher and released with it; null after release.
     */
    private NTNvLoader loader;

    /**
     * This is initialized before the constructor body, so toJson can already be called when the
     * native searcher is created.
     */
    private final RouteSearchOptions routeSearchOptions = new RouteSearchOptions();

    /**
     * コンストラクタ.
     *
     * @param accessSystemName ACS名
     */
    NTNvCarSearcher(@NonNull String accessSystemName) {
        // The format loader is built from the access system name, and its handle must exist before
        // the searcher is created from it.
        loader = new NTNvAmsFormatLoader(accessSystemName, 1);
        nativeHandle = ndkNvCarSearcherCreate(loader.getHandle(), routeSearchOptions.toJson());
    }

    /**
     * コンストラクタ.
     *
     * @param accessor ACSアクセサ
     */
    NTNvCarSearcher(@NonNull NTFileAccessor accessor) {
        // The ext loader reads map data through the given file accessor instead.
        loader = new NTNvAmsExtLoader(accessor, 1, 0);
        nativeHandle = ndkNvCarSearcherCreate(loader.getHandle(), routeSearchOptions.toJson());
    }

    /**
     * SDKのコアとなる検索処理を行うクラスをnativeからrelease.
     */
    void release() {
        // The searcher is destroyed before the loader it was created from. Both references are
        // then cleared, so repeated calls destroy each object only once.
        if (0 != nativeHandle) {
            ndkNvCarSearcherDestroy(nativeHandle);
        }
        nativeHandle = 0;

        // SearchがReleaseされたときにLoaderも一緒にdestroyする.
        if (null != loader) {
            loader.release();
        }
        loader = null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // finally ensures release runs even if the superclass finalizer throws.
            super.finalize();
        } finally {
            release();
        }
    }

    boolean getAdjustEntry(@NonNull NTNvCarEntryOption entryOption, @NonNull NTNvCarEntryOption result) {
        // Fills the native object behind result from entryOption and returns the native success
        // flag.
        return ndkNvCarSearcherGetAdjustEntry(
                nativeHandle,
                entryOption.getNativeHandle(),
                result.getNativeHandle());
    }

    void setCarATTR(@Nullable NTCarRoadAlert alert, @Nullable NTCarSection.NTCarSpec spec) {
        // A null alert leaves the native alert setting untouched.
        if (alert == null) return;
        // spec may be null, in which case only the turn angle threshold is applied.
        NTNvCarRoadAlert alertInfo = new NTNvCarRoadAlert(alert, spec);
        ndkNvCarSearcherSetCarRoadAlert(nativeHandle, alertInfo.getNativeHandle());
        // The temporary native alert is released right after the call, so this class holds no
        // reference to it.
        alertInfo.release();
    }

    /**
     * 共有設定を変更し、ライセンス情報としてnativeに反映する.
     * 反映に失敗した場合は設定を元に戻す.
     *
     * @param share 共有設定
     */
    public void setLicense(boolean share) {
        // An unchanged value skips the native call entirely.
        if (routeSearchOptions.isSharedInterchange() == share) {
            return;
        }
        // The option is set first because toJson reads it. It is reverted on failure so the Java
        // flag matches what the native side last accepted.
        routeSearchOptions.setSharedInterchange(share);
        boolean ret = ndkNvCarSearcherSetLicenseJson(nativeHandle, loader.getHandle(), routeSearchOptions.toJson());
        if (!ret) {
            // Restores the previous value, which is !share because it differed from share at the
            // check above.
            routeSearchOptions.setSharedInterchange(!share);
        }
    }

    public boolean isSharedInterchange() {
        // Reflects the last value native code accepted, or the options' default if setLicense has
        // never succeeded.
        return routeSearchOptions.isSharedInterchange();
    }

    /**
     * アボート.
     * 処理を明示的にとめるために使用する
     */
    void abort() {
        ndkNvCarSearcherAbort(nativeHandle);
    }

    void addDestination(@NonNull NTNvCarEntryOption entry) {
        // Only the entry's native handle is passed; the entry object itself is not kept here.
        ndkNvCarSearcherAddDestination(nativeHandle, entry.getNativeHandle());
    }

    void addOrigin(@NonNull NTNvCarEntryOption entry) {
        ndkNvCarSearcherAddOrigin(nativeHandle, entry.getNativeHandle());
    }

    void addWayPoint(@NonNull NTNvCarEntryOption entry) {
        ndkNvCarSearcherAddWayPoint(nativeHandle, entry.getNativeHandle());
    }

    void clear() {
        ndkNvCarSearcherClear(nativeHandle);
    }

    boolean isNearRoad(@NonNull NTNvCarEntryOption entryOption, int radius) {
        // radius is passed as given, and the check itself is done natively.
        return ndkNvCarSearcherIsNearRoad(nativeHandle, entryOption.getNativeHandle(), radius);
    }

    long search() {
        // Returns the native result as a long, without interpreting it here.
        return ndkNvCarSearcherSearch(nativeHandle);
    }

    void setCarAttribute(@NonNull NTNvCarAttribute carAttribute) {
        ndkNvCarSearcherSetCarAttribute(nativeHandle, carAttribute.getNativeHandle());
    }

    /**
     * 車両による経路探索の「時刻指定」を設定する.
     *
     * @param rule   時刻指定の種別. 2 の場合、または日時が{@code null}の場合は現時刻で探索する.
     * @param dvDate 指定する日時
     */
    void setSpecifyTime(int rule, @Nullable Date dvDate) {
        // Rule 2 and a missing date both become rule 0 with the current time. Rule 1 with a date
        // sends rule 1 and that date; rule 2 with a date ignores the date.
        if (rule == 2 || dvDate == null) {
            //現時刻で探索
            setSpecifyTimeDiv(0, new Date());
        } else {
            //任意の時刻指定で探索
            setSpecifyTimeDiv(rule, dvDate);
        }
    }

    private void setSpecifyTimeDiv(int rule, Date dvDate) {
        // nativeには秒単位で渡す.
        long date = dvDate.getTime() / 1000L;
        ndkNvCarSearcherSetSpecifyTime(nativeHandle, rule, date);
    }

    void setFerry(int value) {
        // The native success flag is dropped here and in the similar setters below, so failures
        // are not reported to callers.
        ndkNvCarSearcherSetFerry(nativeHandle, value);
    }

    void setForceStraight(int value) {
        ndkNvCarSearcherSetForceStraight(nativeHandle, value);
    }

    void setJamAvoidance(int value) {
        ndkNvCarSearcherSetJamAvoidance(nativeHandle, value);
    }

    void setPriority(int value) {
        ndkNvCarSearcherSetPriority(nativeHandle, value);
    }

    public void setRestrictsEtcOnlyTollgate(boolean restrictsEtcOnlyTollgate) {
        ndkNvCarSearcherSetRestrictsEtcOnlyTollgate(nativeHandle, restrictsEtcOnlyTollgate);
    }

    void setSmartIC(boolean value) {
        ndkNvCarSearcherSetSmartIC(nativeHandle, value);
    }

    void setTandem(boolean value) {
        ndkNvCarSearcherSetTandem(nativeHandle, value);
    }

    void setUnwarrantedRoadRestriction(int value) {
        ndkNvCarSearcherSetUnwarrantedRoadRestriction(nativeHandle, value);
    }

    void setVehicleSpeed(int value) {
        ndkNvCarSearcherSetVehicleSpeed(nativeHandle, value);
    }

    void setWidePriority(int value) {
        ndkNvCarSearcherSetWidePriority(nativeHandle, value);
    }

    public void setCarElectricVehicleWLTCMode(@NonNull NTNvCarElectricVehicleWLTCMode mode) {
        // Passes only the handle; this call does not release mode's native object.
        ndkNvCarSearcherSetCarElectricVehicleWLTCMode(nativeHandle, mode.getNativeHandle());
    }

    /*
     * create searcher object.
     */
    private native long ndkNvCarSearcherCreate(long loaderHandle, String jsonString);

    /*
     * destroy searcher object.
     */
    private native boolean ndkNvCarSearcherDestroy(long handle);

    /**
     * Each native method takes this searcher's handle first; a second long, where present, is the
     * handle of another wrapper's native object.
     */
    private native boolean ndkNvCarSearcherAbort(long handle);

    private native boolean ndkNvCarSearcherAddDestination(long handle, long nativeHandle);

    private native boolean ndkNvCarSearcherAddOrigin(long handle, long nativeHandle);

    private native boolean ndkNvCarSearcherAddWayPoint(long handle, long nativeHandle);

    private native boolean ndkNvCarSearcherClear(long handle);

    private native boolean ndkNvCarSearcherIsNearRoad(long handle, long nativeHandle, int radius);

    private native boolean ndkNvCarSearcherGetAdjustEntry(long handle, long entryOptionHandle, long resultHandle);

    private native long ndkNvCarSearcherSearch(long handle);

    private native boolean ndkNvCarSearcherSetLicenseJson(long handle, long loaderHandle, String jsonString);

    private native boolean ndkNvCarSearcherSetSpecifyTime(long handle, int rule, long dvDate);

    private native boolean ndkNvCarSearcherSetFerry(long handle, int value);

    private native int ndkNvCarSearcherGetFerry(long handle);

    private native boolean ndkNvCarSearcherSetForceStraight(long handle, int value);

    private native int ndkNvCarSearcherGetForceStraight(long handle);

    private native boolean ndkNvCarSearcherSetJamAvoidance(long handle, int value);

    private native int ndkNvCarSearcherGetJamAvoidance(long handle);

    private native boolean ndkNvCarSearcherSetPriority(long handle, int value);

    private native int ndkNvCarSearcherGetPriority(long handle);

    private native boolean ndkNvCarSearcherSetRestrictsEtcOnlyTollgate(long handle, boolean restrictsEtcOnlyTollgate);

    private native boolean ndkNvCarSearcherGetRestrictsEtcOnlyTollgate(long handle);

    private native boolean ndkNvCarSearcherSetSmartIC(long handle, boolean value);

    private native boolean ndkNvCarSearcherGetSmartIC(long handle);

    private native boolean ndkNvCarSearcherSetTandem(long handle, boolean value);

    private native boolean ndkNvCarSearcherGetTandem(long handle);

    private native boolean ndkNvCarSearcherSetUnwarrantedRoadRestriction(long handle, int value);

    private native int ndkNvCarSearcherGetUnwarrantedRoadRestriction(long handle);

    private native boolean ndkNvCarSearcherSetVehicleSpeed(long handle, int value);

    private native int ndkNvCarSearcherGetVehicleSpeed(long handle);

    private native boolean ndkNvCarSearcherSetWidePriority(long handle, int value);

    private native int ndkNvCarSearcherGetWidePriority(long handle);

    private native boolean ndkNvCarSearcherSetCarRoadAlert(long handle, long nativeHandle);

    private native boolean ndkNvCarSearcherSetCarAttribute(long handle, long nativeHandle);

    private native boolean ndkNvCarSearcherSetCarElectricVehicleWLTCMode(long handle, long nativeHandle);

    private native boolean ndkNvCarSearcherGetCarAttribute(long handle, long output);

    private native boolean ndkNvCarSearcherGetCarElectricVehicleWLTCMode(long handle, long output);
}
