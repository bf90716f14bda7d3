/*
 * Parses a version string of six fields, split on hyphens or NUL characters, into a service code,
 * a version, a provider, an update month, a release number and a convert count, and also keeps the
 * raw string. setVersion does the parsing and is called by the one-argument constructor. Validity,
 * ordering, equals and hashCode look only at the parsed fields; all but the validity check use
 * just the three numeric ones. equalsBy and getVersionStr use the raw string.
 */
package com.sysazo.components.positioning2.mformat;

import androidx.annotation.NonNull;

/**
 * mformatのバージョン（N3zバージョン）を表現するクラス.
 */
public class NTMFormatVersion {

    private static final int INDEX_SERVICE_CODE = 0;
    private static final int INDEX_VERSION = 1;
    private static final int INDEX_PROVIDER = 2;
    private static final int INDEX_UPDATE_MONTH = 3;
    private static final int INDEX_RELEASE_NUM = 4;
    private static final int INDEX_CONVERT_COUNT = 5;

    private static final int ARRAY_ITEMS_COUNT = 6;

    /**
     * The no-argument constructor leaves this default in place while the parsed fields stay null
     * or zero. So getVersionStr and equalsBy see this string even though isValidVersion returns
     * false.
     */
    private String mOrgVersionString = "0001-06001-ZEN_-1210-01-01";

    private byte[] mServiceCode;
    /** 5バイト */
    private byte[] mVersion;
    private byte[] mDataProvider;
    /** 2バイト */
    private short mUpdateMonth;
    /** 1バイト */
    private byte mReleaseNumber;
    /** 1バイト */
    private byte mConvertCount;

    public NTMFormatVersion() {
    }

    /**
     * Compares the whole raw string as stored, not a parsed field. It returns false whenever the
     * stored string is null.
     */
    public boolean equalsBy(String serviceCode) {
        return mOrgVersionString != null && mOrgVersionString.equals(serviceCode);
    }

    /**
     * 有効なバージョンか判定する.
     *
     * @return trueで有効、それ以外で無効
     */
    public boolean isValidVersion() {
        // An object whose string was never parsed fails here because mDataProvider is still null.
        // A parsed string whose month, release or convert field is 0 also counts as invalid.
        return mDataProvider != null && mUpdateMonth != 0 && mReleaseNumber != 0 && mConvertCount != 0;
    }

    /**
     * 引数｛@link NTMFormatVersion}が保持するバージョンよりも古いか判定する.
     * <br>
     * 引数のバージョン番号がこのオブジェクトが保持するバージョン番号よりも
     * 新しい場合はtrue、古い場合はfalseを返す.<br>
     * @param version バージョン情報
     * @return 引数のバージョンの方が新しい場合はtrue、それ以外の場合はfalse
     */
    public boolean isOlderThan(final NTMFormatVersion version) {
        // An invalid object counts as older than any valid argument. In every other case,
        // including when both are invalid, the code compares month, then release, then convert
        // count. For example, with this = 1305/01/04 and argument = 1305/02/01, the months are
        // equal and release 2 > 1, so the result is true. Fully equal values give false.
        if (!isValidVersion() && version.isValidVersion()) {
            return true;
        }
        if (version.mUpdateMonth != mUpdateMonth) {
            return version.mUpdateMonth > mUpdateMonth;
        }
        if (version.mReleaseNumber != mReleaseNumber) {
            return version.mReleaseNumber > mReleaseNumber;
        }
        if (version.mConvertCount != mConvertCount) {
            return version.mConvertCount > mConvertCount;
        }
        return false;
    }

    /**
     * N3zバージョンをセットする.
     * <br>
     * コンストラクタ等において、バージョン番号を外部から設定する場合に利用.<br>
     *
     * @param version セットするN3zバージョン
     *
     */
    public void setVersion(final String version) {
        if (version != null) {
            // Each '-' or NUL character ends a field. String.split drops trailing empty items, so
            // a string padded with NULs after its last field still yields six items.
            final String[] items = version.split("[-\\x00]");
            // For any other item count, every parsed field keeps its previous value, but the raw
            // string below is still replaced.
            if (items.length == ARRAY_ITEMS_COUNT) {
                mServiceCode = items[INDEX_SERVICE_CODE].getBytes();
                mVersion = items[INDEX_VERSION].getBytes();
                // Underscores become spaces before the text is converted with the platform default
                // charset.
                mDataProvider = items[INDEX_PROVIDER].replaceAll("_", " ").getBytes();
                // parseShort and parseByte throw NumberFormatException on non-numeric text or
                // out-of-range values, such as a byte above 127. The fields assigned before the
                // throw stay changed, and mOrgVersionString is not updated.
                mUpdateMonth = Short.parseShort(items[INDEX_UPDATE_MONTH]);
                mReleaseNumber = Byte.parseByte(items[INDEX_RELEASE_NUM]);
                mConvertCount = Byte.parseByte(items[INDEX_CONVERT_COUNT]);
            }
        }
        // Stored even when the string is null or was not parsed, so getVersionStr returns exactly
        // what was passed.
        mOrgVersionString = version;
    }

    /**
     * コンストラクタ.
     *
     * @param verString
     *            N3zバージョン情報({@link String})
     */
    public NTMFormatVersion(String verString) {
        this.setVersion(verString);
    }

    /**
     * These getters return the stored arrays themselves, so changes a caller makes to them show up
     * in this object.
     */
    public byte[] getServiceCode() {
        return mServiceCode;
    }

    public byte[] getVersion() {
        return mVersion;
    }

    public byte[] getDataProvider() {
        return mDataProvider;
    }

    public short getUpdateMonth() {
        return mUpdateMonth;
    }

    public byte getReleaseNumber() {
        return mReleaseNumber;
    }

    public byte getConvertCount() {
        return mConvertCount;
    }

    /**
     * 初期値のバージョン.
     *
     * @return String型のバージョン.
     */
    public String getVersionStr() {
        return mOrgVersionString;
    }

    @Override
    @SuppressWarnings("all")
    public boolean equals (Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof NTMFormatVersion) {
            final NTMFormatVersion model = (NTMFormatVersion) obj;
            // Service code, version and provider are ignored, so two objects from different
            // providers with the same three numbers are equal.
            return model.mUpdateMonth == mUpdateMonth && model.mReleaseNumber == mReleaseNumber && model.mConvertCount == mConvertCount;
        } else {
            // Any object that is not an NTMFormatVersion falls through to Object.equals. Since obj
            // != this at this point, the result is false.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal objects hash alike. For example, month 1,
        // release 2, convert 3 gives ((527+1)*31+2)*31+3 = 507473.
        return ((17 * 31 + mUpdateMonth) * 31 + mReleaseNumber) * 31 + mConvertCount;
    }

    @NonNull
    @Override
    public String toString() {
        return mOrgVersionString + " / hashCode = " + this.hashCode();
    }

}
