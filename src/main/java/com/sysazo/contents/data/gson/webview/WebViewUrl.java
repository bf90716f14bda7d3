/*
 * Holds one destination URL; no constructor or setter in this class assigns it, so it is read-only
 * through getUrl.
 */
package com.sysazo.contents.data.gson.webview;

import java.io.Serializable;

public class WebViewUrl implements Serializable {

    private static final long serialVersionUID = 1;
    /**
     * 遷移先URL
     */
    private String url;

    /**
     * Gets URL.
     *
     * @return URL
     */
    public String getUrl() {
        return url;
    }
}
