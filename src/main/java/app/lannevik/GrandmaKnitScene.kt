/*
 * Runs grandma's bench-knitting scene. onStart either restores the scene or queues the sit-down
 * animations, then binds a KnitInteraction to the character and to the village's shared KnitState.
 * Each time the task queue drains, onQueueEmpty either hands control to that interaction or queues
 * one more knitting loop. Once enough loops have been counted, it queues the ending. The nested
 * starter builds new instances of the scene.
 */
package app.lannevik

import action.LeaveBenchTask
import grandma.GrandmaScript
import interaction.KnitInteraction
import knitting.KnitState
import kotlin.random.Random
import residents.NextScriptStarter
import residents.ResidentType
import runtime.Script
import script.ScriptStarter
import village.StartScriptTask
import weights.ScriptWeights

class GrandmaKnitScene : GrandmaScript("grandma_knit") {
    private var maxKnitCount = 10
    private var knitCount = 0
    /**
     * Drawn once per scene instance with even odds, and read only when the ending is queued.
     */
    private var useFatality = Random.nextFloat() < 0.5
    /**
     * Set in onStart, so onQueueEmpty must not run before onStart.
     */
    private lateinit var knitInteraction: KnitInteraction

    override fun onQueueEmpty() {
        if (knitInteraction.getPhase() != KnitInteraction.Phase.FINISH) {
            val knitState = getKnitState()
            val interactionChapter = knitInteraction.getChapter()
            if (!knitState.hasChapter(interactionChapter)) {
                // register the chapter the interaction is about to use
                knitState.addChapter(interactionChapter)
            }
            // the character must already be on the interaction's chapter
            val characterChapter = getCharacter().getChapter()
            // Throws IllegalStateException when the character's chapter differs from the
            // interaction's chapter.
            check(characterChapter == interactionChapter)
            val currentStateChapter = getKnitState().getChapter()
            // The interaction starts only while the shared state sits on its chapter; otherwise
            // this drain falls through to a normal knitting loop.
            if (currentStateChapter == interactionChapter) {
                startInteraction(knitInteraction)
                return
            }
        }
        addAnimation("bench/knitting/default")
        // The count rises after each queued loop, so with maxKnitCount 10 the ending follows the
        // 11th loop.
        knitCount++
        if (knitCount > maxKnitCount) {
            addEndingScenes()
        }
    }

    private fun getKnitState(): KnitState {
        return getVillage().getKnitState()
    }

    private fun addEndingScenes() {
        if (useFatality) {
            addAnimation("bench/knitting/fatality")
        } else {
            addAnimation("bench/knitting/end")
        }
        addAnimation("bench/end")
        val nextStarter = NextScriptStarter()
        nextStarter.setEnabled(true)
        // The next-script task is inserted, while leaving the bench is appended as the final task.
        insertTask(StartScriptTask(nextStarter))
        addTask(LeaveBenchTask())
    }

    override fun onStart() {
        getCharacter().stopActivity()
        setLayer(1)
        // The start animations are queued only when nothing was restored.
        if (!tryRestore(1)) {
            addAnimation("bench/start")
            addAnimation("bench/knitting/start")
        }
        knitInteraction = KnitInteraction(getCharacter(), getKnitState())
        getCharacter().setInteraction(knitInteraction)
    }

    override fun isBaseAnimationAllowed(baseAnim: String): Boolean {
        // Rejects every base animation name while this scene runs.
        return false
    }

    class GrandmaKnitStarter : ScriptStarter() {
        init {
            setIndex(34)
            setWeight(ScriptWeights.getWeights().getValue(ResidentType.GRANDMA))
            setChance(65f)
            setEnabled(true)
        }

        override fun create(): Script {
            return GrandmaKnitScene()
        }
    }
}
