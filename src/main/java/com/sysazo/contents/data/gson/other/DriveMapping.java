/*
 * Represents one input code with the list of mappings it resolves to. Each mapping carries a name,
 * type, code, id and updown string plus a provider with its own id and name. Mapping and Provider
 * are inner, not static, classes, so each of their instances holds a reference to an enclosing
 * DriveMapping.
 */
package com.sysazo.contents.data.gson.other;

import java.io.Serializable;
import java.util.ArrayList;

public class DriveMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    String inputCode;

    ArrayList<Mapping> mappings;

    public String getInputCode() {
        return inputCode;
    }

    public ArrayList<Mapping> getMappings() {
        return mappings;
    }

    /**
     * Because this class is non-static, building one outside deserialization needs an existing
     * DriveMapping instance.
     */
    public class Mapping implements Serializable {

        private static final long serialVersionUID = 1L;

        String name;

        String type;

        String code;

        String id;

        Provider provider;

        String updown;

        public String getCode() {
            return code;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Provider getProvider() {
            return provider;
        }

        public String getType() {
            return type;
        }

        public String getUpdown() {
            return updown;
        }
    }

    public class Provider implements Serializable {

        private static final long serialVersionUID = 1L;

        String id;

        String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
