/*
 * Plays the tractor-ski scene as one randomly chosen ski animation per doNext, each at the speed
 * last given to setScale, which affects only tasks created afterwards.
 */
package village.pig.script

import creature.CreatureScript

import task.AnimationTask

import text.Names

import kotlin.random.Random

class PigTractorSkiScript() : CreatureScript("ScriptPigTractorSki") {
    companion object {
        private val skiAnimations = Names.numbered("ski_tractor/", 4, 1)
    }

    private var scale = 1f

    override fun doNext() {
        val task = AnimationTask(skiAnimations.random(Random))
        task.setTimeScale(scale)
        add(task)
    }

    fun setScale(value: Float) {
        scale = value
    }
}
