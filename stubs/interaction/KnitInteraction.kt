// Stand-in for the landscape engine's knit interaction: it knits the state's current chapter and then reaches FINISH.
package interaction

import grandma.Grandma
import knitting.KnitState

class KnitInteraction(private val grandma: Grandma, state: KnitState) {
    enum class Phase { START, FINISH }

    private val chapter = state.getChapter()
    private var phase = Phase.START
    fun getChapter() = chapter
    fun getPhase() = phase

    fun run() {
        grandma.log("knit interaction on chapter $chapter")
        phase = Phase.FINISH
    }
}
