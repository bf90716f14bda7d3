/*
 * Room entity for one header row of a diagnosis log, which toCsvString turns into a CSV line.
 * Equality and hashing are written by hand over the six constructor values.
 */
package valrorio

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Locale

@Entity
class SelroRixHeader(
        timestamp: Long,
        val logType: Int,
        logVersion: String,
        model: String,
        serviceName: String,
        val datum: Int
        ) : DiagnosisRecord {
    /**
     * Zero marks an unsaved row; Room assigns the key on insert and stores it in the column id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var rowId: Long = 0
    /**
     * Callers can read these values, but the private setters mean they are only assigned from the
     * constructor arguments here.
     */
    var timestamp: Long = timestamp
        private set
    var logVersion: String = logVersion
        private set
    var model: String = model
        private set
    var serviceName: String = serviceName
        private set

    override fun toCsvString(): String {
        // Formats the epoch-millisecond timestamp in the device's default time zone as seven
        // comma-separated fields, from year to millisecond; with the five values after it, a row
        // has twelve fields.
        val format = SimpleDateFormat("yyyy,MM,dd,HH,mm,ss,SSS", Locale.JAPAN)
        return "${format.format(timestamp)},$logType,$logVersion,$model,$serviceName,$datum"
    }

    // rowId は比較・ハッシュに含めない
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelroRixHeader) return false
        return timestamp == other.timestamp &&
                logType == other.logType &&
                logVersion == other.logVersion &&
                model == other.model &&
                serviceName == other.serviceName &&
                datum == other.datum
    }

    /**
     * Uses the same six values as equals, so equal headers hash alike; a change to one method
     * needs the same change in the other.
     */
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = result * 31 + logType.hashCode()
        result = result * 31 + logVersion.hashCode()
        result = result * 31 + model.hashCode()
        result = result * 31 + serviceName.hashCode()
        result = result * 31 + datum.hashCode()
        return result
    }

    override fun toString(): String =
        "SelroRixHeader(timestamp=$timestamp, logType=$logType, logVersion=$logVersion, model=$model, serviceName=$serviceName, datum=$datum)"
}
