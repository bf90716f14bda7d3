/*
 * Gson target wrapping a "states" list, each element parsed the same way as a single
 * StateDataJson.
 */
package com.sysazo.trafficmap.data.json;

import java.util.ArrayList;

public class StatesDataJson implements JsonImpl {

    private static final long serialVersionUID = 1L;

    ArrayList<StateDataJson> states;

    public ArrayList<StateDataJson> getStateList() {
        return states;
    }

}
