/*
 * Fixes the text-to-speech database type used by the app to CAR.
 */
package app.launch;

import com.sysazo.components.texttospeech.NTTtsController;

public class TtsConfig {
    public static final NTTtsController.NTTtsDbType dbType = NTTtsController.NTTtsDbType.CAR;
}
