/*
 * Gson target for one traffic state snapshot: a serial, a predicted time and a list of items. Each
 * item links a status code and name to a list of path code strings. predictedTime is read from
 * "predicted_time", while path_codes already matches its key and is read unchanged.
 */
package com.sysazo.trafficmap.data.json;

import java.io.Serializable;
import java.util.ArrayList;

public class StateDataJson implements JsonImpl {

    private static final long serialVersionUID = 1L;

    String serial;

    String predictedTime;

    ArrayList<StateData> items;

    public String getPredictedTime() {
        return predictedTime;
    }

    public String getSerial() {
        return serial;
    }

    public ArrayList<StateData> getStateDataList() {
        return items;
    }

    public static class StateData implements Serializable {

        private static final long serialVersionUID = 1L;

        Status status;

        ArrayList<String> path_codes;

        public ArrayList<String> getPathCodes() {
            return path_codes;
        }

        public Status getStatus() {
            return status;
        }

    }

    public static class Status implements Serializable {

        private static final long serialVersionUID = 1L;

        String code;

        String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

    }

}
