/*
 * Wraps synthesized audio bytes as sound-file media with skip priority. It is interruptible by
 * default, and the four-argument constructor lets callers choose otherwise.
 */
package com.sysazo.audio;

import android.content.Context;

import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.common.media.SoundFileMedia;

public class TtsPlayMedia extends SoundFileMedia {

    public TtsPlayMedia(Context context, byte[] soundByte, NTPlayMedia.MediaType mediaType) {
        this(context, soundByte, mediaType, true);
    }

    public TtsPlayMedia(Context context, byte[] soundByte, NTPlayMedia.MediaType mediaType, boolean interruptible) {
        super(context, mediaType, NTPlayMedia.MediaPriority.MEDIA_PRIORITY_SKIP, soundByte);
        setInterruptible(interruptible);
    }

}
