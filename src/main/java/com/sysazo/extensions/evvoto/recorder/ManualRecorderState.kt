/*
 * Manual recorder states, with preparing steps on each side of recording.
 */
package com.sysazo.extensions.evvoto.recorder

enum class ManualRecorderState {
    STOP,
    PREPARE_RECORDING,
    RECORDING,
    PREPARE_STOP
}
