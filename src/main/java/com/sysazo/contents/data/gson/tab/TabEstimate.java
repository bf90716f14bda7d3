/*
 * Holds a single name string, read through its getter and never set here.
 */
package com.sysazo.contents.data.gson.tab;

import java.io.Serializable;

public class TabEstimate implements Serializable {
    private static final long serialVersionUID = 1L;

    String name;

    public String getName() {
        return name;
    }
}
