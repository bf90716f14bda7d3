/*
 * Keeps palette binary data together with a serial read from inside it. create lists the data's
 * entries through ZipUtils, reads the PALETTE.bin and/or PALETTE_T entry and takes a fixed
 * ten-byte window of that entry as the serial. An instance is built only when that serial is
 * non-empty, so getSerial never returns null or empty. The second create variant also records the
 * caller's possibly-outdated flag; the first leaves it false.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.util.ZipUtils;

import java.util.Arrays;
import java.util.List;

/**
 * パレットのバイナリデータを保持、扱うクラス.
 */
public class NTPaletteMainInfo {

    /**
     * PALETTE_T layout: skip four bytes, then take ten, so the serial occupies indexes 4 through
     * 13.
     */
    private static final int ZIP_SERIAL_SKIP_SIZE = 4;
    private static final int ZIP_SERIAL_TAKE_SIZE = 10;
    private static final String ENTRY_PALETTE_T_NAME = "PALETTE_T";

    // V5専用処理
    private static final int ZIP_SERIAL_SKIP_SIZE_V5 = 0;
    /**
     * PALETTE.bin layout: the serial is the first ten bytes, indexes 0 through 9.
     */
    private static final int ZIP_SERIAL_TAKE_SIZE_V5 = 10;
    private static final String ENTRY_PALETTE_V5_BIN_NAME = "PALETTE.bin";

    @NonNull
    private final String mSerial;

    @NonNull
    private final byte[] mPaletteData;
    /**
     * Boxed flag that the constructor sets to false; only the two-argument create changes it, and
     * passing null there makes the getter return null.
     */
    private Boolean mIsPossiblyOutdated;

    private NTPaletteMainInfo(@NonNull String serial, @NonNull byte[] paletteData) {
        mSerial = serial;
        mPaletteData = paletteData;
        mIsPossiblyOutdated = false;
    }

    /**
     * Returns null for null or empty data, or when no non-empty serial can be read; the outdated
     * flag stays false.
     */
    public static NTPaletteMainInfo create(byte[] paletteData) {
        if (paletteData == null || paletteData.length == 0) {
            return null;
        }
        String serial = getSerial(paletteData);
        // シリアルが取得できなければ作成エラーとする。
        if (TextUtils.isEmpty(serial)) {
            return null;
        }
        return new NTPaletteMainInfo(serial, paletteData);
    }

    private static String getSerialFromPaletteBin(byte[] paletteData) {
        String serial = null;

        // The entry must be longer than the ten-byte window, so a null entry or one of ten bytes
        // or fewer gives null.
        if (paletteData != null && paletteData.length > ZIP_SERIAL_TAKE_SIZE_V5) {
            byte[] serialBytes = Arrays.copyOfRange(paletteData, ZIP_SERIAL_SKIP_SIZE_V5, ZIP_SERIAL_SKIP_SIZE_V5 + ZIP_SERIAL_TAKE_SIZE_V5);
            if (serialBytes.length != 0) {
                // Decodes with the platform default charset and keeps all ten bytes without
                // trimming.
                serial = new String(serialBytes);
            }
        }
        return serial;
    }

    private static String getSerialFromPaletteT(byte[] paletteData) {
        String serial = null;

        // Needs more than 14 bytes; for a 20-byte entry, the bytes at indexes 4 through 13 become
        // the serial.
        if (paletteData != null && paletteData.length > ZIP_SERIAL_SKIP_SIZE + ZIP_SERIAL_TAKE_SIZE) {
            byte[] serialBytes = Arrays.copyOfRange(paletteData, ZIP_SERIAL_SKIP_SIZE, ZIP_SERIAL_SKIP_SIZE + ZIP_SERIAL_TAKE_SIZE);
            if (serialBytes.length != 0) {
                serial = new String(serialBytes);
            }
        }
        return serial;
    }

    @NonNull
    public String getSerial() {
        return mSerial;
    }

    /**
     * Returns null when the entries cannot be listed. If both entries exist, PALETTE_T is read
     * second and its result, even a null one, replaces the PALETTE.bin serial.
     */
    private static String getSerial(byte[] bytes) {
        List<String> entryNames = ZipUtils.listEntries(bytes);
        if (entryNames == null) {
            return null;
        }

        String serial = null;

        if (entryNames.contains(ENTRY_PALETTE_V5_BIN_NAME)) {
            serial = getSerialFromPaletteBin(ZipUtils.readEntry(bytes, ENTRY_PALETTE_V5_BIN_NAME));
        }

        if (entryNames.contains(ENTRY_PALETTE_T_NAME)) {
            serial = getSerialFromPaletteT(ZipUtils.readEntry(bytes, ENTRY_PALETTE_T_NAME));
        }

        return serial;
    }

    /**
     * Validates the same way as the one-argument create, then stores isPossiblyOutdated as given,
     * including null.
     */
    public static NTPaletteMainInfo create(byte[] paletteData, Boolean isPossiblyOutdated) {
        if (paletteData == null || paletteData.length == 0) {
            return null;
        }
        String serial = getSerial(paletteData);
        // シリアルが取得できなければ作成エラーとする。
        if (TextUtils.isEmpty(serial)) {
            return null;
        }
        NTPaletteMainInfo paletteMainInfo = new NTPaletteMainInfo(serial, paletteData);
        paletteMainInfo.mIsPossiblyOutdated = isPossiblyOutdated;
        return paletteMainInfo;
    }

    public Boolean getIsPossiblyOutdated() {
        return mIsPossiblyOutdated;
    }

    @NonNull
    public byte[] getPaletteData() {
        // Returns the held array itself, not a copy; the serial is not re-read if its contents
        // change.
        return mPaletteData;
    }
}
