/*
 * Room entity for one diagnosis result row holding position, road-link and acceleration values,
 * which toCsvString turns into a fixed-layout CSV line.
 */
package valrorio

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Locale

@Entity
data class SelroRixResult(
        val timestamp : Long,
        val logType : Int,
        val logVersion : String,
        val latitude : Double,
        val longitude : Double,
        val direction : Int,
        val velocity : Long,
        val mapVersion : String,
        val meshId : Long,
        val linkId : Long,
        val roadAttribute : Int,
        val linkAttribute: Int,
        val linkAttribute2 : Int,
        val onCradle: Int,
        val accelerationFront : Float,
        val accelerationSideWays : Float) : DiagnosisRecord {
    /**
     * Declared in the body, so the data class equals, hashCode and copy ignore it; two rows that
     * differ only in id compare equal.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var rowId: Long = 0
    override fun toCsvString(): String {
        // Produces 41 comma-separated fields: seven date fields, the stored values, a fixed -1 in
        // each column this record has no value for, and one empty column. The column order must be
        // kept when editing.
        val format = SimpleDateFormat("yyyy,MM,dd,HH,mm,ss,SSS", Locale.JAPAN )
        return "${format.format(timestamp)}" +
                ",$logType,$logVersion,-1,-1," +
                "$latitude,$longitude,$direction,$velocity,-1,$mapVersion,-1," +
                "$meshId,$linkId,$roadAttribute,$linkAttribute,$linkAttribute2,-1,-1," +
                "$onCradle,-1,-1,$accelerationFront,$accelerationSideWays,-1,-1,-1,-1,,-1,-1,-1,-1,-1,-1"
    }
}
