/*
 * Holds a mapping lookup result: a condition that carries an input type string, and a list of
 * DriveMapping entries, each with its own input code.
 */
package com.sysazo.contents.data.gson.other;

import java.io.Serializable;
import java.util.ArrayList;

public class DriveMappingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    Condition condition;

    ArrayList<DriveMapping> items;

    public Condition getCondition() {
        return condition;
    }

    public ArrayList<DriveMapping> getItems() {
        return items;
    }

    public class Condition implements Serializable {

        private static final long serialVersionUID = 1L;

        String inputType;

        public String getInputType() {
            return inputType;
        }
    }

}
