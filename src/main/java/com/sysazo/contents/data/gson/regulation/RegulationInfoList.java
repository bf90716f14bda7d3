/*
 * Groups regulation entries with an optional location lookup and derives a numeric prefix from
 * whichever of the two supplies an address code.
 */
package com.sysazo.contents.data.gson.regulation;

import java.io.Serializable;
import java.util.ArrayList;

public class RegulationInfoList implements Serializable {

    private static final long serialVersionUID = 1L;

    private RegulationLocationInfo address;
    private ArrayList<RegulationInfo> items;

    /**
     * Prefers the location's code and otherwise uses the first address of the first item. At most
     * two leading characters are parsed, so "13104" gives 13 and "7" gives 7. A present location
     * with a null code returns -1 at once, without trying items. Non-digit characters make
     * Integer.parseInt throw NumberFormatException.
     */
    public int getCityCode() {
        if (null != address) {
            String code = address.getAddressCode();
            if (code == null) {
                return -1;
            } else if (2 >= code.length()) {
                return Integer.parseInt(code);
            } else {
                return Integer.parseInt(code.substring(0, 2));
            }
        } else if (null != items && 0 < items.size()) {
            RegulationInfo item = items.get(0);
            if (null != item.getAddresses() && 0 < item.getAddresses().size()) {
                String addressCode = item.getAddresses().get(0).getCode();
                if (addressCode == null) {
                    return -1;
                } else if (2 >= addressCode.length()) {
                    return Integer.parseInt(addressCode);
                } else {
                    return Integer.parseInt(addressCode.substring(0, 2));
                }
            }
        }
        return -1;
    }

    public ArrayList<RegulationInfo> getItems() {
        return items;
    }

}
