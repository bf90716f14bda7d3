/*
 * Groups up to ten AddressInfo pages, one per single-letter JSON key, and offers views across
 * them. getAll returns only the groups that are present and non-empty, in a fixed order. clear,
 * isEmpty, isTotalSize and getMergeAllAddressInfo each loop over that result, so a group that is
 * null or empty never reaches them.
 */
package com.sysazo.contents.data.gson.spot.address;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressMulti implements Serializable {

    private static final long serialVersionUID = 1L;

    // Field names are the JSON keys read by Gson
    AddressInfo a;
    AddressInfo h;
    AddressInfo k;
    AddressInfo m;
    AddressInfo n;
    AddressInfo r;
    AddressInfo s;
    AddressInfo t;
    AddressInfo w;
    AddressInfo y;

    /**
     * Empties each item list in place but keeps the AddressInfo objects. Since getAll then skips
     * every group, a second call does nothing, isEmpty returns true and getMergeAllAddressInfo
     * returns null.
     */
    public void clear(){
        for (AddressInfo addressInfo: getAll()) {
            addressInfo.getItems().clear();
        }
    }

    /**
     * Builds a new list on every call in the order a, k, s, t, n, h, m, y, r, w, which differs
     * from the field order; merged results follow this order. Groups that are null or whose
     * isEmpty is true are left out.
     */
    public ArrayList<AddressInfo> getAll() {
        ArrayList<AddressInfo> addressInfos = new ArrayList<AddressInfo>();
        if (a != null && !a.isEmpty()) {
            addressInfos.add(a);
        }
        if (k != null && !k.isEmpty()) {
            addressInfos.add(k);
        }
        if (s != null && !s.isEmpty()) {
            addressInfos.add(s);
        }
        if (t != null && !t.isEmpty()) {
            addressInfos.add(t);
        }
        if (n != null && !n.isEmpty()) {
            addressInfos.add(n);
        }
        if (h != null && !h.isEmpty()) {
            addressInfos.add(h);
        }
        if (m != null && !m.isEmpty()) {
            addressInfos.add(m);
        }
        if (y != null && !y.isEmpty()) {
            addressInfos.add(y);
        }
        if (r != null && !r.isEmpty()) {
            addressInfos.add(r);
        }
        if (w != null && !w.isEmpty()) {
            addressInfos.add(w);
        }
        return addressInfos;
    }

    /**
     * Copies the items of each group, in getAll order, into one new AddressInfo: a with 2 items
     * and k with 3 gives 5 items, a's first. The Address objects are shared, not copied. The
     * merged info has no count, so its isMax returns false and getCount returns null. With no
     * groups the method returns null, not an empty info.
     */
    public AddressInfo getMergeAllAddressInfo() {
        ArrayList<AddressInfo> addressInfos = getAll();
        if (addressInfos.isEmpty()) {
            return null;
        }
        AddressInfo info = new AddressInfo();
        info.items = new ArrayList<Address>();
        for (AddressInfo addressInfo : addressInfos) {
            for (Address address : addressInfo.items) {
                info.items.add(address);
            }
        }
        return info;
    }

    /**
     * True when getAll yields no group with items, including when every field is null.
     */
    public boolean isEmpty() {
        for (AddressInfo addressInfo: getAll()) {
            if (!addressInfo.getItems().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every returned group already holds all its matches: total 12 with 12 items passes,
     * but total 15 with 12 items returns false. With no groups it returns true. Each returned
     * group must have a non-null count, since getCount is dereferenced without a check.
     */
    public boolean isTotalSize() {
        for (AddressInfo addressInfo: getAll()) {
            if (addressInfo.getCount().getTotal() > addressInfo.getItems().size()) {
                return false;
            }
        }
        return true;
    }

    public AddressInfo getA() {
        return a;
    }

    public AddressInfo getH() {
        return h;
    }

    public AddressInfo getK() {
        return k;
    }

    public AddressInfo getM() {
        return m;
    }

    public AddressInfo getN() {
        return n;
    }

    public AddressInfo getR() {
        return r;
    }

    public AddressInfo getS() {
        return s;
    }

    public AddressInfo getT() {
        return t;
    }

    public AddressInfo getW() {
        return w;
    }

    public AddressInfo getY() {
        return y;
    }

}
