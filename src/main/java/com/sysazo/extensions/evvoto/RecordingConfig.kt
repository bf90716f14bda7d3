/*
 * Settings for recording: output directory, file limit, segment duration and looping.
 */
package com.sysazo.extensions.evvoto

class RecordingConfig (
    val dirPath: String,
    val maxFileCount: Int,
    val segmentDuration: Int,
    val loopRecording: Boolean
)
