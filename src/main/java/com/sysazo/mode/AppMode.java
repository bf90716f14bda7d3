/*
 * Defines the app modes and the contract each mode follows when the app switches between them. A
 * mode type maps to an integer code, and create turns a type into a concrete mode object. Each
 * mode reports its type and its search categories. It stores the settings when it is left and
 * adjusts them when it is entered.
 */
package com.sysazo.mode;

import android.content.Context;

import com.sysazo.consts.CategoryCode;
import com.sysazo.contents.data.gson.setting.SettingValue;

/**
 * アプリケーションモード.
 */
public abstract class AppMode {

    /**
     * アプリケーションモードのタイプ
     */
    public enum AppModeType {
        ORIGINAL(0),
        TRIP(1);

        private final int mModeCode;

        AppModeType(int code) {
            mModeCode = code;
        }

        /**
         * コードからアプリケーションモードのタイプを取得.
         *
         * @param code コード
         * @return AppModeType. 該当するモードが存在しない場合はORIGINAL.
         */
        public static AppModeType getAppModeByCode(int code) {
            // Linear search over both constants; a code without a match, such as 5 or -1, falls
            // back to ORIGINAL instead of failing.
            AppModeType[] types = AppModeType.values();
            for (AppModeType type : types) {
                if (code == type.getModeCode()) {
                    return type;
                }
            }
            return ORIGINAL;
        }


        public int getModeCode() {
            return mModeCode;
        }
    }

    /**
     * AppModeの生成.
     *
     * @param type 生成するAppModeのType.
     */
    public static AppMode create(AppModeType type) {
        // Every call makes a new instance; a null type makes the enum switch throw
        // NullPointerException before any case is tested.
        switch (type) {
            case TRIP:
                return new TripAppMode();
            case ORIGINAL:
            default:
                return new OriginalAppMode();
        }
    }

    /**
     * AppModeTypeの取得.
     */
    public abstract AppModeType getType();

    /**
     * 特定条件表示するカテゴリーの取得.
     */
    public abstract CategoryCode.Code[] getCategories();

    /**
     * Public entry that just returns what the subclass gives from getCategories.
     */
    public CategoryCode.Code[] getCategoryCodes() {
        return getCategories();
    }

    /**
     * 設定値を取得して保存.
     *
     * @param context コンテキスト.
     */
    public abstract void applySettings(Context context, SettingValue settings);

    /**
     * 保存した設定値を反映.
     *
     * @param context コンテキスト.
     * @param settings 設定値
     */
    public abstract void revertSettings(Context context, SettingValue settings);
}
