/*
 * Runs grandpa's lawn-mowing scene during the day in summer or autumn. onStart picks a point on
 * the stage and, now and then, queues a forgot-something intro. It then shows the mower and walks
 * him to that point. Each time the queue drains, onQueueEmpty plans the next chunk: on the first
 * drain it starts mowing, while mowing it adds strips or turns him at the end of a line, and after
 * 180 seconds of run time (or when done is set) it wraps up and sends him home. BeginLineTask and
 * MowTask share progress through lineStartPosition and mowStartPosition. onFinish detaches the
 * mower and the event listener.
 */
package app.lannevik

import action.GoHomeTask
import action.IntroStepTask
import action.MoveTask
import action.WalkToTask
import figure.AnimationRequest
import geometry.Vec2
import naming.NameSequence
import randomness.RandomPicker
import residents.requestAnimation
import rs.core.MpLogger
import script.AnimationEvents
import script.EndScriptTask
import task.AnimationTask
import task.DelayTask
import task.Task
import village.TurnTask

class GrandpaMowScene : GrandpaBaseScript("grandpa_mow"), AnimationEvents.Listener {
    private var mowerShown = false
    private var done = false
    /**
     * Written by each MowTask start and measured against in its doTick.
     */
    private var mowStartPosition = Vec2(0f, 0f)
    private var lineStartPosition = Vec2(0f, 0f)


    private fun queueIntro() {
        addIdleTask()
        // A stretch is added only when the age meter is high and his hands are empty.
        if (ageMeter.isHigh() && !getFigure().isHoldingItem()) {
            addTask(StretchTask())
        }
        addTask(IntroStepTask())
        addTask(AnimationTask("mini_scene/forgot_something"))
        addTask(TurnTask(1))
        addTask(GoHomeTask())
        addTask(createEnterHomeTask())
        addTask(DelayTask(1000L))
    }

    override fun onEvent(e: Any) {
        onSpineEvent(e as AnimationEvents.Event)
    }

    fun onSpineEvent(event: AnimationEvents.Event) {
    }

    override fun canStart(): Boolean {
        return getDayState().isDay() && (getSeason() == "summer" || getSeason() == "autumn")
    }

    override fun onFinish() {
        super.onFinish()
        getAnimationEvents().removeListener(this)
        setMowerShown(false)
    }

    /**
     * Mowing and walking animations rotate with "mow/rotation", and the intro and finish
     * animations with "rotation/0". When the flag is false, these names return null instead of
     * deferring to the superclass.
     */
    override fun getRotationAnimation(walkAnim: String, value: Boolean): String? {
        when (walkAnim) {
            "walk/0", "mow/mow", "mow/mow_sweat" -> if (value) {
                return "mow/rotation"
            } else {
                return null
            }
            "mini_scene/forgot_something", "mow/mow_finish2" -> if (value) {
                return "rotation/0"
            } else {
                return null
            }

        }
        return super.getRotationAnimation(walkAnim, value)
    }

    override fun onAttach() {
        super.onAttach()
        getVillage().getAssetLoader().requestAnimation("grandpa", "mower", "animation", 1.0f)
    }

    override fun getTransitionDuration(cur: String, next: String): Float {
        // Leaving the finish animation blends in 0.1, and entering mow_start2 cuts over instantly.
        if (cur == "mow/mow_finish2") {
            return 0.1f
        } else if (next == "mow/mow_start2") {
            return 0f
        }
        return super.getTransitionDuration(cur, next)
    }

    override fun onQueueEmpty() {
        // Checks only the first active animation name.
        val isMowing = getLocomotion().getAnimationNames()[0] == "mow/mow"

        if (done || getRunTime() > 180f) {
            addTask(AnimationTask("mow/mow_finish2"))
            addTask(ShowMowerTask(true))
            addTask(MoveTask(2))
            addTask(GoHomeTask())
            addTask(createEnterHomeTask())
            addTask(EndScriptTask())
            return
        }
        // A lower age level gives more sweating. For example, level 0.75 gives sqrt(0.25) = 0.5,
        // level 0 gives 1, and level 1 gives never.
        val sweatChance = Math.sqrt((1 - ageMeter.getLevel()).toDouble()).toFloat()
        val sweat = getRandom().nextFloat() < sweatChance && !MpLogger.rd
        if (isMowing) {
            // lineStartPosition is set by BeginLineTask. Once the line exceeds 125 units he turns to
            // the opposite direction and starts a new line.
            val dx = getSceneActor().worldX - lineStartPosition.values()[0]
            if (getSceneActor().direction == 2 && Math.abs(dx) > 125) {
                if (sweat) addTask(AnimationTask("mow/mow_sweat"))
                addTask(TurnTask(1))
                addTask(BeginLineTask())
                addTask(MowTask(150))
                return
            } else if (getSceneActor().direction == 1 && Math.abs(dx) > 125) {
                if (sweat) addTask(AnimationTask("mow/mow_sweat"))
                addTask(TurnTask(2))
                addTask(BeginLineTask())
                addTask(MowTask(150))
                return
            }
            // With a sweat break, the 150-unit strip is split into two 75-unit halves around the
            // sweat animation.
            if (sweat) {
                addTask(MowTask(75))
                addTask(AnimationTask("mow/mow_sweat"))
                addTask(MowTask(75))
            } else {
                addTask(MowTask(150))
            }
        } else {
            // The first drain that isn't mowing starts a fresh line from wherever he stands.
            addTask(ShowMowerTask(false))
            addTask(AnimationTask("mow/mow_start2"))
            addTask(BeginLineTask())
            if (sweat) {
                addTask(MowTask(75))
                addTask(AnimationTask("mow/mow_sweat"))
                addTask(MowTask(75))
            } else {
                addTask(MowTask(150))
            }
        }
    }

    inner class ShowMowerTask(private val show: Boolean) : Task() {
        private val label = "showMower"
        override fun getName(): String {
            return label
        }

        override fun doStart() {
            setMowerShown(show)
            finish()
        }
    }

    override fun onStart() {
        getAnimationEvents().addListener(this)
        setLayer(1)
        getLocomotion().setSpeedProvider { name, _ ->
            // mow/mow only moves during the push part of its cycle
            val current = checkNotNull(getSpine().state.getCurrent(0))
            // Dividing by the duration and taking the remainder gives the position within the
            // current loop. For example, trackTime 3.4 with duration 2 gives 0.7, which lies
            // inside the push window and yields speed 0.44.
            val phase = current.trackTime / current.trackDuration % 1.0f
            if (name == "mow/mow") {
                if (phase in 0.59574467f..0.85106385f) 0.44000003f else 0.0f
            } else {
                // Every animation other than mow/mow gets NaN.
                Float.NaN
            }
        }

        // The fraction falls in [0.4, 0.6) along the segment from landmark 52 to landmark 2.
        val x = getRandom().nextFloat() * 0.20f + 0.4f // factor 0.40f + 0.20f: how big part of stage to walk
        val stageCenter: Vec2 = getLandmarks().byId(52).getPoint().segmentTo(getLandmarks().byId(2).getPoint()).pointAt(x)

        // A restored scene is placed at the chosen point and queues nothing further here.
        if (tryRestore(1)) {
            restoreAt(2, stageCenter)
            setLayer(1)
            return
        }
        // Queues the intro with a 1-in-5 chance, and only while MpLogger.rd is false.
        if (getRandom().nextInt(5) == 0 && !MpLogger.rd) queueIntro()
        addTask(ShowMowerTask(true))
        addIdleTask()
        val mainTask = WalkToTask(2)
        mainTask.setTarget(Vec2(stageCenter))
        addTask(mainTask)
    }

    inner class MowTask(private val maxDistance: Int) : Task() {
        private val label = "mows($maxDistance)"
        override fun getName(): String {
            return label
        }

        override fun doStart() {
            mowStartPosition = getPosition()
            // Loops mow/mow with no blend, and plays a random mow sound each time the track
            // listener reports event type 3.
            val trackEntry = getAnimator().play(0, AnimationRequest("mow/mow", true, mixDuration = 0f))
            getSoundPlayer().play(RandomPicker.pick(MOW_SOUND_NAMES) + ".ogg", volume = 1.0f)
            checkNotNull(trackEntry).listener = { _, type, _, _ ->
                if (type == 3) {
                    getSoundPlayer().play(RandomPicker.pick(MOW_SOUND_NAMES) + ".ogg", volume = 1.0f)
                }
            }

        }


        override fun doTick(dt: Float) {
            val facingSign = d4.p_2.b(getFacing())
            val vel = getLocomotion().getVelocity()
            // Pushes along x in the facing direction. Acceleration is capped at max speed while
            // the animation moves, and at 6.0 when velocity is zero.
            getMotion().accelerate(Vec2(vel * facingSign, 0f), if (vel > 0f) getMotion().getMaxSpeed() else 6.0f, dt)
            // Distance counts only x, measured from where this strip started.
            val mowedDistance = Math.abs(getActor().worldX - mowStartPosition.values()[0])

            // The same 180-second limit as onQueueEmpty cuts a strip short, so the wrap-up begins
            // on the next drain.
            if (done || getRunTime() > 180f || mowedDistance >= maxDistance) {
                finish()
            }
        }
    }

    inner class BeginLineTask : Task() {
        private val label = "beginLine"
        override fun getName(): String {
            return label
        }

        override fun doStart() {
            // Sets the origin that onQueueEmpty compares against its 125-unit line length.
            lineStartPosition = getPosition()
            finish()
        }
    }

    companion object {
        /**
         * One name from this sequence is picked at random for every sound, with ".ogg" appended.
         */
        private val MOW_SOUND_NAMES = NameSequence.generate("mow_", 5, 1)

    }

    private fun setMowerShown(value: Boolean) {
        // Showing attaches the "mower" item with a fixed offset and rotation, and hiding detaches
        // it by the same name.
        mowerShown = value
        if (value) {
            val rotation = Vec2(-30f, 90f).rotate(-162f)
            getFigure().attachItem(1, 1, "mower", null, 0f, -1f, rotation, Vec2(0f), 0f, 162f)
        } else {
            getFigure().detachItem("mower")
        }
    }
}
