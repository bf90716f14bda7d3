/*
 * Holds the fixed 128-byte header of a GPS log and converts it to and from bytes. getBytes writes
 * the fields in a fixed order through ByteUtils and NavilogUtil, and setBytes reads them back from
 * fixed offsets, so the two methods must be changed together whenever a field is added, resized or
 * moved. The reserved block belongs to the header: it is created once at length reserve_size and
 * afterwards only overwritten in place by setReserved. copy also goes through setReserved, so a
 * copy never shares that array.
 */
package com.sysazo.components.navilog;

import app.common.ByteUtils;
import app.util.NTLog;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * GPSログのヘッダクラスです。
 *
 */
public class NTGPSLogHeader implements Serializable {

	/**
	 * Total header length in bytes, and setBytes ignores any input shorter than this. The offsets
	 * in setBytes end exactly here: the reserved block starts at 60 and is 68 bytes long, and 60 +
	 * 68 = 128.
	 */
	public final static int size = 128;

	/**
	 * Length of the reserved block. setReserved accepts only arrays of exactly this length, so an
	 * array of any other length leaves the block unchanged.
	 */
	public final static int reserve_size = 68;
	private static final long serialVersionUID = -5385719048149974230L;
	/** ログバージョン(4byte). */
	private int mVersion;

	/** ヘッダ除く、データサイズ(4byte). */
	private int mDataSize;

	/** ユニークID(4byte). */
	private int mUniqId;

	/** データ間隔時間(4byte). */
	private int mIntervalTime;

	/** データ間隔距離(4byte). */
	private int mIntervalDis;

	/** ログ開始日時(14byte). */
	private long mStartTimeStamp;

	/** データム(1byte). */
	private byte mDatum;

	/** 端末種別(1byte). */
	private byte mDeviceType;

	/** レコード数(4byte). */
	private int mRecNum;

	/** 投稿回数(4byte). */
	private int mPostNumber;

	/** ログ種別(2byte). */
	private short mLogType;

	/** 予備(68byte). */
	private byte[] mReserved;

	public NTGPSLogHeader() {
		// Allocated once here. Later updates copy into this array instead of replacing it, so the
		// field is never null.
		this.mReserved = new byte[reserve_size];
	}

	/**
	 * Returns a field-by-field copy. The reserved bytes are copied into the new header's own
	 * array, so later writes to one header's reserved block do not show up in the other.
	 */
	public NTGPSLogHeader copy() {
		NTGPSLogHeader copyData = new NTGPSLogHeader();
		copyData.mVersion = this.mVersion;
		copyData.mDataSize = this.mDataSize;
		copyData.mUniqId = this.mUniqId;
		copyData.mIntervalTime = this.mIntervalTime;
		copyData.mIntervalDis = this.mIntervalDis;
		copyData.mStartTimeStamp = this.mStartTimeStamp;
		copyData.mDatum = this.mDatum;
		copyData.mDeviceType = this.mDeviceType;
		copyData.mRecNum = this.mRecNum;
		copyData.mPostNumber = this.mPostNumber;
		copyData.mLogType = this.mLogType;
		copyData.setReserved(this.mReserved);
		return copyData;
	}

	/**
	 * ログヘッダ情報をbyte配列とします。
	 * 
	 * @return バイトデータの配列
	 */
	public byte[] getBytes() {

        // Each write appends after the previous one, so the order of these calls is the byte
        // layout that setBytes reads back. The five ints fill bytes 0 to 19 and the start time
        // begins at 20. Datum and device type follow, then record count, post count and the 2-byte
        // log type.
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            os.write(ByteUtils.encodeInt(mVersion));
            os.write(ByteUtils.encodeInt(mDataSize));
            os.write(ByteUtils.encodeInt(mUniqId));
            os.write(ByteUtils.encodeInt(mIntervalTime));
            os.write(ByteUtils.encodeInt(mIntervalDis));
            // The start time is written here with flag false and again after the log type with
            // flag true. setBytes decodes only this first copy, at offset 20.
            os.write(ByteUtils.asBytes(NavilogUtil.toTimestampBytes(mStartTimeStamp, false)));
            os.write(ByteUtils.byteToArray(mDatum));
            os.write(ByteUtils.byteToArray(mDeviceType));
            os.write(ByteUtils.encodeInt(mRecNum));
            os.write(ByteUtils.encodeInt(mPostNumber));
            os.write(ByteUtils.encodeShort(mLogType));
            os.write(ByteUtils.asBytes(NavilogUtil.toTimestampBytes(mStartTimeStamp, true)));
            // With 14-byte timestamps the stream ends at 46 + 14 + 68 = 128 bytes, matching size.
            os.write(ByteUtils.asBytes(mReserved));
            return os.toByteArray();
        } catch (Exception e) {
            // Any failure while encoding yields null instead of a partial array, so callers must
            // check the result.
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
    }

	/**
	 * ヘッダに必要な情報をbyte配列からセットします。
	 *
	 * @param value
	 *            ヘッダに必要な情報を持つバイデータ配列
	 */
	public void setBytes(byte[] value) {
        // Null or short input returns silently and leaves every field as it was.
        if (value == null || value.length < size) {
            return;
        }
        // Fields are read from fixed offsets: ints at 0, 4, 8, 12 and 16, the start time at 20,
        // datum at 34, device type at 35, ints at 36 and 40, the log type at 44 and the reserved
        // block at 60. Bytes 46 to 59 are not read.
        try {
            // ログバージョン
            this.mVersion = ByteUtils.readInt(value, 0);
            // データサイズ
            this.mDataSize = ByteUtils.readInt(value, 4);
            // ユニークID
            this.mUniqId = ByteUtils.readInt(value, 8);
            // データ間隔時間
            this.mIntervalTime = ByteUtils.readInt(value, 12);
            // データ間隔距離
            this.mIntervalDis = ByteUtils.readInt(value, 16);
            // ログ開始時間
            byte[] buf = ByteUtils.copyRange(value, 20, 14);
            // Bytes 20 to 33 are decoded with flag false, matching the first timestamp that
            // getBytes writes.
            this.mStartTimeStamp = NavilogUtil.parseTimestamp(buf, false);
            // データム
            this.mDatum = value[34];
            // 端末種別
            this.mDeviceType = value[35];
            // レコード数
            this.mRecNum = ByteUtils.readInt(value, 36);
            // 投稿回数
            this.mPostNumber = ByteUtils.readInt(value, 40);
            // ログタイプ
            this.mLogType = ByteUtils.readShort(value, 44);
            // 予備
            setReserved(ByteUtils.copyRange(value, 60, 68));
        } catch (Exception e) {
            // A failure partway through keeps the fields already read and leaves the rest
            // unchanged. The exception is only logged, not rethrown.
            NTLog.warnException(TAG, e);
        }
	}

	/**
	 * Stores the enum's code. The argument must not be null, because getCode is called on it.
	 */
	public void setDatum(NTGPSLogDefinition.Datum value) {
        setDatum(value.getCode());
    }

    public void setDeviceType(NTGPSLogDefinition.DeviceType value) {
        setDeviceType(value.getCode());
    }

    public void setLogType(NTGPSLogDefinition.LogType value) {
        setLogType(value.getCode());
    }

    public void setReserved(LogEntries.LogItem value) {

    }

    public void setReserved(LogEntries item) {

    }

    /**
     * Copies into the existing array only when the length is exactly reserve_size. Null, or any
     * other length, is ignored without notice.
     */
    public void setReserved(byte[] value) {
        if (value == null || value.length != this.mReserved.length) {
            return;
        }
        System.arraycopy(value, 0, this.mReserved, 0, value.length);
    }

    public void setVersion(NTGPSLogDefinition.LogVersion value) {
        setVersion(value.getCode());
    }

    /**
     * Log tag used when setBytes catches a parsing exception.
     */
    private static final String TAG = NTGPSLogHeader.class.getSimpleName();

	/** データム(1byte). */
	public void setDatum(byte value) {
        mDatum = value;
    }
	/** 端末種別(1byte). */
	public void setDeviceType(byte value) {
        mDeviceType = value;
    }
	/** ログ種別(2byte). */
	public void setLogType(short value) {
        mLogType = value;
    }
	/**ログバージョン(4byte). */
	public void setVersion(int value) {
        mVersion = value;
    }
	/** ヘッダ除く、データサイズ(4byte). */
	public int getDataSize() {
        return mDataSize;
    }
	/** データム(1byte). */
	public byte getDatum() {
        return mDatum;
    }
	/** 端末種別(1byte). */
	public byte getDeviceType() {
        return mDeviceType;
    }

	/** データ間隔距離(4byte). */
	public int getIntervalDis() {
        return mIntervalDis;
    }

	/** データ間隔時間(4byte). */
	public int getIntervalTime() {
        return mIntervalTime;
    }

	/** ログ種別(2byte). */
	public short getLogType() {
        return mLogType;
    }

	/** 投稿回数(4byte). */
	public int getPostNumber() {
        return mPostNumber;
    }

	/** レコード数(4byte). */
	public int getRecNum() {
        return mRecNum;
    }

	/** 予備(68byte). */
	public byte[] getReserved() {
        // Returns the internal array itself, so writing into it changes this header and what
        // getBytes later emits.
        return mReserved;
    }

	/** ログ開始日時. */
	public long getStartTimeStamp() {
        return mStartTimeStamp;
    }

	/** ユニークID(4byte). */
	public int getUniqId() {
        return mUniqId;
    }

	/**ログバージョン(4byte). */
	public int getVersion() {
        return mVersion;
    }

	/** ヘッダ除く、データサイズ(4byte). */
	public void setDataSize(int value) {
        mDataSize = value;
    }

	/** データ間隔距離(4byte). */
	public void setIntervalDis(int value) {
        mIntervalDis = value;
    }

	/** データ間隔時間(4byte). */
	public void setIntervalTime(int value) {
        mIntervalTime = value;
    }

	/** 投稿回数(4byte). */
	public void setPostNumber(int value) {
        mPostNumber = value;
    }

	/** レコード数(4byte). */
	public void setRecNum(int value) {
        mRecNum = value;
    }

	/** ログ開始日時. */
	public void setStartTimeStamp(long value) {
        mStartTimeStamp = value;
    }

	/** ユニークID(4byte). */
	public void setUniqId(int value) {
        mUniqId = value;
    }
}
