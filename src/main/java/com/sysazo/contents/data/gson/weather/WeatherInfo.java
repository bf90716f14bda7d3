/*
 * Wraps a list of Weather items; isEmpty returns true when the list is null or has no elements, so
 * test it before iterating.
 */
package com.sysazo.contents.data.gson.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    ArrayList<Weather> items;

    public ArrayList<Weather> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return (null == items || items.isEmpty());
    }
}
