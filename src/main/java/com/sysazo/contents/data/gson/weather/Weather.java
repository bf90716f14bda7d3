/*
 * Weather for one place: a coordinate, a list of forecasts and the observatory that reported them.
 * Forecast and Observatory are inner, non-static classes, so each instance holds a reference to an
 * enclosing Weather and cannot be built without one. Measured values stay as unparsed strings, and
 * every field is read through getters only.
 */
package com.sysazo.contents.data.gson.weather;

import com.sysazo.contents.data.gson.spot.item.Coordinate;

import java.io.Serializable;
import java.util.ArrayList;

public class Weather implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null when absent; getCoord returns it without a check.
     */
    Coordinate coord;
    ArrayList<Forecast> forecasts;
    Observatory observatory;

    public Coordinate getCoord() {
        return this.coord;
    }

    public ArrayList<Forecast> getForecasts() {
        return this.forecasts;
    }

    public Observatory getObservatory() {
        return this.observatory;
    }

    /**
     * Every figure, including temperatures, humidity, pressure and wind, is a raw string, so
     * numeric use needs parsing and a null check.
     */
    public class Forecast implements Serializable {
        private static final long serialVersionUID = 1L;
        String code;
        String date;
        String highestTemperature;
        String humidity;
        String lowestTemperature;
        String name;
        String precipitationAmount;
        String precipitationPercentage;
        String pressure;
        String temperature;
        String windDirection;
        String windSpeed;

        public String getCode() {
            return this.code;
        }

        public String getDate() {
            return this.date;
        }

        public String getHighestTemperature() {
            return this.highestTemperature;
        }

        public String getHumidity() {
            return this.humidity;
        }

        public String getLowestTemperature() {
            return this.lowestTemperature;
        }

        public String getName() {
            return this.name;
        }

        public String getPrecipitationAmount() {
            return this.precipitationAmount;
        }

        public String getPrecipitationPercentage() {
            return this.precipitationPercentage;
        }

        public String getPressure() {
            return this.pressure;
        }

        public String getTemperature() {
            return this.temperature;
        }

        public String getWindDirection() {
            return this.windDirection;
        }

        public String getWindSpeed() {
            return this.windSpeed;
        }
    }

    /**
     * Carries its own coordinate field, separate from the enclosing Weather's coord, so the two
     * may hold different values.
     */
    public class Observatory implements Serializable {
        private static final long serialVersionUID = 1L;
        Coordinate coord;
        String name;

        public Coordinate getCoord() {
            return this.coord;
        }

        public String getName() {
            return this.name;
        }
    }
}
