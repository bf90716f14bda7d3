/*
 * Checks that an answer handed to deliverResponse reaches the success listener once the end
 * listener has passed the delivery on, with no parsing or error path involved.
 */
package com.sysazo.components.common.internal.net.volley;

import static org.junit.Assert.assertEquals;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A map request's answer goes through its success listener, on the thread its end listener picks.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleVolleyRequestTest {

    @Test
    public void deliveredResponseReachesTheSuccessListener() {
        List<String> answers = new ArrayList<>();
        // The anonymous subclass overrides the parse step, which this test never reaches because
        // it delivers the answer directly, so returning null there has no effect.
        SimpleVolleyRequest<String> request = new SimpleVolleyRequest<String>("http://localhost:8080/drive/", null,
                new BaseWebRequest.SuccessListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        answers.add(response);
                    }
                },
                new BaseWebRequest.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                    }
                }) {
            @Override
            protected Response<String> parseNTNetworkResponse(NetworkResponseWrapper response) {
                return null;
            }
        };
        // Runnable::run makes the end listener run the task it is given on the calling thread, so
        // the success listener has already run when deliverResponse returns and the assert can
        // follow at once.
        request.setEndRequestListener(Runnable::run);
        request.deliverResponse("tile");
        assertEquals(List.of("tile"), answers);
    }
}
