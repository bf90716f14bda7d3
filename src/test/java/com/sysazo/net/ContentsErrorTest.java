package com.sysazo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An error answer of the contents API becomes the value that the error dialog and the error
 * broadcast carry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentsErrorTest {

    @Test
    public void errorAnswersBecomeTheValueThatTheDialogAndTheBroadcastCarry() throws Exception {
        JSONObject json = new JSONObject("{\"error\":{\"title\":\"T\",\"message\":\"M\",\"code\":\"500\","
                + "\"buttons\":{\"button1\":{\"action\":\"webview\",\"label\":\"Open\",\"url\":\"https://example.test/x\"},"
                + "\"button2\":{\"label\":\"NoAction\"},"
                + "\"button3\":{\"action\":\"close\",\"label\":\"Close\"}}}}");

        assertTrue(ContentsError.isErrorJson(json));
        ContentsErrorValue value = ContentsError.createInstance(json).getContentsErrorValue();

        Intent broadcast = new Intent("x").putExtra("error", value);
        ContentsErrorValue received = (ContentsErrorValue) broadcast.getSerializableExtra("error");
        assertEquals("T", received.getTitle());
        assertEquals("M", received.getMessage());
        assertEquals("500", received.getCode());
        // button2 has no action: skipped, but the scan goes on to button3.
        assertEquals(2, received.getButtons().size());
        assertEquals("webview", received.getButtons().get(0).getAction());
        assertEquals("https://example.test/x", received.getButtons().get(0).getUrl());
        assertEquals("Close", received.getButtons().get(1).getLabel());

        // The button scan stops at the first missing key; no usable button gives none.
        JSONObject gap = new JSONObject("{\"error\":{\"code\":\"1\",\"buttons\":{"
                + "\"button1\":{\"action\":\"close\",\"label\":\"A\"},\"button3\":{\"action\":\"close\",\"label\":\"C\"}}}}");
        assertEquals(1, ContentsError.createInstance(gap).getContentsErrorValue().getButtons().size());
        JSONObject none = new JSONObject("{\"error\":{\"code\":\"1\",\"buttons\":{\"button1\":{\"label\":\"A\"}}}}");
        assertNull(ContentsError.createInstance(none).getContentsErrorValue().getButtons());
        // "buttons" that is not an object makes the whole error unreadable.
        assertNull(ContentsError.createInstance(new JSONObject("{\"error\":{\"code\":\"1\",\"buttons\":\"x\"}}")));

        // Only an error object with a title, message or code counts as an error.
        assertFalse(ContentsError.isErrorJson(new JSONObject("{\"items\":[]}")));
        assertFalse(ContentsError.isErrorJson(new JSONObject("{\"error\":{\"title\":\"\"}}")));
        assertTrue(ContentsError.isErrorJson(new JSONObject("{\"error\":{\"code\":\"900\"}}")));
    }
}
