package com.sysazo.local.audrivegoogleplay.auth

import app.sdk.SdkFacade

sealed interface LolaMigrationResult {
    data class Success(val auToken: AuIdManager.AuToken) : LolaMigrationResult
    /**
     * lolaResult defaults to null; LolaMigrator always builds Failure without one.
     */
    data class Failure(val lolaResult: SdkFacade.Result2? = null) : LolaMigrationResult
}
