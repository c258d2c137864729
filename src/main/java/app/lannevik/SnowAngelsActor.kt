/*
 * Spine actor that loads snow_angels.skel from the grandpa folders, idles by default and ignores
 * interaction. Its z-order updates stay enabled. attach adds it to its owner arena's container.
 */
package app.lannevik

import stage.Arena
import stage.SpineActor

class SnowAngelsActor(
    arena: Arena,
) : SpineActor(arena) {
    init {
        name = "snow_angels"
        setSpineFolder("grandpa")
        setTextureFolder("grandpa")
        setSkeletonFiles(arrayOf("snow_angels.skel"))
        setDefaultAnimation("idle")
        scale = 0.78124994f
        setInteractive(false)
        setZOrderUpdateEnabled(true)
    }

    override fun attach() {
        getOwnerArena().getContainer().addChild(this)
    }
}
