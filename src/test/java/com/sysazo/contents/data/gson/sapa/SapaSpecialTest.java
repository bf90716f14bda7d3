package com.sysazo.contents.data.gson.sapa;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * A service area's special content keeps the link and name of each coupon it is read with.
 */
public class SapaSpecialTest {

    @Test
    public void aCouponKeepsItsLinkAndName() {
        String json = "{\"coupon\":[{\"link\":\"https://example.com/c\",\"name\":\"Coffee\"}]}";
        Gson gson = new Gson();
        assertEquals(json, gson.toJson(gson.fromJson(json, SapaSpecial.class)));
    }
}
