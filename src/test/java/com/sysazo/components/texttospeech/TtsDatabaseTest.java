package com.sysazo.components.texttospeech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Synthesized voice is kept in the writable TTS database and found again by its parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsDatabaseTest {

    /**
     * Each call builds a new helper on the files directory path, and the caller closes the
     * database that is returned.
     */
    private static TtsDatabase open() {
        Context context = RuntimeEnvironment.getApplication();
        return new TtsDatabase(new DynamicDbHelper(context, context.getFilesDir().getPath()).getWritableDatabase());
    }

    @Test
    public void savedVoiceIsFoundAgainAndReplacedBySameParameters() {
        TtsDatabase db = open();
        // Creating the database writes the single meta row.
        assertEquals(0, db.getVersion());
        assertEquals("ts", db.getEngine());

        NTTtsParameter param = new NTTtsParameter("東京駅付近です。", new NTGeoLocation(128452449, 503161650));
        assertTrue(db.saveCache(param, 3, "ts", 1, new byte[]{1, 2, 3}, "mp3"));
        // Same parameter, engine and 1 as the first save, but with a different second argument and
        // data. The find below returns these later bytes, so this save replaced the entry instead
        // of adding one.
        assertTrue(db.saveCache(param, 4, "ts", 1, new byte[]{9}, "mp3"));

        // Looked up with the same text, location and engine as the saves.
        NTTtsCacheModel found = db.findCache(param, "ts", true);
        assertArrayEquals(new byte[]{9}, found.getData());
        assertEquals("mp3", found.getCodec());
        // Another engine or another place is another entry.
        assertNull(db.findCache(param, "other", false));
        assertNull(db.findCache(new NTTtsParameter("東京駅付近です。", null), "ts", false));
        db.close();
    }
}
