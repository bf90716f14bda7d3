/*
 * Upload delegates to TokenGenerator.refreshToken and keeps no state of its own.
 */
package usecase

import app.tracking.TokenGenerator

/**
 * analyze_id をアップロードします
 */
class AnalyzeIdUploader(
        private val analyzeIdRepository: TokenGenerator
) {
    /**
     * analyze_id をアップロードします
     */
    fun upload() {
        analyzeIdRepository.refreshToken()
    }
}
