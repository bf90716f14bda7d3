package recording

import com.amazonaws.regions.Regions

/**
 * How one drive-diagnosis session is recorded: the Kinesis partition key is the session name
 * ("<gps sequence>-<service type>"); without a session the key is empty and nothing is recorded.
 * Header and result rows go to their own streams.
 */
class RecordCondition(sessionName: String = "") {
    val partitionKey: String = sessionName
    val maxStorageSize: Long = 5L * 1024 * 1024
    val enableGzip: Boolean = true
    val identityPoolId: String = "YOUR_COGNITO_IDENTITY_POOL_ID"
    val region: Regions = Regions.AP_NORTHEAST_1
    val headerStreamName: String = "drive_diagnosis_header"
    val resultStreamName: String = "drive_diagnosis_result"
}
