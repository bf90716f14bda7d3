/*
 * Outer wrapper whose addresses field holds the AddressMulti; getAddressMulti returns it, or null
 * when the field was never set.
 */
package com.sysazo.contents.data.gson.spot.address;

import java.io.Serializable;

public class AddressMultiInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    AddressMulti addresses;

    public AddressMulti getAddressMulti() {
        return addresses;
    }

}
