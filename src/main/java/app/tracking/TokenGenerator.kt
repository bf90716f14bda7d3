/*
 * Holds a token that stays empty until refreshToken replaces it with 22 random alphanumerics
 * followed by the decimal System.nanoTime() value. A shared instance is created lazily under a
 * lock.
 */
package app.tracking

import java.security.SecureRandom

class TokenGenerator {

    var token: String = ""
        private set

    private fun randomString(length: Int): String {
        val sb = StringBuilder()
        val random = SecureRandom()
        for (i in 0 until length) {
            // nextInt(62) is uniform over 0..61, so index 0 gives 'a', 26 gives 'A' and 52 gives
            // '0'.
            sb.append(allowedChars[random.nextInt(allowedChars.size)])
        }
        return sb.toString()
    }

    fun refreshToken() {
        val token = randomString(22)
        val timestamp = System.nanoTime()
        this.token = token + timestamp
    }

    companion object {
        private var instance: TokenGenerator? = null

        fun getInstance(): TokenGenerator {
            return synchronized(this) {
                instance ?: TokenGenerator().also { instance = it }
            }
        }
    }
}
