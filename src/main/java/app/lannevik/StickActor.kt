/*
 * Spine actor named "stick" that loads stick.skel from the grandpa folders at a fixed scale.
 * attach adds it to its owner arena's container.
 */
package app.lannevik

import stage.Arena
import stage.SpineActor

class StickActor(
    arena: Arena,
) : SpineActor(arena) {
    init {
        name = "stick"
        setSpineFolder("grandpa")
        setTextureFolder("grandpa")
        setSkeletonFiles(arrayOf("stick.skel"))
        setDefaultAnimation("animation")
        scale = 0.78124994f
    }

    override fun attach() {
        getOwnerArena().getContainer().addChild(this)
    }
}
