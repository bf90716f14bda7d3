package app.ralletro;

import com.sysazo.extensions.EvvoToQuality;
import com.sysazo.extensions.EvvoToTimeLimit;

/**
 * Fallbacks that EvvoToPrefs uses when quality or time limit is unset.
 */
final class EvvoToDefaults {
    static final EvvoToQuality defaultQuality = EvvoToQuality.QUALITY_STANDARD;
    static final EvvoToTimeLimit defaultTimeLimit = EvvoToTimeLimit.TIME_15M;
}
