/*
 * Holds one page of Address items with paging counts, and derives a single section name from the
 * first item's address levels.
 */
package com.sysazo.contents.data.gson.spot.address;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    ArrayList<Address> items;
    Count count;

    /**
     * Takes the name of the level at index 2 of the first item, so levels [L0, L1, L2] yield L2's
     * name. The null checks cover a missing list or entry. A list that is too short throws
     * IndexOutOfBoundsException, which is caught, so the method returns the empty string instead
     * of failing.
     */
    public String getVillageSectionName() {
        String townSectionName = "";
        try {
            if ((getItems() != null) && (getItems().get(0) != null) &&
                    (getItems().get(0).getAddress() != null) && (getItems().get(0).getAddress().get(2) != null)) {
                townSectionName = getItems().get(0).getAddress().get(2).getName();
            }
        } catch (IndexOutOfBoundsException e) {
            // Too few items or address levels: fall back to the empty name
        }
        return townSectionName;
    }

    /**
     * Same last-page test as the other info types: total <= offset + limit, and false when count
     * is absent.
     */
    public boolean isMax() {
        if (count != null) {
            return count.total <= count.offset + count.limit;
        }
        return false;
    }

    public Count getCount() {
        return count;
    }

    public ArrayList<Address> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
