/*
 * Link-back URLs for PC, feature-phone and smartphone sites, any of which may be null.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * リンクバック
 */
public class LinkBack implements Serializable {

    private static final long serialVersionUID = 1L;
    String pc; // PCサイトURL
    String phone; // ケータイサイトURL
    String smartphone; // スマートフォンサイトURL

    public String getPc() {
        return pc;
    }

    public String getPhone() {
        return phone;
    }

    public String getSmartphone() {
        return smartphone;
    }
}
