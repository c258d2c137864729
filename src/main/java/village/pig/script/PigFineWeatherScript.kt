/*
 * A creature script that plays fine_weather and finishes once its queued tasks are done.
 */
package village.pig.script

import creature.CreatureScript

/**
 * The pig enjoys the fine weather.
 */
class PigFineWeatherScript : CreatureScript("pig_fine_weather") {
    override fun doStart() {
        playAnimation("fine_weather")
        finishAfterTasks()
    }
}
