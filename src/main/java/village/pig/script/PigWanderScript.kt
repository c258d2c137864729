/*
 * Picks one of several pig activities on each doNext, and each chance check makes its own random
 * draw. Football is tried first when it is not precipitating and not winter. Then comes a
 * fine-weather script, then an outing on day-of-week 6, and otherwise the script waits a minute.
 * The script cannot be cancelled.
 */
package village.pig.script

import creature.CreatureScript
import creature.GoToPlacementScript
import creature.Pose

import time.TimeUtil

import kotlin.random.Random

class PigWanderScript() : CreatureScript("pig_wander") {
    init {
        setCancelable(false)
    }

    val pig: Pig
        get() = getLandscapeActor() as Pig

    override fun doNext() {
        val timeMs = TimeUtil.currentTimeMs()
        // The football chance per round is close to 10% on weekends and 1% on other days.
        val footballRate = if (getLandscape().getContext().getDayInfo().isWeekend()) 0.099999994f else 0.01f
        if (Random.nextFloat() < footballRate && !getWeather().sky.precipitation.isFalling() && getSeasonId() != "winter") {
            val placement = FootballScript.FootballPigPlacement(pig)
            // Puts the pig on the placement's road side, facing its direction and standing at slow
            // walk, before GoToPlacementScript moves it to the target.
            pig.setup()
            pig.moveToRoadSide(placement.getRoadSide())
            pig.setDirection(placement.getFacing())
            pig.updateWorldPosition()
            pig.setPose(Pose.STAND)
            pig.setWalkMode("slow")
            launch(GoToPlacementScript(placement))
        } else if (Random.nextFloat() < 0.03f && getWeather().isFine()) {
            launch(PigFineWeatherScript())
        } else if (Random.nextFloat() < 0.005f && getLandscape().getContext().getCalendar().isDayOfWeek(6) && timeMs - pig.getLastOutingTime() > 3600000L) {
            launch(PigOutingScript())
        } else {
            waitFor(60000L)
        }
    }
}
