/*
 * Affiliate entry that pairs per-device link-back URLs with the provider supplying them.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * アフィリエイト情報
 */
public class Affiliate implements Serializable {

    private static final long serialVersionUID = 1L;
    LinkBack linkback;
    Provider provider;

    public LinkBack getLinkback() {
        return linkback;
    }

    public Provider getProvider() {
        return provider;
    }

}
