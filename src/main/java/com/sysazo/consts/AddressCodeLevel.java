/*
 * Describes the six tiers of an address code, each with a level number, a display-name string id
 * and the total code length reached at that tier. getAddressLevel maps a code's length to a tier,
 * valueOf steps between tiers by level number, and getDigit derives a tier's own width from its
 * parent's total.
 */
package com.sysazo.consts;

import android.content.Context;

import com.sysazo.local.audrive.gl.R;

/**
 * 住所コードの階層.
 */
public enum AddressCodeLevel {

    PREFECTURES(1, R.string.prefecture, 2),
    CITY(2, R.string.municipality, 5),
    TOWN(3, R.string.town, 8),
    CHOME(4, R.string.chome, 11),
    BANCHI(5, R.string.banchi, 16),
    GOU(6, R.string.gou, 21);

    private final int mLevel;
    private final int mNameResId;
    private final int mAddressCodeDigit;

    AddressCodeLevel(final int level, final int nameResId, final int addressCodeDigit) {
        mLevel = level;
        mNameResId = nameResId;
        mAddressCodeDigit = addressCodeDigit;
    }

    /**
     * 住所から階層を取得する.
     *
     * @param code 住所コード
     * @return 階層構造
     */
    public static AddressCodeLevel getAddressLevel(final String code) {
        // Picks the first tier whose total length is at least the code's length, so a 7-character
        // code gives TOWN (8) and an empty one gives PREFECTURES. Codes longer than 21 fall back
        // to GOU. The code must be non-null.
        final int codeDigit = code.length();
        for (final AddressCodeLevel level : AddressCodeLevel.values()) {
            if (codeDigit <= level.mAddressCodeDigit) {
                return level;
            }
        }
        return AddressCodeLevel.GOU;
    }

    /**
     * 階層の指定からコードに変換する.
     *
     * @param level 階層
     * @return コード
     */
    public static AddressCodeLevel valueOf(final int level) {
        for (final AddressCodeLevel code : AddressCodeLevel.values()) {
            if (code.mLevel == level) {
                return code;
            }
        }
        return null;
    }

    public int getCodeDigit() {
        return mAddressCodeDigit;
    }

    public int getDigit() {
        // For example, BANCHI gets 16 minus CHOME's 11, which is 5 digits.
        final AddressCodeLevel parent = AddressCodeLevel.valueOf(mLevel - 1);
        // 最上位の階層は上位の桁を持たない
        if (parent == null) {
            return mAddressCodeDigit;
        }
        return mAddressCodeDigit - parent.getCodeDigit();
    }

    public int getLevel() {
        return mLevel;
    }

    public String getName(final Context context) {
        return context.getString(mNameResId);
    }
}
