package logrecord

/**
 * One positioning log record: when it was taken (milliseconds) and its encoded log bytes.
 */
class PositioningLogRecord(
    val timestamp: Long,
    val data: ByteArray
)
