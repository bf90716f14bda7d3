/*
 * Wraps a list of GasPrice entries; getItems hands back the field itself, which stays null unless
 * the data supplied a list.
 */
package com.sysazo.contents.data.gson.special;

import java.io.Serializable;
import java.util.ArrayList;

public class GasPrices implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<GasPrice> items;

    public ArrayList<GasPrice> getItems() {
        return items;
    }
}
