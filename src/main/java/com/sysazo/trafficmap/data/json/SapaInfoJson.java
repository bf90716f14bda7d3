package com.sysazo.trafficmap.data.json;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The SA/PA (service and parking area) answer of the traffic map server: one entry per area with
 * its parking status, gas station and facility tags. Keys are items, id, name, parking_status,
 * gas_station (category code and name) and facilities.
 */
public class SapaInfoJson implements JsonImpl {

    private static final long serialVersionUID = 1L;

    ArrayList<SapaInfo> items;

    public ArrayList<SapaInfo> getItems() {
        return items;
    }

    /**
     * True when the answer holds no area.
     */
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public static class SapaInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        String id;

        String name;

        StateDataJson.Status parkingStatus;

        GasStation gasStation;

        ArrayList<String> facilities;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public StateDataJson.Status getParkingStatus() {
            return parkingStatus;
        }

        public GasStation getGasStation() {
            return gasStation;
        }

        public ArrayList<String> getFacilities() {
            return facilities;
        }
    }

    public static class GasStation implements Serializable {

        private static final long serialVersionUID = 1L;

        Category category;

        public Category getCategory() {
            return category;
        }
    }

    public static class Category implements Serializable {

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
