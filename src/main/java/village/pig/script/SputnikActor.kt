/*
 * A spine actor named sputnik. setup points it at the sputnik folder, the sputnik.skel skeleton
 * file and the default animation. soundNames builds its sound names with Names.numbered.
 */
package village.pig.script

import stage.Arena
import stage.SpineActor
import text.Names

/**
 * The sputnik that crosses the sky.
 */
class SputnikActor(arena: Arena) : SpineActor(arena) {
    companion object {
        fun soundNames(): Array<String> = Names.numbered("sputnik_", 3, 1)
    }

    init {
        name = "sputnik"
    }

    fun setup() {
        setSpineFolder("sputnik")
        setSkeletonFiles(arrayOf("sputnik.skel"))
        setDefaultAnimation("animation")
    }
}
