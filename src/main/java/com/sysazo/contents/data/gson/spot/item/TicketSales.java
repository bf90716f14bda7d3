/*
 * Groups tickets on sale with their provider; the getters return the stored provider and list
 * references, and either may be null.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketSales implements Serializable {
    private static final long serialVersionUID = 1L;

    Provider provider;
    ArrayList<Ticket> tickets;

    public Provider getProvider() {
        return this.provider;
    }

    public ArrayList<Ticket> getTickets() {
        return this.tickets;
    }

}
