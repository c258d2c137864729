// Stand-in for the core library's logger: the rd switch, debug prints (only with Debug on) and severe lines.
package rs.core

import common.Debug
import stage.Arena

object MpLogger {
    @JvmField var rd = false
}

fun p(text: String) {
    if (Debug.isEnabled) Arena.current().log(text)
}

fun severe(text: String) = Arena.current().log("SEVERE: $text")
