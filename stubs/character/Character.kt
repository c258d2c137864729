// Stand-in for the landscape engine's character scene and its helpers: the animation player, animation sets, effects.
package character

import gait.Builder
import script.Script
import task.AnimationTask
import task.SceneTask
import task.Task
import village.VillageArena
import village.VillageEffect

/** The character scene (also village.CharacterScript): the one script runtime, with the scene's walking speed and scene tasks. */
open class CharacterScene(id: String) : Script(id) {
    open val walkSpeed: Float
        get() = 1f

    override fun walkSpeedFactor() = walkSpeed

    fun add(task: SceneTask) = add(task.task)
}

class AnimationPlayer(private val village: VillageArena) {
    fun start() = village.log("animation player started")
    fun stop() = village.log("animation player stopped")

    class PlayActivity(player: AnimationPlayer, animation: String) : AnimationTask(animation)
}

class Value(val value: Any)

class AnimationSet {
    class Settings {
        fun setReversible(value: Boolean) {}
        fun setSmooth(value: Boolean) {}
    }

    private var label = ""
    var walkAnim = "walk/0"
        private set

    fun setName(name: String) {
        label = name
    }

    fun setWalk(builder: Builder) {
        walkAnim = builder.animation
    }

    fun setTurnAnim(anim: String) {}
    fun setSettings(settings: Settings) {}
    override fun toString() = label
}

/** Runs an effect alongside its scene; a looped one runs until the scene ends. */
class EffectActivity(private val effect: VillageEffect) : Task() {
    override fun getName() = effect.toString()
}
