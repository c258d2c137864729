/*
 * Spine actor that loads water_splash.skel from the grandpa folders at a smaller scale than the
 * other grandpa actors. attach adds it to its owner arena's container.
 */
package app.lannevik

import stage.Arena
import stage.SpineActor

class WaterSplashActor(arena: Arena) : SpineActor(arena) {
    init {
        name = "water_splash"
        setSpineFolder("grandpa")
        setTextureFolder("grandpa")
        setSkeletonFiles(arrayOf("water_splash.skel"))
        setDefaultAnimation("animation")
        scale = 0.23437499f
    }

    override fun attach() {
        getOwnerArena().getContainer().addChild(this)
    }
}
