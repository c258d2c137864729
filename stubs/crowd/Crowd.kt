// Stand-in for the village crowd's sounds.
package crowd

import text.Names

object Crowd {
    fun clapSounds() = Names.numbered("village/clap_", 3, 1)
}
