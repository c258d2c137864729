/*
 * On start it stamps the pig's last outing time, plays outing and finishes after its tasks. The
 * cast fails for an actor that is not a Pig.
 */
package village.pig.script

import creature.CreatureScript
import time.TimeUtil

/**
 * The pig's outing. It records its time, which PigWanderScript reads.
 */
class PigOutingScript : CreatureScript("pig_outing") {
    override fun doStart() {
        (getLandscapeActor() as Pig).setLastOutingTime(TimeUtil.currentTimeMs())
        playAnimation("outing")
        finishAfterTasks()
    }
}
