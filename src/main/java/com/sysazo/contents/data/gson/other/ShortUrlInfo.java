/*
 * Parses a short URL response in which the items key holds a single object, not an array, with
 * status and shortUrl strings.
 */
package com.sysazo.contents.data.gson.other;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShortUrlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("items")
    ShortUrl items;

    public ShortUrl getItems() {
        return items;
    }

    /**
     * Being static nested, it can be created and deserialized without an outer ShortUrlInfo.
     */
    public static class ShortUrl implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("status")
        String status;

        @SerializedName("shortUrl")
        String shortUrl;

        public String getShortUrl() {
            return shortUrl;
        }

        public String getStatus() {
            return status;
        }
    }
}
