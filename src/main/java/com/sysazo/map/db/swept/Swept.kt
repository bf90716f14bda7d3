/*
 * Room row for one stored latitude and longitude pair with its timestamp.
 */
package com.sysazo.map.db.swept

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Swept(
    val latitude: String,
    var longitude: String,
    var timestamp: Long
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
