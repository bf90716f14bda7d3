package util;

import app.util.TimeCodec;

/**
 * The tick callback of a repeating task ({@link TimeCodec}) under the name its users implement.
 */
public interface RepeatTaskListener extends TimeCodec {
}
