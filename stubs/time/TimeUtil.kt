// Stand-in for the time library, on the world clock.
package time

import stage.Arena

object TimeUtil {
    fun currentTimeMs() = Arena.current().time()
}
