/*
 * Wraps one native guidance result, reached through a long handle, and forwards route queries and
 * a few edits to native methods. Instances come from parse or parseProtobuf, which pass the handle
 * returned by native code to the constructor. Lifetime is reference counted. The owner holds one
 * reference from construction, and nearly every accessor takes a reference before touching the
 * handle and drops it afterwards, so dispose or finalize destroys the native object only once no
 * call is still using it. After destruction the count stays at Integer.MIN_VALUE and the handle is
 * 0, and accessors return fallback values such as -1, empty arrays, null or false without calling
 * native code.
 */
package com.sysazo.components.routesearch.guidance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 経路探索および誘導の経路計算結果を扱うクラス。
 */
public class NTNvGuidanceResult {
    static {
        // Runs once when the class is initialized, so these libraries are loaded before any parse
        // or query reaches native code; the seven load in this order, and nativeInit is called
        // only after all of them.
        System.loadLibrary("sqlite3");
        System.loadLibrary("TIAccess");
        System.loadLibrary("GuidanceEngine");
        System.loadLibrary("NvSearcher");
        System.loadLibrary("NvGuidanceEngine");
        System.loadLibrary("GuidanceManager");
        System.loadLibrary("RS6");
        nativeInit();
    }

    /* 参照カウント。破棄後は Integer.MIN_VALUE になる */
    private final AtomicInteger refCount = new AtomicInteger(1);

    /* オーナー参照を解放済みかどうか */
    private final AtomicBoolean ownerReleased = new AtomicBoolean(false);

    /**
     * Static native setup hook, called only from the static initializer above.
     */
    private static native void nativeInit();

    /**
     * Handle of the native result, set by the constructor and cleared to 0 by release after the
     * native object is destroyed, which is why it is not final.
     */
    private long nativeHandle;

    // インスタンスは parse 系メソッドから生成する。引数はネイティブハンドル。
    /* package */ NTNvGuidanceResult(final long nativeHandle) {
        // Stores the handle as given, with no check of its value; the reference count already
        // starts at 1 for the owner reference that dispose later drops.
        this.nativeHandle = nativeHandle;
    }

    /**
     * バイトデータから経路探索結果を読み込みます。<br>
     *
     * @param guideData バイトの誘導データ。
     * @param modelFile ネイティブライブラリ用のモデルファイル。
     * @param unpackSize 解凍後のデータサイズ。
     * @return 生成した経路計算結果。
     */
    public static NTNvGuidanceResult parse(@NonNull final byte[] guideData, @Nullable final byte[] modelFile, final long unpackSize) {
        // The native parser receives each array together with its length, and a missing model file
        // is passed as null with size 0; guideData must be non-null, or reading its length throws
        // before native code runs.
        long nativeHandle = 0;
        if (modelFile == null) {
            nativeHandle = ndkNvGuidanceResultParse(guideData, guideData.length, null, 0, unpackSize);
        } else {
            nativeHandle = ndkNvGuidanceResultParse(guideData, guideData.length, modelFile, modelFile.length, unpackSize);
        }
        return new NTNvGuidanceResult(nativeHandle);
    }

    /**
     * Protobuf形式のバイトデータから経路探索結果を読み込みます。<br>
     *
     * @param guideData バイトの誘導データ。
     * @param unpackSize 解凍後のデータサイズ。
     * @return 生成した経路計算結果。
     */
    public static NTNvGuidanceResult parseProtobuf(final byte[] guideData, final long unpackSize) {
        // Same flow as parse without a model file; a null guideData throws when its length is
        // read, before the native call.
        return new NTNvGuidanceResult(ndkNvGuidanceResultParseProtobuf(guideData, guideData.length, unpackSize));
    }

    /**
     * 参照カウントを増やします。既に破棄済みの場合はfalseを返します。
     */
    private boolean retain() {
        // getAndIncrement returns the count from before the increment, and a value of 0 or below
        // means the native object is gone, so the increment is overwritten with MIN_VALUE to keep
        // the destroyed marker. Example: with only the owner reference the count goes from 1 to 2
        // and true is returned; after destruction MIN_VALUE becomes MIN_VALUE+1, is set back to
        // MIN_VALUE, and false is returned.
        if (refCount.getAndIncrement() <= 0) {
            refCount.set(Integer.MIN_VALUE);
            return false;
        }
        return true;
    }

    /**
     * 参照カウントを減らし、0になった場合はnativeインスタンスを破棄します。
     */
    private void release() {
        // MIN_VALUE marks a destroyed instance. Later releases return here, so destroy never
        // runs twice.
        if (refCount.get() == Integer.MIN_VALUE) {
            return;
        }
        // Reaching 0 means the owner and every accessor have released. The marker is set before
        // destroying, so any retain that follows fails instead of using the handle. Example: the
        // owner holds 1, an accessor retains to 2, dispose drops the count to 1, and the
        // accessor's release drops it to 0 and destroys.
        if (refCount.decrementAndGet() == 0) {
            refCount.set(Integer.MIN_VALUE);
            ndkNvGuidanceResultDestroy(nativeHandle);
            // Cleared after destroy, so getNativeHandle reports 0 for a destroyed instance.
            nativeHandle = 0L;
        }
    }

    /**
     * Shows the pattern the accessors share: take a reference, call native code with the handle,
     * drop the reference, then return the native result. Here a destroyed instance yields an empty
     * array.
     */
    public int[] getVoiceIDs(final int gpIndex, final int pointIndex) {
        if (!retain()) {
            return new int[0];
        }
        int[] ids = ndkNvGuidanceResultGetVoiceIDs(nativeHandle, gpIndex, pointIndex);
        release();
        return ids;
    }

    public boolean isScenicGuide() {
        if (!retain()) {
            return false;
        }
        boolean isScenicGuide = ndkNvGuidanceResultIsScenicGuide(nativeHandle);
        release();
        return isScenicGuide;
    }

    /**
     * Writes the result to filePath through native code; false comes from either a destroyed
     * instance or the native result.
     */
    public boolean serialize(final String filePath) {
        if (!retain()) {
            return false;
        }
        boolean result = ndkNvGuidanceResultSerialize(nativeHandle, filePath);
        release();
        return result;
    }

    /**
     * Unlike the point and string serializers below, a destroyed instance gives null here instead
     * of an empty array, so callers must check for null.
     */
    public byte[] serializeGuidanceData() {
        if (!retain()) {
            return null;
        }
        byte[] data = ndkNvGuidanceResultSerializeGuidanceData(nativeHandle);
        release();
        return data;
    }

    public byte[] serializeGuidancePointData() {
        if (!retain()) {
            return new byte[0];
        }
        byte[] data = ndkNvGuidanceResultSerializeGuidancePointData(nativeHandle);
        release();
        return data;
    }

    public byte[] serializeGuidanceStringData() {
        if (!retain()) {
            return new byte[0];
        }
        byte[] data = ndkNvGuidanceResultSerializeGuidanceStringData(nativeHandle);
        release();
        return data;
    }

    /**
     * false covers both a destroyed instance and a failure result from native code.
     */
    public boolean setDepStGatewayHasTTS(final boolean hasTTS) {
        if (!retain()) {
            return false;
        }
        boolean result = ndkNvGuidanceResultSetDepStGatewayHasTTS(nativeHandle, hasTTS);
        release();
        return result;
    }

    /**
     * Returns nothing, so callers cannot tell whether the gateway was set.
     */
    public void setDepStGateway(final String gateName, final int index,
                                final NTNavigationExtensionGuidance.NTTurnDirection nextType) {
        if (!retain()) {
            return;
        }
        // The name goes to native code as UTF-8 bytes. Any exception here is caught and dropped,
        // including one from a null gateName, and the native boolean result is discarded. Control
        // still reaches release, so the reference count stays balanced.
        try {
            ndkNvGuidanceResultSetDepStGateway(nativeHandle, index, gateName.getBytes("UTF-8"), nextType);
        } catch (Exception e) {}
        release();
    }

    /**
     * 誘導データを結合する。
     *
     * @param guidanceResult 誘導データ。
     * @return true:成功, false:失敗
     */
    public synchronized boolean updateGuidanceData(final NTNvGuidanceResult guidanceResult) {
        if (!retain()) {
            return false;
        }
        // The argument is held for the duration of the merge; a destroyed argument fails the merge.
        if (!guidanceResult.retain()) {
            release();
            return false;
        }
        // Passes the argument's raw handle, and both references are dropped afterwards, the
        // argument's first. Passing this instance as its own argument works: the count rises by
        // two and then falls by two.
        boolean result = ndkNvGuidanceResultUpdateGuidanceData(nativeHandle, guidanceResult.nativeHandle);
        guidanceResult.release();
        release();
        return result;
    }

    /**
     * Null when destroyed; getLandmarkInfo treats a null result as a GP with no landmarks.
     */
    public NTGpInfo getGpInfo(final int gpIndex) {
        if (!retain()) {
            return null;
        }
        NTGpInfo info = ndkNvGuidanceResultGetGpInfo(nativeHandle, gpIndex);
        release();
        return info;
    }

    @NonNull
    public List<NTGpInfo.MaxSpeedInfo> getMaxSpeedInfo(final int gpIndex) {
        if (!retain()) {
            return Collections.emptyList();
        }
        List<NTGpInfo.MaxSpeedInfo> list = ndkNvGuidanceResultGetMaxSpeedInfo(nativeHandle, gpIndex);
        release();
        // A null list from native code, like a destroyed instance, becomes Collections.emptyList.
        // That keeps the @NonNull contract, but callers cannot modify the returned list.
        return list == null ? Collections.<NTGpInfo.MaxSpeedInfo>emptyList() : list;
    }

    @Nullable
    public NTGpInfo.NTSAPAInfo getSAPAInfo(final int gpIndex) {
        if (!retain()) {
            return null;
        }
        NTGpInfo.NTSAPAInfo info = ndkNvGuidanceResultGetSAPAInfo(nativeHandle, gpIndex);
        release();
        return info;
    }

    public NTGpInfo.NTTrafficInfo getTrafficInfo(final int gpIndex) {
        if (!retain()) {
            return null;
        }
        NTGpInfo.NTTrafficInfo info = ndkNvGuidanceResultGetTrafficInfo(nativeHandle, gpIndex);
        release();
        return info;
    }

    /**
     * エンジンのバージョンを返します。
     */
    @Nullable
    public String getEngineVersion() {
        String version;
        // Same retain, call and release sequence as the other accessors, written as an if/else;
        // null when destroyed.
        if (retain()) {
            version = ndkNvGuidanceResultGetEngineVersion(nativeHandle);
            release();
        } else {
            version = null;
        }
        return version;
    }

    /**
     * 誘導GPのインデックスに対する、ETCガントリの画像IDのリストを取得します。<br>
     *
     * @param gpIndex 誘導GPのインデックス。
     * @return ETCガントリの画像IDのリスト。
     */
    int[] getEtcSignImageIDs(int gpIndex, int pointIndex) {
        // Package-private, unlike the other image-ID getters; a destroyed instance gives an empty
        // array.
        if (!retain()) {
            return new int[0];
        }
        int[] ids = ndkNvGuidanceResultGetEtcSignImageIDs(nativeHandle, gpIndex, pointIndex);
        release();
        return ids;
    }

    public int getFirstGpIndex() {
        // -1 is the fallback for a destroyed instance, as in the other index getters below.
        if (!retain()) {
            return -1;
        }
        int index = ndkNvGuidanceResultGetFirstGpIndex(nativeHandle);
        release();
        return index;
    }

    public int getFirstShowGpIndex() {
        if (!retain()) {
            return -1;
        }
        int index = ndkNvGuidanceResultGetFirstShowGpIndex(nativeHandle);
        release();
        return index;
    }

    public int getGpDistance(final int gpIndex) {
        if (!retain()) {
            return -1;
        }
        // The one-index overload passes -1 as nextInputIndex and gpIndex as prevInputIndex; for
        // example, getGpDistance(5) calls native code with (-1, 5).
        int distance = ndkNvGuidanceResultGetGpDistance(nativeHandle, -1, gpIndex);
        release();
        return distance;
    }

    public int getGpDistance(final int nextInputIndex, final int prevInputIndex) {
        if (!retain()) {
            return -1;
        }
        // The arguments go to native code in the same order, next index first, then previous.
        int distance = ndkNvGuidanceResultGetGpDistance(nativeHandle, nextInputIndex, prevInputIndex);
        release();
        return distance;
    }

    public int getGpTravelTime(final int gpIndex) {
        if (!retain()) {
            return -1;
        }
        // Same mapping as getGpDistance(int): getGpTravelTime(5) calls native code with (-1, 5).
        int travelTime = ndkNvGuidanceResultGetGpTravelTime(nativeHandle, -1, gpIndex);
        release();
        return travelTime;
    }

    public int getGpTravelTime(final int nextInputIndex, final int prevInputIndex) {
        if (!retain()) {
            return -1;
        }
        int travelTime = ndkNvGuidanceResultGetGpTravelTime(nativeHandle, nextInputIndex, prevInputIndex);
        release();
        return travelTime;
    }

    /**
     * 誘導GPのインデックスに対する、誘導画像IDのリストを取得します。<br>
     *
     * @param gpIndex 誘導GPのインデックス。
     * @return 誘導画像IDのリスト。
     */
    public int[] getGuideImageIDs(int gpIndex, int pointIndex) {
        if (!retain()) {
            return new int[0];
        }
        int[] ids = ndkNvGuidanceResultGetGuideImageIDs(nativeHandle, gpIndex, pointIndex);
        release();
        return ids;
    }

    /**
     * 全GPのランドマーク情報を重複を除いて取得します。
     */
    public ArrayList<NTGuideLandmarkInfo> getAllLandmarkInfo() {
        // Walks GP 0 to count-1, gathers each GP's landmarks at middle priority, and keeps an
        // entry only if its landmark info equals none gathered earlier. Each query takes its own
        // reference, so if the instance is destroyed part way, later GPs yield empty lists and the
        // result keeps what was gathered so far. An instance destroyed before the call gives a
        // count of -1 and an empty list.
        ArrayList<NTGuideLandmarkInfo> list = new ArrayList<>();
        int count = getGpCount();
        for (int i = 0; i < count; i++) {
            for (NTGuideLandmarkInfo info : getLandmarkInfo(i, NTGuideLandmarkInfo.NTGuidePriority.NTGuidePriorityMiddle)) {
                boolean found = false;
                // Linear scan of the list so far, so the cost grows with the square of the number
                // of landmarks.
                for (NTGuideLandmarkInfo added : list) {
                    if (info.getLandmarkInfo().equals(added.getLandmarkInfo())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public ArrayList<NTGuideLandmarkInfo> getLandmarkInfo(final int gpIndex, final NTGuideLandmarkInfo.NTGuidePriority priority) {
        ArrayList<NTGuideLandmarkInfo> list = new ArrayList<>();
        // Null GP info, from a destroyed instance or from native code, gives an empty list.
        NTGpInfo gpInfo = getGpInfo(gpIndex);
        if (gpInfo == null) {
            return list;
        }
        // The priority argument is only attached to each entry, and null landmark entries are
        // skipped.
        for (NTGpInfo.NTLandmarkInfo landmarkInfo : gpInfo.getLandmarkInfo()) {
            if (landmarkInfo != null) {
                list.add(new NTGuideLandmarkInfo(priority, landmarkInfo));
            }
        }
        return list;
    }

    /**
     * -1 when destroyed, so loops bounded by this count, such as the one in getAllLandmarkInfo,
     * run zero times.
     */
    public int getGpCount() {
        if (!retain()) {
            return -1;
        }
        int count = ndkNvGuidanceResultGetGpCount(nativeHandle);
        release();
        return count;
    }

    public int getNextFloodGpIndex(final int gpIndex) {
        if (!retain()) {
            return -1;
        }
        int index = ndkNvGuidanceResultGetNextFloodGpIndex(nativeHandle, gpIndex);
        release();
        return index;
    }

    public int getPrevGpIndex(final int gpIndex) {
        if (!retain()) {
            return -1;
        }
        int index = ndkNvGuidanceResultGetPrevGpIndex(nativeHandle, gpIndex);
        release();
        return index;
    }

    public int getNextGpIndex(final int gpIndex) {
        if (!retain()) {
            return -1;
        }
        int index = ndkNvGuidanceResultGetNextGpIndex(nativeHandle, gpIndex);
        release();
        return index;
    }

    public int getNextShowGpIndex(final int gpIndex) {
        if (!retain()) {
            return -1;
        }
        int index = ndkNvGuidanceResultGetNextShowGpIndex(nativeHandle, gpIndex);
        release();
        return index;
    }

    public int getNextTargetGpIndex(final int gpIndex) {
        if (!retain()) {
            return -1;
        }
        int index = ndkNvGuidanceResultGetNextTargetGpIndex(nativeHandle, gpIndex);
        release();
        return index;
    }

    /**
     * type is passed to native code unchanged.
     */
    public int getNextTypeGpIndex(final int gpIndex, final int type) {
        if (!retain()) {
            return -1;
        }
        int index = ndkNvGuidanceResultGetNextTypeGpIndex(nativeHandle, gpIndex, type);
        release();
        return index;
    }

    /**
     * 誘導GPのインデックスに対する、道路標識画像IDのリストを取得します。<br>
     *
     * @param gpIndex 誘導GPのインデックス。
     * @return 道路標識画像IDのリスト。
     */
    public int[] getRoadSignboardIDs(int gpIndex, int pointIndex) {
        if (!retain()) {
            return new int[0];
        }
        int[] ids = ndkNvGuidanceResultGetRoadSignboardIDs(nativeHandle, gpIndex, pointIndex);
        release();
        return ids;
    }

    /**
     * Like getTollRoadID below, -1 marks a destroyed instance.
     */
    public int getTollGateID(final int gpIndex) {
        if (!retain()) {
            return -1;
        }
        int id = ndkNvGuidanceResultGetTollGateID(nativeHandle, gpIndex);
        release();
        return id;
    }

    public int getTollRoadID(final int gpIndex) {
        if (!retain()) {
            return -1;
        }
        int id = ndkNvGuidanceResultGetTollRoadID(nativeHandle, gpIndex);
        release();
        return id;
    }

    /**
     * nativeインスタンスを破棄します。<br>
     *
     * @return 成功の場合はtrue。失敗の場合はfalse。
     */
    private native boolean ndkNvGuidanceResultDestroy(final long handle);

    /**
     * Returns the new native handle that parse passes to the constructor; each array's length goes
     * as a separate argument.
     */
    private static native long ndkNvGuidanceResultParse(final byte[] guidanceData,
                                                        final int guidanceDataSize,
                                                        final byte[] modelData,
                                                        final int modelDataSize,
                                                        final long unpackSize);

    private static native long ndkNvGuidanceResultParseProtobuf(
    		final byte[] guidanceData,
    		final int guidanceDataSize,
    		final long unpackSize
    );
    
    private static native long ndkNvGuidanceResultParseLogFile(final long handle, final String filePath);

    /**
     * 誘導GPのインデックスに対する、ボイス再生に使う音声情報IDのリストを取得します。<br>
     */
    private native int[] ndkNvGuidanceResultGetVoiceIDs(final long handle, final int gpIndex, final int pointIndex);

    private native int[] ndkNvGuidanceResultGetEtcSignImageIDs(final long handle, final int gpIndex, final int pointIndex);

    private native int[] ndkNvGuidanceResultGetGuideImageIDs(final long handle, final int gpIndex, final int pointIndex);

    private native int[] ndkNvGuidanceResultGetRoadSignboardIDs(final long handle, final int gpIndex, final int pointIndex);

    private native boolean ndkNvGuidanceResultIsScenicGuide(final long handle);

    private native int ndkNvGuidanceResultGetGpType(final long handle, final int gpIndex);

    /**
     * 総GP数を取得します。<br>
     */
    private native int ndkNvGuidanceResultGetGpCount(final long handle);

    /**
     * 総フロア数を取得します。<br>
     */
    private native int ndkNvGuidanceResultGetGuideFloorCount(final long handle);

    /**
     * 経路中で最初のGPのインデックスを取得します。<br>
     */
    private native int ndkNvGuidanceResultGetFirstGpIndex(final long handle);

    /**
     * 引数で指定されたフロアの最初の誘導GPのインデックスを取得します。<br>
     */
    private native int ndkNvGuidanceResultGetFirstGpIndexOfFloor(final long handle, final int floorIndex);

    /**
     * 引数で指定されたフロアの最後の誘導GPのインデックスを取得します。<br>
     */
    private native int ndkNvGuidanceResultGetEndGpIndexOfFloor(final long handle, final int floorIndex);

    /**
     * GP間の距離を取得します。<br>
     */
    private native int ndkNvGuidanceResultGetGpDistance(final long handle, final int nextInputIndex, final int prevInputIndex);

    /**
     * GP間の旅行時間を取得します。<br>
     */
    private native int ndkNvGuidanceResultGetGpTravelTime(final long handle, final int nextInputIndex, final int prevInputIndex);

    private native int ndkNvGuidanceResultGetPrevShowGpIndex(final long handle, final int gpIndex);

    private native int ndkNvGuidanceResultGetNextShowGpIndex(final long handle, final int gpIndex);

    private native int ndkNvGuidanceResultGetFirstShowGpIndex(final long handle);

    private native int ndkNvGuidanceResultGetPrevTargetGpIndex(final long handle, final int gpIndex);

    private native int ndkNvGuidanceResultGetNextTargetGpIndex(final long handle, final int gpIndex);

    private native int ndkNvGuidanceResultGetPrevMomentaryStopGpIndex(final long handle, final int gpIndex);

    private native int ndkNvGuidanceResultGetNextMomentaryStopGpIndex(final long handle, final int gpIndex);

    private native int ndkNvGuidanceResultGetPrevTypeGpIndex(final long handle, final int gpIndex, final int type);

    private native int ndkNvGuidanceResultGetPrevTypesGpIndex(final long handle, final int gpIndex, final int[] types);

    private native int ndkNvGuidanceResultGetNextTypeGpIndex(final long handle, final int gpIndex, final int type);

    private native int ndkNvGuidanceResultGetNextTypesGpIndex(final long handle, final int gpIndex, final int[] types);

    private native int ndkNvGuidanceResultGetNextViaGpIndex(final long handle, final int gpIndex);

    private native int ndkNvGuidanceResultGetPrevGpIndex(final long handle, final int gpIndex);

    private native int ndkNvGuidanceResultGetNextGpIndex(final long handle, final int gpIndex);

    /**
     * 引数より経路始点側に存在する、冠水情報を保持するGPを取得します。<br>
     */
    private native int ndkNvGuidanceResultGetPrevFloodGpIndex(final long handle, final int gpIndex);

    /**
     * 引数より経路終点側に存在する、冠水情報を保持するGPを取得します。<br>
     */
    private native int ndkNvGuidanceResultGetNextFloodGpIndex(final long handle, final int gpIndex);

    private native int ndkNvGuidanceResultGetFirstFloodGpIndex(final long handle);

    private native int ndkNvGuidanceResultGetFirstMomentaryStopGpIndex(final long handle);

    private native int ndkNvGuidanceResultGetFirstTargetGpIndex(final long handle);

    private native int ndkNvGuidanceResultGetTollRoadID(final long handle, final int gpIndex);

    /**
     * 経路データのGPインデックスを入力として、{@link NTGpInfo}を返します。<br>
     */
    private native NTGpInfo ndkNvGuidanceResultGetGpInfo(final long handle, final int gpIndex);

    /**
     * Declared to return ArrayList, which getMaxSpeedInfo widens to List and replaces with an
     * empty list when null.
     */
    private native ArrayList<NTGpInfo.MaxSpeedInfo> ndkNvGuidanceResultGetMaxSpeedInfo(final long handle, final int gpIndex);

    /**
     * GpのSAPA情報を返します。<br>
     */
    private native NTGpInfo.NTSAPAInfo ndkNvGuidanceResultGetSAPAInfo(final long handle, final int gpIndex);

    /**
     * Gpの交通情報を返します。<br>
     */
    private native NTGpInfo.NTTrafficInfo ndkNvGuidanceResultGetTrafficInfo(final long handle, final int gpIndex);

    private native NTTrafficRegulationInfo ndkNvGuidanceResultGetTrafficRegulationInfo(final long handle, final int gpIndex);

    /**
     * 誘導の言語を取得します
     */
    private native NTGuideLanguage ndkNvGuidanceResultGetGuideLanguage(final long handle);

    private native int ndkNvGuidanceResultGetTollGateID(final long handle, final int gpIndex);

    /**
     * Takes the gate name as UTF-8 bytes, which setDepStGateway produces.
     */
    private native boolean ndkNvGuidanceResultSetDepStGateway(
            final long handle,
            final int index,
            final byte[] gateNameUtf8,
            final NTNavigationExtensionGuidance.NTTurnDirection nextType
    );

    private native boolean ndkNvGuidanceResultSetDepStGatewayHasTTS(
            final long handle,
            final boolean bHasTTS
    );

    /**
     * The second handle belongs to the result being merged in, and updateGuidanceData holds a
     * reference to it for the whole call.
     */
    private native boolean ndkNvGuidanceResultUpdateGuidanceData(final long handle,
                                                                 final long updateHanlde);

    /**
     * 経路ガイドデータを保存する。
     *
     * @param filePath 保存先パス
     * @return true:成功, false:失敗
     */
    private native boolean ndkNvGuidanceResultSerialize(final long handle,
                                                        final String filePath);

    private native byte[] ndkNvGuidanceResultSerializeGuidanceData(final long handle);

    private native byte[] ndkNvGuidanceResultSerializeGuidanceStringData(final long handle);

    private native byte[] ndkNvGuidanceResultSerializeGuidancePointData(final long handle);

    private native String ndkNvGuidanceResultGetEngineVersion(final long handle);

    /**
     * super.finalize runs first, and the finally block runs dispose even if that throws; dispose
     * acts only once, so an explicit dispose followed by finalization drops the owner reference
     * just once.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            dispose();
        }
    }

    /**
     * nativeインスタンスへの参照を解放します。
     */
    public void dispose() {
        // This drops only the owner reference taken at construction, and the native instance is
        // destroyed once no accessor still holds one. Calls after the first do nothing.
        if (ownerReleased.compareAndSet(false, true)) {
            release();
        }
    }

    /**
     * Returns the raw handle without taking a reference, so it is usable only while the instance
     * is not destroyed, and it reads 0 afterwards.
     */
    public long getNativeHandle() {
        return nativeHandle;
    }
}
