/*
 * Checks the text-to-speech controller's lifecycle. A request made before initialize is refused.
 * Initialize succeeds once, and a repeated call returns false. After that, an empty text and a
 * phrase with nothing cached are each refused with their own cause. Every outcome comes back
 * through the listener, which puts it on a queue so the test reads the results in order. The
 * controller is a shared static instance, so teardown terminates it.
 */
package com.sysazo.components.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sysazo.components.texttospeech.NTTtsControllerListener.NTTtsSynthesizeError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The voice guidance starts from the bundled phrase database and answers every synthesis request
 * through its listener, refusing what it can't synthesize.
 */
@RunWith(RobolectricTestRunner.class)
public class NTTtsControllerTest {

    /**
     * Holds the results in the order they arrive. A success is stored as SynthesizeSuccess so that
     * both callbacks can share one queue of error values. The queue is unbounded, so add never
     * blocks the callback.
     */
    private final BlockingQueue<NTTtsSynthesizeError> results = new LinkedBlockingQueue<>();

    private final NTTtsControllerListener listener = new NTTtsControllerListener() {
        @Override
        public void onSuccess(NTTtsParameter parameter) {
            results.add(NTTtsSynthesizeError.SynthesizeSuccess);
        }

        @Override
        public void onError(NTTtsParameter parameter, NTTtsSynthesizeError error) {
            results.add(error);
        }
    };

    @After
    public void tearDown() {
        // Resets the static controller after each test, because the test expects to find it
        // uninitialized at its start.
        NTTtsController.terminate();
    }

    private NTTtsSynthesizeError nextResult() throws InterruptedException {
        // Returns null if no callback arrives within 5 seconds, so a missing callback fails the
        // assertEquals that follows instead of hanging the test.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void startsFromTheBundledDatabaseAndRefusesWhatItCannotSynthesize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NTTtsController controller = NTTtsController.getInstance();
        NTTtsParameter phrase = new NTTtsParameter("東京駅付近です。", null);

        // Before initialize, synthesize returns false and still reports its cause through the
        // listener.
        assertFalse(controller.synthesize(phrase, listener));
        assertEquals(NTTtsSynthesizeError.SynthesizeFailedUnInitialized, nextResult());

        String cacheDir = context.getCacheDir().getPath();
        assertTrue(NTTtsController.initialize(context, "", null, cacheDir, NTTtsController.NTTtsDbType.CAR));
        assertTrue(controller.isInitialized());
        // The same arguments a second time return false while the first initialization holds.
        assertFalse(NTTtsController.initialize(context, "", null, cacheDir, NTTtsController.NTTtsDbType.CAR));

        // An empty text is reported as an invalid parameter, not as a missing server.
        assertFalse(controller.synthesize(new NTTtsParameter("", null), listener));
        assertEquals(NTTtsSynthesizeError.SynthesizeFailedInvalidParam, nextResult());
        // Not cached and no server to ask.
        assertFalse(controller.isExist(phrase));
        assertFalse(controller.synthesize(phrase, listener));
        assertEquals(NTTtsSynthesizeError.SynthesizeFailedUndefinedUrl, nextResult());
    }
}
