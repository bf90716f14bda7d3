/*
 * Holds a key string and a value string, set only by the constructor.
 */
package com.sysazo.components.map3.type;

public class LabelPair {

    private String key;

    private String value;

    public LabelPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
