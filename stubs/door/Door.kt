// Stand-in for the village door's sounds.
package door

import text.Names

object Door {
    fun knockSounds() = Names.numbered("village/knock_", 2, 1)
}
