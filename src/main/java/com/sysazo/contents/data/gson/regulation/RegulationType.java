/*
 * Pairs an integer regulation type code with a name; both are read-only and filled by
 * deserialization.
 */
package com.sysazo.contents.data.gson.regulation;

import java.io.Serializable;

public class RegulationType implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
