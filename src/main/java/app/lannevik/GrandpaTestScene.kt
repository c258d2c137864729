/*
 * Test scene for grandpa: starting it prepares the scene and runs the base slide motion. Creating
 * it builds a hidden firewood spine actor that is added to the stage container once loaded. onStep
 * and onTick add no behaviour of their own.
 */
package app.lannevik

import stage.SpineActor

/**
 * Test scene for the grandpa character.
 */
class GrandpaTestScene : GrandpaBaseScene("grandpa_test") {

    private var firewoodCount = 1

    override fun onStart() {
        prepare()
        setupSlideMotion()
    }

    override fun onCreate() {
        super.onCreate()

        val firewoodActor = SpineActor(getWorld())
        firewoodActor.setVisible(false)
        firewoodActor.name = "firewood"
        firewoodActor.setSpineFolder("grandpa")
        firewoodActor.setTextureFolder("grandpa")
        firewoodActor.setSkeletonFiles(arrayOf("firewood.skel"))
        firewoodActor.setDefaultAnimation("animation")
        firewoodActor.scale = 1f

        firewoodActor.onReady {
            // This skips adding the actor to a stage that was disposed before the actor became
            // ready.
            if (!getStage().isDisposed) {
                getStage().getContainer().addChild(firewoodActor)
            }
        }
    }

    override fun onStep() {
        // Intentionally empty
    }

    override fun onTick(dt: Long) {
        super.onTick(dt)
    }
}
