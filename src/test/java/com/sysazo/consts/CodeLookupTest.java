package com.sysazo.consts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sysazo.consts.app.Carrier;

import org.junit.Test;

/**
 * Codes from the web API and the SIM are turned into the app's constants.
 */
public class CodeLookupTest {

    @Test
    public void categoryCodeWalksLevelsAndKeepsTheLastDefault() {
        assertEquals(CategoryResource.SA, CategoryCode.resolveResource("0804002"));
        assertEquals(CategoryResource.TRAFFIC, CategoryCode.resolveResource("0806"));
        assertEquals(CategoryResource.GASSTATION, CategoryCode.resolveResource("0801001"));
        assertEquals(CategoryResource.UNKNOWN, CategoryCode.resolveResource(""));
    }

    @Test
    public void addressCodeGivesPrefectureAndLevel() {
        assertEquals(Prefecture.TOKYO, Prefecture.fromAddressCode("13101"));
        assertEquals(Prefecture.HOKKAIDO, Prefecture.fromAddressCode("01"));
        assertNull(Prefecture.fromAddressCode("48"));
        assertEquals(AddressCodeLevel.CITY, AddressCodeLevel.getAddressLevel("13101"));
        assertEquals(AddressCodeLevel.TOWN, AddressCodeLevel.getAddressLevel("1310101"));
        assertEquals(AddressCodeLevel.GOU, AddressCodeLevel.getAddressLevel("1234567890123456789012"));
    }

    @Test
    public void carrierCodeTakesTheFirstMatchAndShowsUnknownCodesAsTheyAre() {
        // "44054" is listed for KDDI and KDDI_LTE5; the first one wins.
        assertEquals(Carrier.KDDI, Carrier.fromCarrierCode("44054"));
        assertEquals(Carrier.UNKNOWN, Carrier.fromCarrierCode(null));
        assertEquals("44099", Carrier.fromCarrierCode("44099", false));
        assertEquals("UNKNOWN", Carrier.fromCarrierCode("44099", true));
    }
}
