/*
 * Adapts ThreadLocalRandom to Kotlin's Random. The file-level suppression lets it subclass the
 * stdlib adapter, and every call fetches the calling thread's generator, so an instance holds no
 * state of its own.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.random

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

// AbstractPlatformRandom is internal to the standard library
internal class RandomAdapter : AbstractPlatformRandom() {
    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()


    /**
     * ThreadLocalRandom throws IllegalArgumentException when from >= until.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }


    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

}
