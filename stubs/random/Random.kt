// Stand-in for the random library: the arena's seeded source, an index picker and ranges.
package random

import stage.Arena

/** The seed is spread first, so that near seeds start apart. */
class RandomSource(seed: Long) : java.util.Random(seed * -7046029254386353131L) {
    /** A whole number from [from] to [to], both included. */
    fun range(from: Int, to: Int) = from + nextInt(to - from + 1)
}

class RandomIndex(private val size: Int) {
    fun next() = Arena.current().random().nextInt(size)
}

object RandomUtil {
    fun range(from: Float, to: Float) = from + Arena.current().random().nextFloat() * (to - from)
}
