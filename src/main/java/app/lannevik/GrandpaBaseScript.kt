/*
 * Base for grandpa scenes. At construction it turns motion inertia off. It cuts the blend into
 * umbrella/end_left to zero and refuses every base animation whose name starts with "home". On
 * attach it replaces the partner's and grandma's event handlers with ones that do nothing.
 * Subclasses reach grandpa by casting the scene actor, through getGrandpa, grandpa() or the
 * grandpa property, and reach his age meter through ageMeter. StretchTask shows the actor, plays a
 * one-shot stretch on track 0, and hands grandpa back in the looping idle setup pose.
 */
package app.lannevik

import figure.Person
import grandma.Grandma
import health.AgeMeter
import residents.requestAnimation
import script.ActorEvent
import task.Task
import village.CharacterScript

/**
 * Base for grandpa scenes. Motion runs without inertia.
 */
abstract class GrandpaBaseScript(id: String) : CharacterScript(id) {

    companion object {
        private val headParts = arrayOf("head_3_2", "head_face", "head_face_back", "head_profil",
                "man_0006_ear", "man_0006_face", "man_0007_hare", "man_0008_head_shadow", "man_0009_head_back")

        private fun noOpStart(event: ActorEvent) {
        }

        private fun noOpEnd(event: ActorEvent) {
        }
    }

    init {
        // Set in init, so the setting already holds before the scene attaches or starts.
        getMotion().setInertia(Person.InertiaMode.NO_INERTIA)
    }

    override fun getTransitionDuration(cur: String, next: String): Float {
        // umbrella/end_left starts with no blend.
        return if (next == "umbrella/end_left")
            0f
        else super.getTransitionDuration(cur, next)
    }

    override fun isBaseAnimationAllowed(baseAnim: String): Boolean {
        // Every base animation starting with "home" is refused.
        if (baseAnim.startsWith("home")) {
            return false
        }
        return super.isBaseAnimationAllowed(baseAnim)
    }

    inner class StretchTask() : Task() {
        private val label: String = "stretch"
        override fun getName(): String {
            return label
        }

        override fun doStart() {
            getActor().isVisible = true
            getAnimator().setAnimation(0, "stretch", false)
        }

        override fun doTick(dt: Float) {
            // Only track 0 is advanced, by the tick's dt, since the stretch is played on that
            // track alone.
            tickAnimation(0, dt)
        }

        /**
         * The pose is reset after finishing so the stretch pose does not carry into the next task.
         */
        override fun finish() {
            // The base finish runs first, then resetPose puts the looping idle back on track 0.
            super.finish()
            getGrandpa().resetPose()
        }
    }

    protected val ageMeter: AgeMeter
        get() = getGrandpa().getAgeMeter()

    fun getGrandpa(): Grandpa {
        // Throws ClassCastException if the scene actor is not a Grandpa.
        return getSceneActor() as Grandpa
    }

    fun grandpa(): Grandpa = getGrandpa()

    /**
     * The getter needs another JVM name: the default getGrandpa() would clash with the
     * getGrandpa() function of the same signature.
     */
    @get:JvmName("grandpaActor")
    val grandpa: Grandpa get() = getGrandpa()

    protected fun playUmbrellaAnimation() {
        getVillage().getAssetLoader().requestAnimation("grandpa", "umbrella", "animation", 1.0f)
    }

    /**
     * Returns the village's grandma, whose handler onAttach replaces.
     */
    fun getFollowerGroup(): Grandma {
        return getVillage().getGrandma()
    }

    override fun onAttach() {
        super.onAttach()
        // The partner's and follower's event handlers are replaced with handlers that do nothing.
        getPartnerActor().setEventHandler {
            noOpEnd(it)
        }
        getFollowerGroup().setEventHandler { event: ActorEvent ->
            noOpStart(event)
        }

    }

    override fun onDispose() {
        super.onDispose()
    }

}
