/*
 * Holds one url string with a getter only; nothing here assigns it, so it starts null.
 */
package com.sysazo.contents.data.gson.help;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BrowserUrl implements Serializable {
    /** URL */
    private String url;

    /**
     * URLを取得する
     *
     * @return URL
     */
    public String getUrl() {
        return url;
    }
}
