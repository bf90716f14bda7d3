/*
 * Static helpers that read an ordered address hierarchy (a list of AddressLevel entries, top level
 * first) and classify hiragana readings. The getLast* methods all read the final list entry.
 * getAddressNameVillageSection walks the list from the top and joins the names above level 4.
 * isValidCodeAddressListSearch is a length check on an address code. getKanaLine tests the first
 * character of a name against hiragana ranges in gojūon order through the private matches helper.
 */
package com.sysazo.contents.data.gson.spot.address.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.contents.data.gson.spot.address.AddressLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AddressUtils {

    /**
     * 住所のコード長の最大値
     */
    private static final int VALID_ADDRESS_LIST_SEARVH_CODE_LENGTH = 21;

    /**
     * 住所階層 4:町字
     */
    private static final int ADDRESS_LEVEL＿VILLAGE_SECTION = 4;

    /**
     * 当該住所の階層の最下部にある住所コードを取得.
     *
     * @param addressLevelList 住所リスト
     * @return 当該住所の階層の最下部にある住所コード
     */
    public static String getLastAddressCode(List<AddressLevel> addressLevelList) {
        // The list must be non-empty; an empty list makes get(-1) throw IndexOutOfBoundsException.
        // The same holds for the three getters that follow.
        return addressLevelList.get(addressLevelList.size() - 1).getCode();
    }

    /**
     * 当該住所の階層の最下部にある住所のふりがなを取得.
     *
     * @param addressLevelList 住所リスト
     * @return 当該住所の階層の最下部にある住所のふりがな
     */
    public static String getLastAddressKanaName(List<AddressLevel> addressLevelList) {
        return addressLevelList.get(addressLevelList.size() - 1).getRuby();
    }

    /**
     * 当該住所の階層の最下部にある住所名を取得.
     *
     * @param addressLevelList 住所リスト
     * @return 当該住所の階層の最下部にある住所名
     */
    public static String getLastAddressName(List<AddressLevel> addressLevelList) {
        return addressLevelList.get(addressLevelList.size() - 1).getName();
    }

    /**
     * 当該住所の階層の最下部にある住所の階層を取得.
     *
     * @param addressLevelList 住所リスト
     * @return 当該住所の階層の最下部にある住所の階層
     */
    public static int getLastAddresslevel(List<AddressLevel> addressLevelList) {
        // The last entry's level goes through Integer.valueOf and is unboxed to int for the return
        // value.
        return Integer.valueOf(addressLevelList.get(addressLevelList.size() - 1).getLevel());
    }

    /**
     * 住所一覧を取得するAPIの有効な住所コードの検証.
     *
     * @param addressCode 検証対象となる住所コード
     * @return 住所一覧を取得するAPIで有効
     */
    public static boolean isValidCodeAddressListSearch(String addressCode) {
        // Codes of length 0 to 21 pass, so a 21-character code is valid and a 22-character one is
        // not. A null code throws NullPointerException.
        return addressCode.length() <= VALID_ADDRESS_LIST_SEARVH_CODE_LENGTH;
    }

    /**
     * 住所一覧から町字より上の階層の住所名を連結して取得します。
     *
     * @param addressLevelList 詳細な住所一覧
     * @return 町字より上の階層の住所名。住所一覧が空の時はnull
     */
    public static String getAddressNameVillageSection(ArrayList<AddressLevel> addressLevelList) {
        if (addressLevelList == null || addressLevelList.isEmpty()) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < addressLevelList.size(); ++i) {
            // The loop stops at the first entry whose level is 4 or higher, so later entries are
            // skipped even if their level is lower. For example, levels 1, 2, 3, 4 with names A,
            // B, C, D give "ABC". If the first entry is already level 4 or above, the result is an
            // empty string, not null.
            if (Integer.valueOf(addressLevelList.get(i).getLevel()) < ADDRESS_LEVEL＿VILLAGE_SECTION) {
                result.append(addressLevelList.get(i).getName());
            } else {
                break;
            }
        }

        return result.toString();
    }

    /**
     * 五十音の行を取得
     *
     * @param name 名前
     * @return 行。取得できなかった時はnull
     */
    @Nullable
    public static String getKanaLine(@NonNull String name) {
        // Each range follows Unicode hiragana order and includes the voiced forms in it, so "がっこう"
        // matches [か-ご] and gives "か". The branches are tested in order and the first match wins.
        // Katakana, kanji or an empty name match none of them and return null.
        if (matches(name, "\\A[あ-お]")) {
            return "あ";
        } else if (matches(name, "\\A[か-ご]")) {
            return "か";
        } else if (matches(name, "\\A[さ-ぞ]")) {
            return "さ";
        } else if (matches(name, "\\A[た-ど]")) {
            return "た";
        } else if (matches(name, "\\A[な-の]")) {
            return "な";
        } else if (matches(name, "\\A[は-ぽ]")) {
            return "は";
        } else if (matches(name, "\\A[ま-も]")) {
            return "ま";
        } else if (matches(name, "\\A[や-よ]")) {
            return "や";
        } else if (matches(name, "\\A[ら-ろ]")) {
            return "ら";
        } else if (matches(name, "\\A[わ-ん]")) {
            return "わ";
        }
        return null;
    }

    /**
     * 指定した名前が、指定した正規表現と一致するかチェック
     *
     * @param name  名前
     * @param regex 正規表現
     * @return true：一致する
     */
    private static boolean matches(String name, String regex) {
        // find() with a \A-anchored regex only succeeds at index 0, so only the leading character
        // is tested. The pattern is compiled again on every call.
        return Pattern.compile(regex).matcher(name).find();
    }
}
