package com.sysazo.app.termspolicy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The terms check's answer (a pending check with its page runs in LauncherChainTest against the web API stand-in):
 * a pending check without a page has none; every other answer counts as no answer, which the presenter turns into
 * the maintenance page unless the user agreed before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgreementCheckInfoTest {

    /** A pending check without a page (the stand-in always names one) lets the user in without a page. */
    @Test
    public void aPendingCheckWithoutAPageHasNoPage() {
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
