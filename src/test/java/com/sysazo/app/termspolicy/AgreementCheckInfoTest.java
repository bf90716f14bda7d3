package com.sysazo.app.termspolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The terms check asks the server whether the saved agreement is still valid: only a pending
 * agreement check opens the terms page; every other answer counts as no answer, which the
 * presenter turns into the maintenance page unless the user agreed before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgreementCheckInfoTest {

    @Test
    public void aPendingCheckCarriesTheTermsPage() {
        AgreementCheckInfo info = AgreementCheckInfo.PARSER.parse(
                "{\"type\":\"AgreementCheck\",\"result\":{\"checkstatus\":1,\"url\":\"https://terms.invalid/20240401\"}}");

        assertNotNull(info);
        assertTrue(info.getHasUrl());
        assertEquals("https://terms.invalid/20240401", info.getResult().getUrl());

        AgreementCheckInfo noPage = AgreementCheckInfo.PARSER.parse(
                "{\"type\":\"AgreementCheck\",\"result\":{\"checkstatus\":1}}");
        assertNotNull(noPage);
        assertFalse(noPage.getHasUrl());
    }

    @Test
    public void anyOtherAnswerIsNoAnswer() {
        assertNull(AgreementCheckInfo.PARSER.parse(
                "{\"type\":\"AgreementCheck\",\"result\":{\"checkstatus\":0,\"url\":\"https://terms.invalid\"}}"));
        assertNull(AgreementCheckInfo.PARSER.parse(
                "{\"type\":\"Notice\",\"result\":{\"checkstatus\":1,\"url\":\"https://terms.invalid\"}}"));
        assertNull(AgreementCheckInfo.PARSER.parse("{\"type\":\"AgreementCheck\"}"));
        assertNull(AgreementCheckInfo.PARSER.parse("<html>maintenance</html>"));
        assertNull(AgreementCheckInfo.PARSER.parse(""));
    }
}
