/*
 * Lists the 47 prefectures with numeric codes 1 to 47 and string ids for their full and short
 * names. Lookups go either from the first two characters of an address code (fromAddressCode) or
 * from an int code (get). getCodeString turns a prefecture back into the two-digit form that
 * fromAddressCode reads.
 */
package com.sysazo.consts;

import android.content.res.Resources;

import com.sysazo.local.audrive.gl.R;

public enum Prefecture {
    HOKKAIDO(1, R.string.hokkaido, R.string.short_hokkaido),
    AOMORI(2, R.string.aomori, R.string.short_aomori),
    IWATE(3, R.string.iwate, R.string.short_iwate),
    MIYAGI(4, R.string.miyagi, R.string.short_miyagi),
    AKITA(5, R.string.akita, R.string.short_akita),
    YAMAGATA(6, R.string.yamagata, R.string.short_yamagata),
    FUKUSHIMA(7, R.string.fukushima, R.string.short_fukushima),
    IBARAKI(8, R.string.ibaraki, R.string.short_ibaraki),
    TOCHIGI(9, R.string.tochigi, R.string.short_tochigi),
    GUNMA(10, R.string.gunma, R.string.short_gunma),
    SAITAMA(11, R.string.saitama, R.string.short_saitama),
    CHIBA(12, R.string.chiba, R.string.short_chiba),
    TOKYO(13, R.string.tokyo, R.string.short_tokyo),
    KANAGAWA(14, R.string.kanagawa, R.string.short_kanagawa),
    NIIGATA(15, R.string.niigata, R.string.short_niigata),
    TOYAMA(16, R.string.toyama, R.string.short_toyama),
    ISHIKAWA(17, R.string.ishikawa, R.string.short_ishikawa),
    FUKUI(18, R.string.fukui, R.string.short_fukui),
    YAMANASHI(19, R.string.yamanashi, R.string.short_yamanashi),
    NAGANO(20, R.string.nagano, R.string.short_nagano),
    GIFU(21, R.string.gifu, R.string.short_gifu),
    SHIZUOKA(22, R.string.shizuoka, R.string.short_shizuoka),
    AICHI(23, R.string.aichi, R.string.short_aichi),
    MIE(24, R.string.mie, R.string.short_mie),
    SHIGA(25, R.string.shiga, R.string.short_shiga),
    KYOTO(26, R.string.kyoto, R.string.short_kyoto),
    OSAKA(27, R.string.osaka, R.string.short_osaka),
    HYOGO(28, R.string.hyogo, R.string.short_hyogo),
    NARA(29, R.string.nara, R.string.short_nara),
    WAKAYAMA(30, R.string.wakayama, R.string.short_wakayama),
    TOTTORI(31, R.string.tottori, R.string.short_tottori),
    SHIMANE(32, R.string.shimane, R.string.short_shimane),
    OKAYAMA(33, R.string.okayama, R.string.short_okayama),
    HIROSHIMA(34, R.string.hiroshima, R.string.short_hiroshima),
    YAMAGUCHI(35, R.string.yamaguchi, R.string.short_yamaguchi),
    TOKUSHIMA(36, R.string.tokushima, R.string.short_tokushima),
    KAGAWA(37, R.string.kagawa, R.string.short_kagawa),
    EHIME(38, R.string.ehime, R.string.short_ehime),
    KOCHI(39, R.string.kochi, R.string.short_kochi),
    FUKUOKA(40, R.string.fukuoka, R.string.short_fukuoka),
    SAGA(41, R.string.saga, R.string.short_saga),
    NAGASAKI(42, R.string.nagasaki, R.string.short_nagasaki),
    KUMAMOTO(43, R.string.kumamoto, R.string.short_kumamoto),
    OITA(44, R.string.oita, R.string.short_oita),
    MIYAZAKI(45, R.string.miyazaki, R.string.short_miyazaki),
    KAGOSHIMA(46, R.string.kagoshima, R.string.short_kagoshima),
    OKINAWA(47, R.string.okinawa, R.string.short_okinawa),
    ;

    /**
     * This numeric code is what both lookups match against; the two name fields hold string
     * resource ids, not text.
     */
    private final int mPrefectureCode;
    private final int mPrefectureName;
    private final int mPrefectureShortName;

    Prefecture(final int code, final int prefectureName, final int prefectureShortName) {
        mPrefectureCode = code;
        mPrefectureName = prefectureName;
        mPrefectureShortName = prefectureShortName;
    }

    /**
     * 住所コードから都道府県を取得する.
     *
     * @param code 住所コード
     * @return 都道府県
     */
    public static Prefecture fromAddressCode(final String code) {
        // A null code gives null. A code shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException, and leading characters that are not digits make
        // parseInt throw NumberFormatException.
        if (code == null) {
            return null;
        }

        for (final Prefecture prefecture : Prefecture.values()) {
            // Parses the two-character prefix and compares it with each entry. For example,
            // "13101" gives 13 and so TOKYO, while "00" or "48" match nothing and end in null.
            if (Integer.parseInt(code.substring(0, 2)) == prefecture.mPrefectureCode) {
                return prefecture;
            }
        }
        return null;
    }

    /**
     * プロパティ(int)より都道府県データ取得.
     *
     * @param code プロパティ値
     * @return 都道府県
     */
    public static Prefecture get(final int code) {
        // Zero and negative codes return null at once; codes above 47 return null after the loop
        // finds no match.
        if (code < 1) {
            return null;
        }

        Prefecture[] values = Prefecture.values();
        for (final Prefecture prefecture : values) {
            if (prefecture.mPrefectureCode == code) {
                return prefecture;
            }
        }
        return null;
    }

    public int getCode() {
        return mPrefectureCode;
    }

    public String getCodeString() {
        // Pads to two digits, so HOKKAIDO (1) gives "01" and OKINAWA (47) gives "47", the same
        // width that fromAddressCode reads from an address code.
        return String.format("%02d", mPrefectureCode);
    }

    public String getName(final Resources res) {
        // Both name getters resolve the stored string ids through the given Resources, so the text
        // follows the device's current locale.
        return res.getString(mPrefectureName);
    }

    public String getShortName(final Resources res) {
        return res.getString(mPrefectureShortName);
    }
}
