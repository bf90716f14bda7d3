/*
 * Serializable prefecture with a code and name; only the name can be read from outside this class.
 */
package com.sysazo.contents.data.gson.regulation;

import java.io.Serializable;

/**
 * 取締りの都道府県
 */
public class Prefecture implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getName() {
        return name;
    }
}
