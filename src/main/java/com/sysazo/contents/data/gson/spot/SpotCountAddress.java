/*
 * Pairs an address, given as a code and a name in the nested Address type, with an int count. That
 * nested Address is a separate type from the one in the address package and does not extend
 * Candidate.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;

public class SpotCountAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    Address address;
    int count;

    public static class Address implements Serializable {

        private static final long serialVersionUID = 1L;

        String code;
        String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public Address getAddress() {
        return address;
    }

    public int getCount() {
        return count;
    }
}
