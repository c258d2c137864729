/*
 * A timed grandpa scene whose five children are new scene instances, built afresh on every
 * getChildActivities call. On its first start it runs the child chosen by the inherited pickChild
 * at once.
 */
package people

import app.lannevik.GrandpaAppleTreeScene
import app.lannevik.GrandpaKite
import app.lannevik.GrandpaMowScene
import app.lannevik.GrandpaMushrooms
import app.lannevik.IceSkatingScene
import app.lannevik.TimedGrandpaScene
import character.CharacterScene

/**
 * Grandpa's routine: after each wait it runs one of the grandpa scenes, picked by TimedGrandpaScene.
 */
class PersonRoutineScene : TimedGrandpaScene("grandpa_routine") {
    override fun getChildActivities(): Array<CharacterScene> =
        arrayOf(IceSkatingScene(), GrandpaMowScene(), GrandpaKite(), GrandpaAppleTreeScene(), GrandpaMushrooms())

    override fun onFirstStart() {
        runChild(pickChild())
    }
}
