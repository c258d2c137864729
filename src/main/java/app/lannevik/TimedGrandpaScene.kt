package app.lannevik

import character.CharacterScene
import character.EffectActivity

import chance.WeightedPicker

import rs.core.MpLogger

import stage.ActivityResponse

import village.VillageEffect

import kotlin.random.Random

/**
 * Base scene that waits a random delay before starting its next step.
 */
abstract class TimedGrandpaScene(id: String) : CharacterScene(id) {

    /** Called by the first [onIdle] after [startTimer]. */
    protected abstract fun onFirstStart()
    /**
     * True from startTimer until the next onIdle consumes it, so onFirstStart runs once per timer.
     */
    private var timerStarted = false

    init {
        // The scene cannot be interrupted, and every activity request is rejected.
        setInterruptible(false)
    }

    override fun onActivityRequest(activityId: String) = ActivityResponse.REJECT

    override fun handleExit(): Boolean {
        // Exiting notifies the tracker, then schedules a new random delay; the exit is always
        // accepted.
        getTracker().exited()
        resetTimer()
        return true
    }

    override fun onIdle(): Boolean {
        if (timerStarted) {
            timerStarted = false
            onFirstStart()
            return true
        }
        return super.onIdle()
    }

    private fun resetTimer() {
        startTimer()
    }

    protected fun startTimer() {
        // Delay is a random whole number of ms from 1000 to 30000 inclusive; with MpLogger.rd it
        // is always 1000 ms.
        val delayRange = if (MpLogger.rd) 1000L..1000L else 1000L..30000L
        timerStarted = true
        delay(delayRange.random(Random))
    }

    protected fun addWindEffect() {
        // The effect loops and runs alongside the scene.
        runAlongside(EffectActivity(VillageEffect().apply { setLooped(true) }))
    }

    fun restartTimer() {
        startTimer()
    }

    /**
     * Picks one of the available child scenes at random, weighted by each scene's weight.
     */
    protected fun pickChild(): CharacterScene {
        val children = getChildActivities()
        // Children act with this scene's body
        for (child in children) {
            // Even unavailable children get the body.
            child.setBody(getBody())
        }
        // Only available children are weighed and can be picked.
        val filtered = mutableListOf<CharacterScene>().apply { for (c in children) if (c.isAvailable()) add(c) }
        val items = mutableListOf<Pair<Float, CharacterScene>>().apply {
            for (c in filtered) add(Pair(c.getWeight(), c))
        }.toTypedArray()
        return WeightedPicker(*items).choose() as CharacterScene
    }

    /** Child scenes to choose from. */
    protected abstract fun getChildActivities(): Array<CharacterScene>
}
