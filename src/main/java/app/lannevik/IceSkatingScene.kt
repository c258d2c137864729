/*
 * Winter-only grandpa skating scene. onStart starts the animation player, draws how many skate
 * animations to play, sets the sport outfit and places the character in one of three ways. Each
 * onStep then queues one random skate animation. Once that count is reached, onStep queues the
 * ending: end animation, walk, pause, return and exit. onFinish stops the animation player.
 */
package app.lannevik

import action.PauseAction
import action.WalkToPoint

import character.AnimationPlayer

import chance.RandomPicker

import reactions.ReactionScript

import stage.ExitScript

import kotlin.random.Random
import kotlin.random.nextInt

/**
 * Grandpa ice skating scene, available in winter.
 */
class IceSkatingScene : GrandpaBaseScript("grandpa_ice_skating") {
    /**
     * Only the value "jump" is checked, in onStart. Null or any other value falls through to the
     * position checks.
     */
    var requestedAnim: String? = null

    companion object {
        private val SKATE_ANIMS = arrayOf(
            "skates/skating",
            "skates/skating2",
            "skates/toe_loop",
            "skates/lastochka",
        )
    }

    private var skateCount = 0
    /**
     * Set in onStart to 8, 9 or 10 inclusive; skateCount counts skate animations played so far.
     */
    private var maxSkates = 0

    val spine: AnimationPlayer by lazy {
        AnimationPlayer(getWorld())
    }

    init {
        setSeasonal(true)
    }

    /**
     * The scene is available only when the environment is unrestricted and the season is exactly
     * "winter".
     */
    override fun isAvailable(): Boolean =
        !getEnvironment().isRestricted() && getSeason() == "winter"

    override fun acceptsBaseAnimation(baseAnim: String): Boolean = false

    override fun onStep() {
        // Example: with maxSkates 9, steps one to nine each queue a skate animation and the tenth
        // step queues the ending.
        if (skateCount >= maxSkates) {
            // After maxSkates animations the ending runs: a 50% chance of a partner reaction if the
            // partner is free, then end, walk to point 2, pause, return and exit.
            if (!getPartner().isBusy() && Random.nextFloat() < 0.5f) {
                getPartner().startScript(ReactionScript())
            }
            enqueue(AnimationPlayer.PlayActivity(spine, "skates/end"))
            enqueue(WalkToPoint(2))
            enqueue(PauseAction())
            enqueue(createReturnScript())
            enqueue(ExitScript())
        } else {

            skateCount++
            val skateAnim = RandomPicker.pick(SKATE_ANIMS)
            enqueue(AnimationPlayer.PlayActivity(spine, skateAnim))
        }
    }

    override fun onFinish() {
        spine.stop()
    }

    override fun onStart() {
        spine.start()
        maxSkates = Random.nextInt(8..10)

        getCharacter().setOutfit("cloth/sport2")

        if (requestedAnim == "jump") {
            getSkeleton().reset()
            val jumpPoint = getRoute().getPoint(18).getPosition()
            // The body is offset 80 on x and 50 on z from route point 18.
            getBody().setWorldX(jumpPoint.getCoords()[0] + 80f)
            getBody().setWorldZ(jumpPoint.getCoords()[1] + 50f)
            val entry = getSkeleton().setAnimation(0, "skates/lastochka", false)
            setPhase(1)
            // The next line needs a track entry, so a null from setAnimation throws
            // IllegalStateException here.
            checkNotNull(entry)
            // The animation starts 220/30 ≈ 7.33 seconds into the track.
            entry.setTrackTime(220 / 30f)
            // The jump branch returns early, so it registers no finish hook and queues no start
            // animation.
            return
        } else if (isNearPoint(1)) {
            // When already near point 1, the character jumps straight to point 18 in phase 2 and
            // skips the walk.
            placeAtPoint(18)
            setPhase(2)
        } else {
            resetPosition()
            enqueue(WalkToPoint(3))
            enqueue(WalkToPoint(18))
        }

        // The character is turned to direction 1 at finish, in the non-jump branches only.
        doOnFinish {
            getCharacter().setDirection(1)
        }

        enqueue(AnimationPlayer.PlayActivity(spine, "skates/start"))
    }
}
