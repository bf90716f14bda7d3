package valrorio

/**
 * One row of the drive-diagnosis log, written to the upload stream as a CSV line.
 */
interface DiagnosisRecord {
    fun toCsvString(): String
}
