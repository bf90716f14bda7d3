/*
 * Gson target for the "color" list, which pairs a state code with an rgb string. stateCode is read
 * from "state_code", and both values stay unparsed text.
 */
package com.sysazo.trafficmap.data.json;

import java.io.Serializable;
import java.util.ArrayList;

public class StateColorConfigJson implements JsonImpl {

    private static final long serialVersionUID = 1L;

    ArrayList<StateColor> color;

    public ArrayList<StateColor> getStateColorList() {
        return color;
    }

    public static class StateColor implements Serializable {

        private static final long serialVersionUID = 1L;

        String stateCode;

        String rgb;

        public String getRgb() {
            return rgb;
        }

        public String getStateCode() {
            return stateCode;
        }

    }

}
