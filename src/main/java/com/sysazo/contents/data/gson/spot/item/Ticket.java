/*
 * One ticket entry: sale start and end dates kept as unparsed strings, plus a list of text items,
 * all exposed by read-only getters.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.ArrayList;

public class Ticket implements Serializable {
    private static final long serialVersionUID = 1L;

    String saleEndDate;
    String saleStartDate;
    ArrayList<TextItem> texts;

    public String getSaleEndDate() {
        return this.saleEndDate;
    }

    public String getSaleStartDate() {
        return this.saleStartDate;
    }

    public ArrayList<TextItem> getTexts() {
        return this.texts;
    }

}
