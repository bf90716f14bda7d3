/*
 * Models one analytics event as a name plus an ordered list of key/value params that
 * AnalyticsLogger.logEvent reads and turns into a Bundle. Each nested subclass fills both fields
 * in its constructor, so an event is complete once constructed. Param values are String, Boolean
 * or Long here, matching the value types the logger converts.
 */
package com.sysazo.firebase.common.analytics;

import androidx.annotation.Size;
import androidx.core.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class AnalyticsEventSet {

    /**
     * The 1–40 length bound is a lint annotation only; nothing checks it at runtime.
     */
    @Size(min = 1L, max = 40L)
    String eventName;

    /**
     * Package-private so AnalyticsLogger in this package can read it; list order becomes Bundle
     * insertion order, and a repeated key would overwrite the earlier value.
     */
    List<Pair<String, ?>> params = new ArrayList<>();

    public static class AppOpenEvent extends AnalyticsEventSet {
        public AppOpenEvent() {
            super();
            // The ten-digit "yyyyMMddHH" stamp uses the device's local time zone and is split into
            // two numeric params below.
            String dateTime = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault())
                    .format(new Date());
            this.eventName = "app_open";
            // The first eight digits are parsed as a long date, the last two as the hour 0–23, so
            // both are sent through putLong.
            this.params.add(Pair.create("date", Long.parseLong(dateTime.substring(0, 8))));
            this.params.add(Pair.create("hour", Long.parseLong(dateTime.substring(8))));
        }
    }

    public static class QuickGoButtonEvent extends AnalyticsEventSet {
        public QuickGoButtonEvent(String screenName, String quickGoButtonType) {
            super();
            this.eventName = "nt_press_quick_go_button";
            this.params.add(Pair.create("screen_name", screenName));
            this.params.add(Pair.create("quick_go_button_type", quickGoButtonType));
        }
    }

    public static class DrawerHeaderButtonEvent extends AnalyticsEventSet {
        public DrawerHeaderButtonEvent(String button) {
            super();
            this.eventName = "nt_press_drawer_header_button";
            this.params.add(Pair.create("drawer_header_button", button));
        }
    }

    public static class EvvoToEvent extends AnalyticsEventSet {

        public enum EventType {
            START,
            FINISH,
            ERROR
        }

        public EvvoToEvent(EventType type, String errorMsg) {
            super();
            this.eventName = "nt_drive_recorder";
            // Exactly one param is added, its key chosen by the phase and its value the errorMsg
            // argument; a null type throws in the switch.
            switch (type) {
                case START:
                    this.params.add(Pair.create("drive_recorder_start", errorMsg));
                    break;
                case FINISH:
                    this.params.add(Pair.create("drive_recorder_finish", errorMsg));
                    break;
                case ERROR:
                    this.params.add(Pair.create("drive_recorder_error", errorMsg));
                    break;
            }
        }
    }

    public static class MileageRegisterEvent extends AnalyticsEventSet {
        public MileageRegisterEvent(boolean completed) {
            super();
            this.eventName = "nt_mileage_register";
            // The logger sends Boolean values as the strings "true" or "false", not as numbers.
            this.params.add(Pair.create("completed", completed));
        }
    }

    public static class MileageUpdateEvent extends AnalyticsEventSet {
        public MileageUpdateEvent(long points) {
            super();
            this.eventName = "nt_mileage_update";
            // A long value is sent through putLong as a numeric param.
            this.params.add(Pair.create("points", points));
        }
    }


    public static class PushAllowedSettingEvent extends AnalyticsEventSet {
        public PushAllowedSettingEvent(boolean allowed) {
            super();
            this.eventName = "nt_push_allowed_setting";
            this.params.add(Pair.create("enabled", allowed));
        }
    }

    public static class LastLocationEvent extends AnalyticsEventSet {
        public LastLocationEvent(String prefectures, String city) {
            super();
            this.eventName = "nt_last_location";
            this.params.add(Pair.create("prefectures", prefectures));
            this.params.add(Pair.create("city", city));
        }
    }

    public static class InfoChangeEvent extends AnalyticsEventSet {
        public InfoChangeEvent(String info) {
            super();
            this.eventName = "nt_info_change";
            this.params.add(Pair.create("info", info));
        }
    }

    public static class AbTestPressNaviButtonEvent extends AnalyticsEventSet {
        public AbTestPressNaviButtonEvent(boolean firstStartUpPattern) {
            // Omitting super() is equivalent, since Java inserts the implicit no-argument
            // superclass constructor call.
            this.eventName = "nt_ab_test_press_navi_button";
            this.params.add(Pair.create("first_start_up_pattern", firstStartUpPattern));
        }
    }

}
