package com.sysazo.contents.db.userdata;

import androidx.annotation.StringRes;
import com.sysazo.local.audrive.gl.R;

public final class MySpotConsts {
    /**
     * ソートの種類
     */
    public enum SortType {
        REGISTER_TIME_ASC(R.string.user_data_my_spot_sort_register_time_asc, R.string.user_data_my_spot_sort_register_time_asc_toast_text),
        NAME(R.string.user_data_my_spot_sort_name, R.string.user_data_my_spot_sort_name),
        DISTANCE(R.string.user_data_my_spot_sort_distance, R.string.user_data_my_spot_sort_distance_toast_text),
        REGISTER_TIME_DESC(R.string.user_data_my_spot_sort_register_time_desc, R.string.user_data_my_spot_sort_register_time_desc_toast_text);

        @StringRes
        private int displayResId;
        @StringRes
        private int toastResId;

        /**
         * The first argument is the label shown in the sort menu and the second is the message shown
         * after this order is picked. Both must be string resource IDs.
         */
        SortType(@StringRes int textResId, @StringRes int toastResId) {
            this.displayResId = textResId;
            this.toastResId = toastResId;
        }

        @StringRes
        public int getDisplayResId() {
            return displayResId;
        }

        @StringRes
        public int getToastResId() {
            return toastResId;
        }
    }
}
