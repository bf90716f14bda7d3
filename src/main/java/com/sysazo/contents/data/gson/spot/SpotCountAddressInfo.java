/*
 * Holds a list of SpotCountAddress entries; isEmpty reports true when the list is null or has no
 * elements.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotCountAddressInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    ArrayList<SpotCountAddress> items;

    public ArrayList<SpotCountAddress> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
