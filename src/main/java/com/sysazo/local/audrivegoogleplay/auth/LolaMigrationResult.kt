package com.sysazo.local.audrivegoogleplay.auth

import app.sdk.SdkFacade

sealed interface LolaMigrationResult {
    data class Success(val auToken: AuIdManager.AuToken) : LolaMigrationResult
    /**
     * lolaResult defaults to null; LolaMigrator always builds Error without one.
     */
    data class Error(val lolaResult: SdkFacade.LolaResult? = null) : LolaMigrationResult
}
