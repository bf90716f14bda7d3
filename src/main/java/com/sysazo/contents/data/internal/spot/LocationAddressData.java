package com.sysazo.contents.data.internal.spot;

import com.sysazo.contents.data.gson.spot.address.Address;

/**
 * 住所で指定した地点.
 */
public class LocationAddressData extends LocationData {

    private static final long serialVersionUID = 1L;

    private Address address;
    /** 郵便番号と住所の説明文 */
    private String description;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
