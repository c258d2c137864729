/*
 * Spine actor named "water_pluh" that loads water_pluh.skel from the grandpa folders at a fixed
 * scale. attach adds it to its owner arena's container.
 */
package app.lannevik

import stage.Arena
import stage.SpineActor

class WaterPluhActor(arena: Arena) : SpineActor(arena) {
    init {
        name = "water_pluh"
        setSpineFolder("grandpa")
        setTextureFolder("grandpa")
        setSkeletonFiles(arrayOf("water_pluh.skel"))
        setDefaultAnimation("animation")
        scale = 0.78124994f
    }

    override fun attach() {
        getOwnerArena().getContainer().addChild(this)
    }
}
