/*
 * Holds a list of SpotCandidate entries; isEmpty is true for both a null and an empty list, so
 * checking it first avoids a null.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotCandidateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    ArrayList<SpotCandidate> items;

    public ArrayList<SpotCandidate> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
