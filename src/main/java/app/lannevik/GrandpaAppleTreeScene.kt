/*
 * Runs grandpa's apple-tree scene: a trigger at landmark 8 offers the script only while the apple
 * tree has no owner, and doStart claims the tree, then fills the action queue with kicks, shakes
 * and apple actions chosen by season. Each queued action plays a grandpa animation and, for the
 * shake indexes, a matching tree and overlay animation. It then pulls grandpa toward the landmark
 * and waits until both skeletons finish before looping the tree's idle. Animation names come from
 * index-keyed arrays plus season overrides in the select helpers. Tree ownership, the event-bus
 * listener and the sticky tree_shake event are set in doStart and undone in doFinish, so the two
 * must stay paired.
 */
package app.lannevik

import action.ScriptAction
import anim.AnimationSpeed
import geom.Vector3d
import kotlin.math.exp
import landscape.EventBus
import landscape.ScriptTrigger
import script.Script
import spineview.AnimationRequest

class GrandpaAppleTreeScene : GrandpaBaseScript("grandpa_apple_tree"), EventBus.Listener {
    /**
     * Built lazily once, so trigger() hands the same TreeShakeTrigger to every caller.
     */
    private val treeTrigger by lazy(::createTreeTrigger)

    /**
     * Grandpa animations by action index: 0 to 3 kick or shake the tree, 4 juggles, 5 looks up, 6
     * collects, 7 eats. selectTreeAnimation may swap 0, 2 and 3 for seasonal variants, and
     * rotationAnimation matches names against this array.
     */
    private val treeAnimations = arrayOf(
        "tree/kick_tree",
        "tree/shake_apple_tree",
        "tree/shake_apple_tree_mega",
        "tree/shake_apple_tree_mega2",
        "apple/juggle apples",
        "reaction/look_in_the_sky",
        "apple/collection",
        "apple/eat",
    )
    /**
     * Tree skeleton animations by the same index. The actions below play only 0 to 3 from it:
     * IndexedShakeAction for indexes below 3, ShakeMega2Action for 3.
     */
    private val shakeAnimationNames = arrayOf(
        "kick_tree",
        "shake_apple_tree",
        "shake_apple_tree_mega",
        "shake_apple_tree_mega2",
        "idle",
    )
    /**
     * Only in these seasons do kicks stay kicks and the apple collection with its juggle-or-eat
     * ending run.
     */
    private val summerSeasons = listOf("summer")

    /**
     * These getters re-read the stage on each access instead of caching the views.
     */
    private val treeSpineView
        get() = stage().appleTree().mainSpineView()

    private val overlaySpineView
        get() = stage().appleTree().overlaySpineView()

    private val treeSkeleton
        get() = treeSpineView.skeleton()

    override fun trigger(): ScriptTrigger {
        return treeTrigger
    }

    /**
     * Cancelling goes through finish() instead of undoing state here.
     */
    override fun doCancel() {
        finish()
    }

    override fun doStart() {
        // isAvailable offers the script only for an unowned tree; an owner found here raises an
        // error naming it.
        if (stage().appleTree().owner() != null) {
            error("owner=${stage().appleTree().owner()?.name}")
        }
        stage().appleTree().setOwner(grandpa())
        eventBus().addListener(this)
        prepareGrandpa()
        grandpa().setDirection(1)
        // 0..n is inclusive, so the loop runs one more time than the value range returns; each
        // round kicks the tree and, on a coin flip, also looks at the sky.
        for (i in 0..random().range(1, 3)) {
            enqueue(
                IndexedShakeAction(0)
            )
            if (random().nextBoolean()) {
                enqueue(
                    IndexedShakeAction(5)
                )
            }
        }
        // Winter reads the season from the day model while the other branches use seasonId().
        // Apples are hidden, then come index-1 shakes, one more than range returns, and finally
        // the mega shake at index 2.
        if (context().landscapeModel().dayModel().currentSeason() == "winter") {
            treeSkeleton.setSlotAlpha("apple_1", 0f)
            treeSkeleton.setSlotAlpha("apple_2", 0f)
            for (i in 0..random().range(1, 3)) {
                enqueue(
                    IndexedShakeAction(1)
                )
            }
            enqueue(
                IndexedShakeAction(2)
            )
        } else if (seasonId() in listOf("spring", "naked")) {
            // Spring and naked trees show no apples and get only the kicks queued above.
            treeSkeleton.setSlotAlpha("apple_1", 0f)
            treeSkeleton.setSlotAlpha("apple_2", 0f)
        } else {
            // Each round picks kind 0, 1 or 2; kind 2 queues the mega2 action, which works with
            // index 3.
            for (i in 0..random().range(3, 6)) {
                var kind = random().nextInt(3)
                // Outside summer a kick becomes a shake
                if (kind == 0 && seasonId() !in summerSeasons) {
                    kind = 1
                }
                when (kind) {
                    0 -> {
                        enqueue(
                            IndexedShakeAction(0)
                        )
                    }

                    1 -> {
                        enqueue(
                            IndexedShakeAction(1)
                        )
                    }

                    2 -> {
                        enqueue(
                            ShakeMega2Action()
                        )
                    }
                }
            }
            // Summer ends with collecting apples (6) followed by either juggling (4) or eating
            // (7).
            if (seasonId() in summerSeasons) {
                enqueue(
                    IndexedShakeAction(6)
                )
                if (random().nextBoolean()) {
                    enqueue(
                        IndexedShakeAction(4)
                    )
                } else {
                    enqueue(
                        IndexedShakeAction(7)
                    )
                }
            }
        }
        // Sticky, so it stays among the host's events until doFinish clears tree_shake.
        eventBus().dispatch(EventBus.Event("tree_shake", this, sticky = true))
    }

    private fun createTreeTrigger(): TreeShakeTrigger {
        return TreeShakeTrigger()
    }

    /**
     * isAvailable ties this trigger to the tree's ownership, which doStart sets and doFinish
     * clears.
     */
    private inner class TreeShakeTrigger : ScriptTrigger() {
        init {
            setLandmarkId(8)
            setExclusive(true)
            setWeight(-1f)
            setPriority(1)
        }

        override val landscapeView: Script
            get() = this@GrandpaAppleTreeScene

        override fun isAvailable(): Boolean {
            return stage().appleTree().owner() == null
        }
    }

    /**
     * One queued step keyed by an index into treeAnimations. The index also picks the sound
     * listener and, for 0 to 2, the tree and overlay animations.
     */
    inner class IndexedShakeAction(private val index: Int) : ScriptAction() {
        private val label = "action($index)"

        override fun name(): String {
            return label
        }

        override fun onStart() {
            // Components 0 and 2 are zeroed so grandpa stops moving sideways, while component 1 is
            // kept.
            val velocity = motion().velocity()
            velocity.components()[0] = 0f
            velocity.components()[2] = 0f
            val track = animator().play(
                0,
                AnimationRequest(selectTreeAnimation(index), false, delay = 0.1f)
            )
            // Indexes 4 to 7 match no branch and get no sound listener on grandpa's track.
            when (index) {
                0 -> {
                    track?.setListener { _, eventType, _, name ->
                        playKickSound(eventType, name)
                    }
                }

                1 -> {
                    track?.setListener { _, eventType, _, name ->
                        playTreeShakeSound(eventType, name)
                    }
                }

                2, 3 -> {
                    track?.setListener { _, eventType, _, name ->
                        playTreeShakeSound2(eventType, name)
                    }
                }
            }
            // Tree speed is set from AnimationSpeed so tree and grandpa stay in step.
            if (index < 3) {
                val entry = treeSpineView.playAnimation(0, selectAnimationName(index), false, false)
                entry.setTimeScale(AnimationSpeed.value())
                entry.setListener { _, eventType, _, name ->
                    playKick2Sound(eventType, name)
                }
                val overlayAnimationName = selectOverlayAnimation(index)
                // A null name, as for every index in summer, leaves the overlay's visibility and
                // animation unchanged.
                if (overlayAnimationName != null) {
                    overlaySpineView.setVisible(true)
                    overlaySpineView.setScale(actor().getScale())
                    overlaySpineView.setAnimation(0, overlayAnimationName, false, false)
                }
            }
        }

        override fun onUpdate(dt: Float) {
            val landmark = landmarks().byId(8).position()
            // Exponential approach to the landmark: each update keeps exp(-2·dt) of the remaining
            // gap, so the result does not depend on how the time is split into frames. With dt 0.5
            // the factor is about 0.37, so grandpa at x 10 with the landmark at x 4 moves to about
            // 6.2. Z aims at the landmark's second coordinate minus 1.
            actor().setWorldX(landmark.coords()[0] + (actor().getWorldX() - landmark.coords()[0]) * exp(dt * -2f))
            actor().setWorldZ(landmark.coords()[1] - 1f + (actor().getWorldZ() - (landmark.coords()[1] - 1f)) * exp(dt * -2f))
            val carryVector = motion()
            // All three velocity components are scaled by 0.7 on each update; after three updates
            // 0.343 of the speed remains.
            carryVector.setVelocity(Vector3d(carryVector.velocity().components()[0] * 0.7f, carryVector.velocity().components()[1] * 0.7f, carryVector.velocity().components()[2] * 0.7f))
            // tryFinishIdle is the condition handed to waitUntil; it turns true once both
            // animations are done.
            waitUntil(dt, ::tryFinishIdle)
            // The overlay tracks grandpa's position, with z one less than his.
            overlaySpineView.setWorldX(actor().getWorldX())
            overlaySpineView.setWorldY(actor().getWorldY())
            overlaySpineView.setWorldZ(actor().getWorldZ() - 1f)
        }

        private fun playKickSound(eventType: Int, name: String) {
            // Only an event of type 5 named snd plays a sound; the four handlers differ only in
            // the file they play.
            if (eventType == 5 && name == "snd") {
                val sound = this@GrandpaAppleTreeScene.soundPlayer().createSound("kick.ogg")
                this@GrandpaAppleTreeScene.soundPlayer().play(sound)
            }
        }

        private fun playTreeShakeSound(eventType: Int, name: String) {
            if (eventType == 5 && name == "snd") {
                val sound = this@GrandpaAppleTreeScene.soundPlayer().createSound("treeshake.ogg")
                this@GrandpaAppleTreeScene.soundPlayer().play(sound)
            }
        }

        private fun playTreeShakeSound2(eventType: Int, name: String) {
            if (eventType == 5 && name == "snd") {
                val sound = this@GrandpaAppleTreeScene.soundPlayer().createSound("treeshake2.ogg")
                this@GrandpaAppleTreeScene.soundPlayer().play(sound)
            }
        }

        private fun playKick2Sound(eventType: Int, name: String) {
            if (eventType == 5 && name == "snd") {
                val sound = this@GrandpaAppleTreeScene.soundPlayer().createSound("kick2.ogg")
                this@GrandpaAppleTreeScene.soundPlayer().play(sound)
            }
        }

        /**
         * Checks track 0 of grandpa's controller and of the tree skeleton, where an empty track
         * counts as finished. When both are done it starts the tree's looping idle at the current
         * speed and returns true; otherwise it returns false, so the check runs again.
         */
        private fun tryFinishIdle(): Boolean {
            val entry = spineController().currentEntry(0)
            val mainEntry = treeSkeleton.state.getCurrent(0)
            if ((entry == null || entry.isComplete) && (mainEntry == null || mainEntry.isComplete)) {
                treeSpineView.playAnimation(0, "idle", true, false).setTimeScale(AnimationSpeed.value())
                return true
            }
            return false
        }
    }

    /**
     * Season overrides apply to indexes 0, 2 and 3; everything else falls back to treeAnimations,
     * which throws for an index outside 0 to 7. Example: index 3 gives
     * tree/shake_autumn_tree_mega2 in autumn and tree/shake_apple_tree_mega2 in summer, while
     * winter uses the same mega animation for 2 and 3.
     */
    private fun selectTreeAnimation(index: Int): String {
        when (index) {
            0 -> {
                if (seasonId() == "winter") {
                    return "tree/kick_winter_tree"
                }
            }

            2 -> {
                if (seasonId() == "winter") {
                    return "tree/shake_winter_tree_mega"
                } else if (seasonId() == "autumn") {
                    return "tree/shake_autumn_tree_mega"
                }
            }

            3 -> {
                if (seasonId() == "winter") {
                    return "tree/shake_winter_tree_mega"
                } else if (seasonId() == "autumn") {
                    return "tree/shake_autumn_tree_mega2"
                }
            }
        }
        return treeAnimations[index]
    }

    private fun selectAnimationName(index: Int): String {
        return shakeAnimationNames[index]
    }

    /**
     * Overlays exist only in winter, for indexes 0 to 3 with 0 and 1 sharing kick_winter_tree, and
     * in autumn for 2 and 3; every other case returns null.
     */
    private fun selectOverlayAnimation(index: Int): String? {
        when (index) {
            0 -> {
                if (seasonId() == "winter") {
                    return "kick_winter_tree"
                }
            }

            1 -> {
                if (seasonId() == "winter") {
                    return "kick_winter_tree"
                }
            }

            2 -> {
                when (seasonId()) {
                    "winter" -> return "shake_winter_tree_mega"
                    "autumn" -> return "shake_autumn_tree_mega"
                    else -> {}
                }
            }

            3 -> {
                when (seasonId()) {
                    "winter" -> return "shake_winter_tree_mega"
                    "autumn" -> return "shake_autumn_tree_mega2"
                    else -> {}
                }
            }
        }
        return null
    }

    /**
     * The index-3 shake as its own action, with treeshake2 on grandpa's track and kick2 on the
     * tree's. Its movement, overlay tracking and finish check repeat IndexedShakeAction's.
     */
    inner class ShakeMega2Action : ScriptAction() {
        private val label = "shakeMega2"

        override fun name(): String {
            return label
        }

        override fun onStart() {
            val velocity = motion().velocity()
            velocity.components()[0] = 0f
            velocity.components()[2] = 0f
            val track = animator().play(
                0,
                AnimationRequest(selectTreeAnimation(3), false, delay = 0.1f)
            )
            // Set on the nullable track, so no sound is attached when play returns null.
            track?.setListener { _, eventType, _, name ->
                playTreeShake2Sound(eventType, name)
            }
            val entry = treeSpineView.playAnimation(0, selectAnimationName(3), false, false)
            entry.setTimeScale(AnimationSpeed.value())
            entry.setListener { _, eventType, _, name ->
                playKick2SoundMega(eventType, name)
            }
            val overlayAnimationName = selectOverlayAnimation(3)
            if (overlayAnimationName != null) {
                overlaySpineView.setVisible(true)
                overlaySpineView.setScale(actor().getScale())
                overlaySpineView.setAnimation(0, overlayAnimationName, false, false)
            }
        }

        override fun onUpdate(dt: Float) {
            val landmark = landmarks().byId(8).position()
            actor().setWorldX(landmark.coords()[0] + (actor().getWorldX() - landmark.coords()[0]) * exp(dt * -2f))
            actor().setWorldZ(landmark.coords()[1] - 1f + (actor().getWorldZ() - (landmark.coords()[1] - 1f)) * exp(dt * -2f))
            val carryVector = motion()
            carryVector.setVelocity(Vector3d(carryVector.velocity().components()[0] * 0.7f, carryVector.velocity().components()[1] * 0.7f, carryVector.velocity().components()[2] * 0.7f))
            waitUntil(dt, ::tryFinishIdleMega)
            overlaySpineView.setWorldX(actor().getWorldX())
            overlaySpineView.setWorldY(actor().getWorldY())
            overlaySpineView.setWorldZ(actor().getWorldZ() - 1f)
        }

        private fun playTreeShake2Sound(eventType: Int, name: String) {
            if (eventType == 5 && name == "snd") {
                val sound = this@GrandpaAppleTreeScene.soundPlayer().createSound("treeshake2.ogg")
                this@GrandpaAppleTreeScene.soundPlayer().play(sound)
            }
        }

        private fun playKick2SoundMega(eventType: Int, name: String) {
            if (eventType == 5 && name == "snd") {
                val sound = this@GrandpaAppleTreeScene.soundPlayer().createSound("kick2.ogg")
                this@GrandpaAppleTreeScene.soundPlayer().play(sound)
            }
        }

        /**
         * Same completion rule as tryFinishIdle: both track 0 entries empty or complete.
         */
        private fun tryFinishIdleMega(): Boolean {
            val entry = spineController().currentEntry(0)
            val mainEntry = treeSkeleton.state.getCurrent(0)
            if ((entry == null || entry.isComplete) && (mainEntry == null || mainEntry.isComplete)) {
                treeSpineView.playAnimation(0, "idle", true, false).setTimeScale(AnimationSpeed.value())
                return true
            }
            return false
        }
    }

    // No mixing into these animations
    override fun mixDuration(cur: String, next: String): Float {
        if (next == "tree/shake_apple_tree_mega" || next == "apple/eat") return 0f
        // Every other pair keeps the base mix duration.
        return super.mixDuration(cur, next)
    }

    override fun rotationAnimation(walkAnim: String, rotate: Boolean): String? {
        // Tree animations use rotation/0 when rotation is asked for and no rotation otherwise;
        // other walk animations follow the base rule.
        if (walkAnim in treeAnimations) {
            return if (rotate) "rotation/0" else null
        }
        return super.rotationAnimation(walkAnim, rotate)
    }

    override fun onEvent(e: Any?) {
        // The cast throws for anything that is not an EventBus.Event, null included.
        onTreeShakeEvent(e as EventBus.Event)
    }

    fun onTreeShakeEvent(e: EventBus.Event) {
    }

    /**
     * Clearing the owner makes the trigger available again.
     */
    override fun doFinish() {
        stage().appleTree().setOwner(null)
        // Removes the sticky event dispatched in doStart, then stops this script from receiving
        // events.
        host().events().clear("tree_shake")
        eventBus().removeListener(this)
    }
}
