/*
 * Maps weather code strings to display data. Each code resolves through getWeatherInfo to a
 * WeatherInfo that combines one or two WeatherType icons with a WeatherState whose text separates
 * them. The table is a static HashMap filled once when the class is initialised, and any code that
 * is not a key returns null. WeatherType carries the drawable id for each icon, and WeatherState
 * carries the separator text.
 */
package com.sysazo.consts;

import com.sysazo.local.audrive.gl.R;

import java.util.HashMap;

public class WeatherConst {

    /**
     * 複数の天気タイプを組み合わせた情報.
     */
    public static class WeatherInfo {

        /**
         * Both fields are set only by the constructor. getTypes hands out the stored array rather
         * than a copy, so the table's entries stay correct only if callers do not write into it.
         */
        private WeatherState state;
        private WeatherType[] types;

        /**
         * Stores the given array reference as it is; every entry in the table passes a new one- or
         * two-element array.
         */
        public WeatherInfo(final WeatherState state, final WeatherType[] types) {
            this.state = state;
            this.types = types;
        }

        public WeatherType[] getTypes() {
            return types;
        }

        public WeatherState getState() {
            return state;
        }
    }

    /**
     * 天気状態
     */
    public static enum WeatherState {
        /**
         * NONE has an empty separator and goes with single-type entries such as "10". SOMETIMES
         * gives "/" and LATER gives "→", and both are used with two-type entries.
         */
        NONE(""),
        SOMETIMES("/"),
        LATER("→");

        private String mStateText;

        WeatherState(String stateText) {
            mStateText = stateText;
        }

        public String getStateText() {
            return mStateText;
        }
    }

    /**
     * 天気タイプ.
     * (天気タイプに対応する画像)
     */
    public static enum WeatherType {
        /**
         * NONE shows the failure icon and is used only by the "255" entry.
         */
        NONE(R.drawable.weather_ic_failure),
        SUNNY(R.drawable.weather_ic_sun),
        SUNNY_NIGHT(R.drawable.weather_ic_sunny_night),
        CLOUDY(R.drawable.weather_ic_cloud),
        RAINING(R.drawable.weather_ic_rain),
        SNOWING(R.drawable.weather_ic_snow),
        RAINING_SNOWING(R.drawable.weather_ic_rain_snow);

        private int mResId;

        WeatherType(int resId) {
            mResId = resId;
        }

        public int getResId() {
            return mResId;
        }
    }

    /**
     * A plain map lookup: codes absent from the table, such as "11", "22" or null, return null, so
     * callers need a null check.
     */
    public static WeatherInfo getWeatherInfo(String weatherCode) {
        return weatherInfos.get(weatherCode);
    }

    private static final HashMap<String, WeatherInfo> weatherInfos = new HashMap<String, WeatherInfo>() {

        // This anonymous subclass of the serializable HashMap declares its own serialVersionUID.
        private static final long serialVersionUID = -1L;

        {
            // Entries "10" to "19" lead with SUNNY: "12" to "15" join the second type with
            // SOMETIMES, and "16" to "19" join it with LATER.
            put("10", new WeatherInfo(WeatherState.NONE, new WeatherType[]{WeatherType.SUNNY}));
            put("12", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SUNNY, WeatherType.CLOUDY}));
            put("13", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SUNNY, WeatherType.RAINING}));
            put("14", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SUNNY, WeatherType.RAINING_SNOWING}));
            put("15", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SUNNY, WeatherType.SNOWING}));
            put("16", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.SUNNY, WeatherType.CLOUDY}));
            put("17", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.SUNNY, WeatherType.RAINING}));
            put("18", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.SUNNY, WeatherType.RAINING_SNOWING}));
            put("19", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.SUNNY, WeatherType.SNOWING}));
            // The "20" to "29" block follows the same pattern with CLOUDY first, and there is no
            // "22" key.
            put("20", new WeatherInfo(WeatherState.NONE, new WeatherType[]{WeatherType.CLOUDY}));
            put("21", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.CLOUDY, WeatherType.SUNNY}));
            put("23", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.CLOUDY, WeatherType.RAINING}));
            put("24", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.CLOUDY, WeatherType.RAINING_SNOWING}));
            put("25", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.CLOUDY, WeatherType.SNOWING}));
            put("26", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.CLOUDY, WeatherType.SUNNY}));
            put("27", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.CLOUDY, WeatherType.RAINING}));
            put("28", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.CLOUDY, WeatherType.RAINING_SNOWING}));
            put("29", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.CLOUDY, WeatherType.SNOWING}));
            // In the rain block, "34" and "35" hold the same pair, as do "38" and "39", and there
            // is no "33" key.
            put("30", new WeatherInfo(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING}));
            put("31", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING, WeatherType.SUNNY}));
            put("32", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING, WeatherType.CLOUDY}));
            put("34", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING, WeatherType.SNOWING}));
            put("35", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING, WeatherType.SNOWING}));
            put("36", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING, WeatherType.SUNNY}));
            put("37", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING, WeatherType.CLOUDY}));
            put("38", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING, WeatherType.SNOWING}));
            put("39", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING, WeatherType.SNOWING}));
            // "40", "43", "45", "48" and "49" all map to the single RAINING_SNOWING type with
            // NONE, while "41", "42", "46" and "47" pair it with SUNNY or CLOUDY.
            put("40", new WeatherInfo(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING_SNOWING}));
            put("41", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING_SNOWING, WeatherType.SUNNY}));
            put("42", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING_SNOWING, WeatherType.CLOUDY}));
            put("43", new WeatherInfo(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING_SNOWING}));
            put("45", new WeatherInfo(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING_SNOWING}));
            put("46", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING_SNOWING, WeatherType.SUNNY}));
            put("47", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING_SNOWING, WeatherType.CLOUDY}));
            put("48", new WeatherInfo(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING_SNOWING}));
            put("49", new WeatherInfo(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING_SNOWING}));
            // In the snow block, "53" and "54" are identical, as are "58" and "59", and "55" is
            // absent.
            put("50", new WeatherInfo(WeatherState.NONE, new WeatherType[]{WeatherType.SNOWING}));
            put("51", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SNOWING, WeatherType.SUNNY}));
            put("52", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SNOWING, WeatherType.CLOUDY}));
            put("53", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SNOWING, WeatherType.RAINING}));
            put("54", new WeatherInfo(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SNOWING, WeatherType.RAINING}));
            put("56", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.SNOWING, WeatherType.SUNNY}));
            put("57", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.SNOWING, WeatherType.CLOUDY}));
            put("58", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.SNOWING, WeatherType.RAINING}));
            put("59", new WeatherInfo(WeatherState.LATER, new WeatherType[]{WeatherType.SNOWING, WeatherType.RAINING}));
            // "255" is the only key outside the two-digit range, and it maps to the failure icon.
            put("255", new WeatherInfo(WeatherState.NONE, new WeatherType[]{WeatherType.NONE}));
        }
    };
}
