/*
 * Models a location lookup response whose only public method, getAddressCode, follows
 * items[0].address[0].code and returns null when any list on that path is missing or empty. The
 * private nested classes mirror the rest of the response, namely unit, coordinates, types, name
 * and postal code, but no method here reads them.
 */
package com.sysazo.contents.data.gson.regulation;

import com.google.gson.annotations.SerializedName;
import com.sysazo.trafficmap.data.json.ConfigJson;

import java.io.Serializable;
import java.util.ArrayList;

public class RegulationLocationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Unit unit;
    private ArrayList<Items> items;

    public String getAddressCode() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(0).getAddressCode();
    }

    private class Items implements Serializable {

        private static final long serialVersionUID = 1L;

        private String code;
        /**
         * Uses ConfigJson.Coord from another package, not the nested Coord class declared below.
         */
        private ConfigJson.Coord coord;
        private ArrayList<String> types;
        private ArrayList<Address> address;
        private String name;
        @SerializedName("postal_code")
        private String postal_code;

        /**
         * It is private, yet the outer class can call it because Java grants nested members access
         * to each other's private members.
         */
        private String getAddressCode() {
            if (address == null || address.isEmpty()) {
                return null;
            }
            return address.get(0).getCode();
        }

        private class Address implements Serializable {

            private static final long serialVersionUID = 1L;

            private String name;
            private String ruby;
            private String level;
            private String code;

            /**
             * Returns null when the address entry carried no code.
             */
            private String getCode() {
                return code;
            }
        }

        private class Coord implements Serializable {

            private static final long serialVersionUID = 1L;

            private int lat;
            private int lon;
        }
    }

    private class Unit implements Serializable {

        private static final long serialVersionUID = 1L;

        private String datum;
        private String coord;
    }
}
