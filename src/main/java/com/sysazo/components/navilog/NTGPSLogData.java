/*
 * Holds one GPS log record as typed fields and converts it to and from a fixed 80-byte layout.
 * getBytes appends each field in the order of the layout table, and setBytes reads the same fields
 * back from fixed offsets, so both methods and the size constant must change together. The two
 * byte-array fields are filled by copying through length-checked setters, which is also how copy
 * gives the clone arrays of its own. Most enum-typed setters forward the enum's code to the
 * matching primitive setter; the positioning one ORs the code with caller bits. mStartTimeStamp
 * lives only in memory and in copy; getBytes never writes it and setBytes never reads it.
 */
package com.sysazo.components.navilog;

import app.common.ByteUtils;
import app.util.NTLog;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * A new record starts with road type, distance, direction and position error at -1, and with the
 * provider and route-ID arrays zero-filled at 4 and 16 bytes. These are the values getBytes emits
 * for any setter that was never called.
 */
public class NTGPSLogData implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the set of fields stays compatible.
     */
    private static final long serialVersionUID = 625129484359017339L;

    /**
     * Log tag for the warning setBytes writes when a read throws.
     */
    private static final String TAG = NTGPSLogData.class.getSimpleName();

    /**
     * ログ項目のサイズ
     */
    public static final int size = 80;

    /**
     * ログ項目MF提供者情報サイズ
     */
    public static final int mf_provider_size = 4;

    /**
     * ルート要求IDサイズ
     */
    public static final int route_id_size = 16;

    /**
     * 予備サイズ
     */
    public static final int reserve_size = 2;

    /*
     * ログ項目フォーマット
     * タイプ	名称					サイズ
     * int		時間					(4byte)
     * int		経度					(4byte)
     * int		緯度					(4byte)
     * int		高度					(4byte)
     * short	マップマッチング種別		(2byte)
     * byte		測位精度				(1byte)
     * byte		電子コンパス精度		(1byte)
     * int		センサ、プローブ経度		(4byte)
     * int		センサ、プローブ緯度		(4byte)
     * short	測位方式種別			(2byte)
     * short	道路種別				(2byte)
     * short	リンク先頭からの距離		(2byte)
     * short	進行方向角				(2byte)
     * int		測位誤差距離			(4byte)
     * byte[4]	MF提供者				(4byte)
     * short	MF更新月				(2byte)
     * byte		MFリリース番号			(1byte)
     * byte		MF変換番号				(1byte)
     * int		メッシュコード			(4byte)
     * int		リンクID				(4byte)
     * byte[16]	ルート要求ID			(16byte)
     * byte		リルート原因種別		(1byte)
     * byte		ルート探索デバイス種別	(1byte)
     * byte[2]	予備					(2byte)
     * int		Unix時間				(4byte)
     */

    /**
     * 時間
     */
    private int mTime;

    /**
     * 測位経度
     */
    private int mLon;

    /**
     * 測位緯度
     */
    private int mLat;

    /**
     * 測位高度
     */
    private int mAltitude;

    /**
     * マップマッチング種別
     */
    private short mRouteMatchType;

    /**
     * 測位精度
     */
    private byte mAccuracy;

    /**
     * 電子コンパス精度
     */
    private byte mRssi;

    /**
     * センサ、プローブ経度
     */
    private int mSensorLon;

    /**
     * センサ、プローブ緯度
     */
    private int mSensorLat;

    /**
     * 測位方式種別
     */
    private short mPositioningType;

    /**
     * 道路種別
     */
    private short mRoadType = -1;

    /**
     * リンク先頭からの距離
     */
    private short mDistance = -1;

    /**
     * 進行方向角
     */
    private short mDirection = -1;

    /**
     * 測位誤差距離
     */
    private int mPositionError = -1;

    /**
     * MF提供者
     */
    private byte[] mMFormatProvider = new byte[mf_provider_size];

    /**
     * MF更新月
     */
    private short mMFormatUpdateMonth;

    /**
     * MFリリース番号
     */
    private byte mMFormatReleaseNumber;

    /**
     * MF変換番号
     */
    private byte mMFormatConvertNumber;

    /**
     * メッシュコード
     */
    private int mMBinaryMeshCode;

    /**
     * リンクID
     */
    private int mMLinkId;

    /**
     * ルート要求ID
     */
    private byte[] mRouteUniqId = new byte[route_id_size];

    /**
     * リルート原因種別
     */
    private byte mRerouteCauseType;

    /**
     * ルート探索デバイス種別
     */
    private byte mRouteSearchDeviceType;

    /**
     * Unix時間
     */
    private int mUnixTime;

    /**
     * タイムスタンプ起点となる時間
     */
    private long mStartTimeStamp;

    /**
     * コピーを生成します.
     *
     * @return コピー
     */
    public NTGPSLogData copy() {
        // The fresh instance starts with the defaults, and every field is then overwritten below,
        // including mStartTimeStamp, which a getBytes/setBytes round trip would lose.
        NTGPSLogData result = new NTGPSLogData();
        result.mStartTimeStamp = mStartTimeStamp;
        result.mTime = mTime;
        result.mLon = mLon;
        result.mLat = mLat;
        result.mAltitude = mAltitude;
        result.mRouteMatchType = mRouteMatchType;
        result.mAccuracy = mAccuracy;
        result.mRssi = mRssi;
        result.mSensorLon = mSensorLon;
        result.mSensorLat = mSensorLat;
        result.mPositioningType = mPositioningType;
        result.mRoadType = mRoadType;
        result.mDistance = mDistance;
        result.mDirection = mDirection;
        result.mPositionError = mPositionError;
        // The setter copies the contents into the clone's own 4-byte array instead of sharing this
        // record's array. If this array's length differs from the clone's, nothing is copied and
        // the clone keeps zeros.
        result.setMFormatProvider(mMFormatProvider);
        result.mMFormatUpdateMonth = mMFormatUpdateMonth;
        result.mMFormatReleaseNumber = mMFormatReleaseNumber;
        result.mMFormatConvertNumber = mMFormatConvertNumber;
        result.mMBinaryMeshCode = mMBinaryMeshCode;
        result.mMLinkId = mMLinkId;
        // The 16-byte route ID goes through the same length-checked copy, so the two records never
        // share that array either.
        result.setRouteUniqId(mRouteUniqId);
        result.mRerouteCauseType = mRerouteCauseType;
        result.mRouteSearchDeviceType = mRouteSearchDeviceType;
        result.mUnixTime = mUnixTime;
        return result;
    }

    /**
     * 独自フォーマットのバイト配列を生成します.
     *
     * @return 独自フォーマットのバイト配列.固定フォーマットになっているので詳細はログ項目フォーマットを参照。
     */
    public byte[] getBytes() {
        // Fields are appended in the layout-table order. The widths sum to 4*4 + 2 + 1 + 1 + 4 + 4
        // + 2*4 + 4 + 4 + 2 + 1 + 1 + 4 + 4 + 16 + 1 + 1 + 2 + 4 = 80, which matches size and the
        // offsets setBytes reads.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(ByteUtils.encodeInt(mTime));
            byteArrayOutputStream.write(ByteUtils.encodeInt(mLon));
            byteArrayOutputStream.write(ByteUtils.encodeInt(mLat));
            byteArrayOutputStream.write(ByteUtils.encodeInt(mAltitude));
            byteArrayOutputStream.write(ByteUtils.encodeShort(mRouteMatchType));
            byteArrayOutputStream.write(ByteUtils.byteToArray(mAccuracy));
            byteArrayOutputStream.write(ByteUtils.byteToArray(mRssi));
            byteArrayOutputStream.write(ByteUtils.encodeInt(mSensorLon));
            byteArrayOutputStream.write(ByteUtils.encodeInt(mSensorLat));
            byteArrayOutputStream.write(ByteUtils.encodeShort(mPositioningType));
            byteArrayOutputStream.write(ByteUtils.encodeShort(mRoadType));
            byteArrayOutputStream.write(ByteUtils.encodeShort(mDistance));
            byteArrayOutputStream.write(ByteUtils.encodeShort(mDirection));
            byteArrayOutputStream.write(ByteUtils.encodeInt(mPositionError));
            // The provider array is written as it stands, so only a 4-byte array keeps the
            // following fields at offsets 44 and later.
            byteArrayOutputStream.write(ByteUtils.asBytes(mMFormatProvider));
            byteArrayOutputStream.write(ByteUtils.encodeShort(mMFormatUpdateMonth));
            byteArrayOutputStream.write(ByteUtils.byteToArray(mMFormatReleaseNumber));
            byteArrayOutputStream.write(ByteUtils.byteToArray(mMFormatConvertNumber));
            byteArrayOutputStream.write(ByteUtils.encodeInt(mMBinaryMeshCode));
            byteArrayOutputStream.write(ByteUtils.encodeInt(mMLinkId));
            byteArrayOutputStream.write(ByteUtils.asBytes(mRouteUniqId));
            byteArrayOutputStream.write(ByteUtils.byteToArray(mRerouteCauseType));
            byteArrayOutputStream.write(ByteUtils.byteToArray(mRouteSearchDeviceType));
            // Two zero bytes fill offsets 74 and 75. setBytes skips them and reads the Unix time
            // at 76.
            byteArrayOutputStream.write(new byte[reserve_size]);
            byteArrayOutputStream.write(ByteUtils.encodeInt(mUnixTime));
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            // Any failure while encoding or writing yields null rather than a partial array, so
            // callers must check for null.
            return null;
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect; this catch exists only because
                // close declares IOException.
                byteArrayOutputStream.close();
            } catch (IOException e) {
                /* エラー表示などなどの後処理が必要な場合は実装する */
            }
        }
    }

    /**
     * 測位精度を設定します.
     *
     * @param accuracy 測位精度
     */
    public void setAccuracy(NTGPSLogDefinition.AccuracyType accuracy) {
        // A null enum throws NullPointerException at getCode. Otherwise the code is stored
        // unchanged by the byte overload.
        setAccuracy(accuracy.getCode());
    }

    /**
     * 独自フォーマットのバイト配列をデータとして設定します.
     *
     * @param array 独自フォーマットのバイト配列
     */
    public void setBytes(byte[] array) {
        // Null input and input shorter than 80 bytes both leave every field untouched and give the
        // caller no signal. Longer input is accepted, and only its first 80 bytes are read.
        if (array == null) {
            return;
        }
        if (array.length < NTGPSLogData.size) {
            return;
        }

        try {
            // The offsets follow the widths getBytes writes. For example, the route match type
            // sits at 16 after four 4-byte ints at 0, 4, 8 and 12, and the two single bytes at 18
            // and 19 are read directly.
            mTime = ByteUtils.readInt(array, 0);
            mLon = ByteUtils.readInt(array, 4);
            mLat = ByteUtils.readInt(array, 8);
            mAltitude = ByteUtils.readInt(array, 12);
            mRouteMatchType = ByteUtils.readShort(array, 16);
            mAccuracy = array[18];
            mRssi = array[19];
            mSensorLon = ByteUtils.readInt(array, 20);
            mSensorLat = ByteUtils.readInt(array, 24);
            mPositioningType = ByteUtils.readShort(array, 28);
            mRoadType = ByteUtils.readShort(array, 30);
            mDistance = ByteUtils.readShort(array, 32);
            mDirection = ByteUtils.readShort(array, 34);
            mPositionError = ByteUtils.readInt(array, 36);
            // Both array fields are replaced by whatever copyRange returns, not copied into the
            // existing arrays. Later setMFormatProvider and setRouteUniqId calls compare lengths
            // against these new arrays.
            mMFormatProvider = ByteUtils.copyRange(array, 40, mf_provider_size);
            mMFormatUpdateMonth = ByteUtils.readShort(array, 44);
            mMFormatReleaseNumber = array[46];
            mMFormatConvertNumber = array[47];
            mMBinaryMeshCode = ByteUtils.readInt(array, 48);
            mMLinkId = ByteUtils.readInt(array, 52);
            mRouteUniqId = ByteUtils.copyRange(array, 56, route_id_size);
            mRerouteCauseType = array[72];
            // Offsets 74 and 75 are the reserved bytes and are deliberately not read.
            mRouteSearchDeviceType = array[73];
            mUnixTime = ByteUtils.readInt(array, 76);
        } catch (Exception e) {
            // A failure is only logged. Fields assigned before the throwing read keep their new
            // values, so the record can hold a mix of old and new data.
            NTLog.warnException(TAG, e);
        }
    }

    /**
     * MF提供者を設定します.
     *
     * @param mfProvider MF提供者
     */
    public void setMFormatProvider(byte[] mfProvider) {
        // Only an array of exactly the current length is copied. Null or any other length is
        // ignored silently, and because the copy goes into the existing array, the caller's array
        // is not kept.
        if (mfProvider != null) {
            if (mfProvider.length == mMFormatProvider.length) {
                System.arraycopy(mfProvider, 0, mMFormatProvider, 0, mfProvider.length);
            }
        }
    }

    /**
     * 測位方式種別を設定します.
     * <small>測位可能種別、測位種別で構成されています。</small>
     *
     * @param locatableType 測位可能種別
     * @param type          測位種別
     */
    public void setPositioningType(short locatableType, NTGPSLogDefinition.LocationType type) {
        // A null type is treated as UNKNOWN, so this overload never fails on a null type.
        if (type == null) {
            type = NTGPSLogDefinition.LocationType.UNKNOWN;
        }
        // The two parts are OR-ed and then cast to short, which keeps the low 16 bits. For
        // example, 0x0100 | 0x0002 gives 0x0102, so each part can only be read back if the two
        // parts use separate bits.
        setPositioningType((short) (locatableType | type.getCode()));
    }

    /**
     * リルート原因種別を設定します.
     *
     * @param rerouteCauseType リルート原因種別
     */
    public void setRerouteCauseType(NTGPSLogDefinition.RerouteCauseType rerouteCauseType) {
        // A null enum throws NullPointerException; the byte overload stores the code as is.
        setRerouteCauseType(rerouteCauseType.getCode());
    }

    /**
     * マップマッチ種別を設定します.
     *
     * @param routeMatchType マップマッチ種別
     */
    public void setRouteMatchType(NTGPSLogDefinition.RouteMatchType routeMatchType) {
        // A null enum throws NullPointerException; the short overload stores the code at layout
        // offset 16.
        setRouteMatchType(routeMatchType.getCode());
    }

    /**
     * ルート探索デバイス種別を設定します.
     *
     * @param deviceType ルート探索デバイス種別
     */
    public void setRouteSearchDeviceType(NTGPSLogDefinition.RouteSearchDeviceType deviceType) {
        // A null enum throws NullPointerException; the code lands at layout offset 73.
        setRouteSearchDeviceType(deviceType.getCode());
    }

    /**
     * ルート探索IDを設定します.
     *
     * @param routeUniqId ルート探索ID
     */
    public void setRouteUniqId(byte[] routeUniqId) {
        // Uses the same rule as setMFormatProvider: only a 16-byte array is copied into the
        // existing array, and anything else is ignored.
        if (routeUniqId != null) {
            if (routeUniqId.length == mRouteUniqId.length) {
                System.arraycopy(routeUniqId, 0, mRouteUniqId, 0, routeUniqId.length);
            }
        }
    }

    /**
     * 電子コンパスの精度を設定します.
     *
     * @param rssi 電子コンパスの精度
     */
    public void setRssi(NTGPSLogDefinition.RSSI rssi) {
        // A null enum throws NullPointerException; the byte overload stores the code at offset 19.
        setRssi(rssi.getCode());
    }

    /**
     * 測位精度を設定します.
     *
     * @param accuracy 測位精度
     */
    public void setAccuracy(byte accuracy) {
        mAccuracy = accuracy;
    }

    /**
     * リルート原因種別を設定します.
     *
     * @param rerouteCauseType リルート原因種別
     */
    public void setRerouteCauseType(byte rerouteCauseType) {
        mRerouteCauseType = rerouteCauseType;
    }

    /**
     * マップマッチ種別を設定します.
     *
     * @param routeMatchType マップマッチ種別
     */
    public void setRouteMatchType(short routeMatchType) {
        mRouteMatchType = routeMatchType;
    }

    /**
     * ルート探索デバイス種別を設定します.
     *
     * @param routeSearchDeviceType ルート探索デバイス種別
     */
    public void setRouteSearchDeviceType(byte routeSearchDeviceType) {
        mRouteSearchDeviceType = routeSearchDeviceType;
    }

    /**
     * 電子コンパスの精度を設定します.
     *
     * @param rssi 電子コンパスの精度
     */
    public void setRssi(byte rssi) {
        mRssi = rssi;
    }

    /**
     * 測位方式種別を設定します.
     *
     * @param positioningType 測位方式種別
     */
    public void setPositioningType(short positioningType) {
        mPositioningType = positioningType;
    }

    /**
     * 測位精度を取得します.
     *
     * @return 測位精度
     */
    public byte getAccuracy() {
        return mAccuracy;
    }

    /**
     * 高度を取得します.
     *
     * @return 高度
     */
    public int getAltitude() {
        return mAltitude;
    }

    /**
     * 進行方向角を取得します.
     *
     * @return 進行方向角
     */
    public short getDirection() {
        return mDirection;
    }

    /**
     * リンク先頭からの距離を取得します.
     *
     * @return リンク先頭からの距離
     */
    public short getDistance() {
        return mDistance;
    }

    /**
     * 緯度を取得します.
     *
     * @return 緯度
     */
    public int getLat() {
        return mLat;
    }

    /**
     * 経度を取得します.
     *
     * @return 経度
     */
    public int getLon() {
        return mLon;
    }

    /**
     * メッシュコードを取得します.
     *
     * @return メッシュコード
     */
    public int getMBinaryMeshCode() {
        return mMBinaryMeshCode;
    }

    /**
     * MF変換番号を取得します.
     *
     * @return MF変換番号
     */
    public byte getMFormatConvertNumber() {
        return mMFormatConvertNumber;
    }

    /**
     * MF提供者を取得します.
     *
     * @return MF提供者
     */
    public byte[] getMFormatProvider() {
        // Returns the internal array itself, so writing into it changes this record and what
        // getBytes emits.
        return mMFormatProvider;
    }

    /**
     * MFリリース番号を取得します.
     *
     * @return MFリリース番号
     */
    public byte getMFormatReleaseNumber() {
        return mMFormatReleaseNumber;
    }

    /**
     * MF更新月を取得します.
     *
     * @return MF更新月
     */
    public short getMFormatUpdateMonth() {
        return mMFormatUpdateMonth;
    }

    /**
     * リンクIDを取得します.
     *
     * @return リンクID
     */
    public int getMLinkId() {
        return mMLinkId;
    }

    /**
     * 測定誤差距離を取得します.
     *
     * @return 測定誤差距離
     */
    public int getPositionError() {
        return mPositionError;
    }

    /**
     * 測位方式種別を取得します.
     *
     * @return 測位方式種別
     */
    public short getPositioningType() {
        return mPositioningType;
    }

    /**
     * リルート原因種別を取得します.
     *
     * @return リルート原因種別
     */
    public byte getRerouteCauseType() {
        return mRerouteCauseType;
    }

    /**
     * 道路種別を取得します.
     *
     * @return 道路種別
     */
    public short getRoadType() {
        return mRoadType;
    }

    /**
     * マップマッチング種別を取得します.
     *
     * @return マップマッチング種別
     */
    public short getRouteMatchType() {
        return mRouteMatchType;
    }

    /**
     * ルート探索デバイス種別を取得します.
     *
     * @return ルート探索デバイス種別
     */
    public byte getRouteSearchDeviceType() {
        return mRouteSearchDeviceType;
    }

    /**
     * ルート探索IDを取得します.
     *
     * @return ルート探索ID
     */
    public byte[] getRouteUniqId() {
        // Returns the internal array itself; changes to it show up in getBytes and in later
        // copies.
        return mRouteUniqId;
    }

    /**
     * 電子コンパスの精度を取得します.
     *
     * @return 電子コンパスの精度
     */
    public byte getRssi() {
        return mRssi;
    }

    /**
     * センサ、プローブ緯度を取得します.
     *
     * @return センサ、プローブ緯度
     */
    public int getSensorLat() {
        return mSensorLat;
    }

    /**
     * センサ、プローブ経度を取得します.
     *
     * @return センサ、プローブ経度
     */
    public int getSensorLon() {
        return mSensorLon;
    }

    /**
     * タイムスタンプ起点となる時間を取得します.
     *
     * @return タイムスタンプ起点となる時間
     */
    public long getStartTimeStamp() {
        // This value has no slot in the byte layout and survives only in memory and through copy.
        return mStartTimeStamp;
    }

    /**
     * タイムスタンプを取得します.
     *
     * @return タイムスタンプ
     */
    public int getTime() {
        // This is the value written at offset 0. It is separate from the Unix time written at
        // offset 76.
        return mTime;
    }

    /**
     * Unix時間を取得します.
     *
     * @return Unix時間
     */
    public int getUnixTime() {
        return mUnixTime;
    }

    /**
     * 高度を設定します.
     *
     * @param altitude 高度
     */
    public void setAltitude(int altitude) {
        mAltitude = altitude;
    }

    /**
     * 進行方向角を設定します.
     *
     * @param direction 進行方向角
     */
    public void setDirection(short direction) {
        mDirection = direction;
    }

    /**
     * リンク先頭からの距離を設定します.
     *
     * @param distance リンク先頭からの距離
     */
    public void setDistance(short distance) {
        mDistance = distance;
    }

    /**
     * 緯度を設定します.
     *
     * @param lat 緯度
     */
    public void setLat(int lat) {
        mLat = lat;
    }

    /**
     * 経度を設定します.
     *
     * @param lon 経度
     */
    public void setLon(int lon) {
        mLon = lon;
    }

    /**
     * メッシュコードを設定します.
     *
     * @param mBinaryMeshCode メッシュコード
     */
    public void setMBinaryMeshCode(int mBinaryMeshCode) {
        mMBinaryMeshCode = mBinaryMeshCode;
    }

    /**
     * MF変換番号を設定します.
     *
     * @param mFormatConvertNumber MF変換番号
     */
    public void setMFormatConvertNumber(byte mFormatConvertNumber) {
        mMFormatConvertNumber = mFormatConvertNumber;
    }

    /**
     * MFリリース番号を設定します.
     *
     * @param mFormatReleaseNumber MFリリース番号
     */
    public void setMFormatReleaseNumber(byte mFormatReleaseNumber) {
        mMFormatReleaseNumber = mFormatReleaseNumber;
    }

    /**
     * MF更新月を設定します.
     *
     * @param mFormatUpdateMonth MF更新月
     */
    public void setMFormatUpdateMonth(short mFormatUpdateMonth) {
        mMFormatUpdateMonth = mFormatUpdateMonth;
    }

    /**
     * リンクIDを設定します.
     *
     * @param mLinkId リンクID
     */
    public void setMLinkId(int mLinkId) {
        mMLinkId = mLinkId;
    }

    /**
     * 測定誤差距離を設定します.
     *
     * @param positionError 測定誤差距離
     */
    public void setPositionError(int positionError) {
        mPositionError = positionError;
    }

    /**
     * 道路種別を設定します.
     *
     * @param roadType 道路種別
     */
    public void setRoadType(short roadType) {
        mRoadType = roadType;
    }

    /**
     * センサ、プローブ緯度を設定します.
     *
     * @param sensorLat センサ、プローブ緯度
     */
    public void setSensorLat(int sensorLat) {
        mSensorLat = sensorLat;
    }

    /**
     * センサ、プローブ経度を設定します.
     *
     * @param sensorLon センサ、プローブ経度
     */
    public void setSensorLon(int sensorLon) {
        mSensorLon = sensorLon;
    }

    /**
     * タイムスタンプ起点となる時間を設定します.
     *
     * @param startTimeStamp タイムスタンプ起点となる時間
     */
    public void setStartTimeStamp(long startTimeStamp) {
        // Only in-memory state; getBytes never writes this value and setBytes never reads it.
        mStartTimeStamp = startTimeStamp;
    }

    /**
     * タイムスタンプを設定します.
     *
     * @param time タイムスタンプ
     */
    public void setTime(int time) {
        // Written as the first 4 bytes of the layout.
        mTime = time;
    }

    /**
     * Unix時間を設定します.
     *
     * @param unixTime Unix時間
     */
    public void setUnixTime(int unixTime) {
        // Written at offset 76, the last four of the 80 bytes.
        mUnixTime = unixTime;
    }
}
