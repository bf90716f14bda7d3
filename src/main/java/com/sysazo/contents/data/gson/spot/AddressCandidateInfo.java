/*
 * Holds a list of Address candidates; isEmpty treats a null list and an empty list alike, so
 * checking it first avoids a null from getItems.
 */
package com.sysazo.contents.data.gson.spot;

import com.sysazo.contents.data.gson.spot.address.Address;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressCandidateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    ArrayList<Address> items;

    public ArrayList<Address> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
