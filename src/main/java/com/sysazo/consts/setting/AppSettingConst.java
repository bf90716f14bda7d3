/*
 * Holds the screen orientation setting, where each constant pairs a stored int code with a string
 * resource for its label, and two static lookups turn a constant into its position and a code into
 * a constant.
 */
package com.sysazo.consts.setting;

import com.sysazo.local.audrive.gl.R;

public final class AppSettingConst {
    /**
     * 画面の向きの設定.
     */
    public enum ScreenOrientation {
        TERMINAL(0,
                R.string.setting_app_screen_orientation_value_text_terminal),
        ROTATION(1,
                R.string.setting_app_screen_orientation_value_text_rotation),
        PORTRAIT(2,
                R.string.setting_app_screen_orientation_value_text_portrait),
        LANDSCAPE(3,
                R.string.setting_app_screen_orientation_value_text_landscape);

        private final int mCode;
        private final int mTextResId;

        ScreenOrientation(final int code, final int textId) {
            mCode = code;
            mTextResId = textId;
        }

        /**
         * Returns the constant's position in declaration order, which for these four equals its
         * code; null gives 0, the same as TERMINAL.
         */
        public static int getIndex(final ScreenOrientation orientation) {
            for (int i = 0; i < values().length; i++) {
                if (orientation == values()[i]) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * An unknown code such as 7 falls back to TERMINAL, so the lookup always returns a
         * constant.
         */
        public static ScreenOrientation getScreenOrientation(final int code) {
            for (ScreenOrientation orientation : values()) {
                if (code == orientation.getCode()) {
                    return orientation;
                }
            }
            return TERMINAL;
        }

        public int getCode() {
            return mCode;
        }

        public int getText() {
            return mTextResId;
        }
    }
}
