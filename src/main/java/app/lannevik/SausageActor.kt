/*
 * Spine actor named "sosiska" that loads sosiska.skel from the grandpa folders at a fixed scale.
 * attach adds it to its owner arena's container.
 */
package app.lannevik

import stage.Arena
import stage.SpineActor

class SausageActor(arena: Arena) : SpineActor(arena) {
    init {
        name = "sosiska"
        setSpineFolder("grandpa")
        setTextureFolder("grandpa")
        setSkeletonFiles(arrayOf("sosiska.skel"))
        setDefaultAnimation("animation")
        scale = 0.78124994f
    }

    override fun attach() {
        getOwnerArena().getContainer().addChild(this)
    }
}
