/*
 * A test harness around a village arena. Grandpa stands at home, grandma and the pig at fixed
 * spots, and the three are registered as main actor, partner and pig. Tests advance world time
 * only through run and until, which tick the village in fixed steps. They then check what
 * happened, and in which order, through log, has, count, indexOf and inOrder.
 */
package testkit

import app.lannevik.Grandpa
import geom.Vector2
import grandma.Grandma
import script.Script
import stage.SpineActor
import village.VillageArena
import village.pig.script.Pig

/** The host's part, as the example does it: a village with grandpa, grandma and the pig. */
class TestVillage(season: String = "summer", hour: Int = 12, day: Int = 1, weather: String = "clear", seed: Long = 1L) {
    val village = VillageArena(season, hour, day, weather, seed)
    val grandpa = Grandpa(village).apply { setWorldPositionXZ(village.home()) }
    val grandma = Grandma(village).apply { setWorldPositionXZ(Vector2(-100f, 400f)) }
    val pig = Pig(village).apply { setWorldPositionXZ(Vector2(200f, 300f)) }

    /**
     * The init block runs after the property initializers, so all three actors exist before they
     * are registered.
     */
    init {
        village.setMainActor(grandpa)
        village.setPartnerActor(grandma)
        village.setPig(pig)
    }

    /** Starts the script on the actor and ticks until it ends or [ms] of world time have passed. */
    fun <T : Script> run(script: T, actor: SpineActor = grandpa, ms: Long = 20 * 60_000L, tick: Long = 100L): T {
        actor.runScript(script)
        return until(script, ms, tick) { script.isFinished() }
    }

    /**
     * The condition is checked before each tick, so one that already holds ticks nothing. The end
     * is fixed when until is called, and whole ticks can overshoot it: ms 1000 with tick 300 ticks
     * four times and stops 1200 ms later. The result is returned unchanged so calls can chain.
     */
    fun <T> until(result: T, ms: Long = 20 * 60_000L, tick: Long = 100L, done: () -> Boolean): T {
        val end = village.time() + ms
        while (!done() && village.time() < end) village.tick(tick)
        return result
    }

    /** The log lines, without their time stamps. */
    val log: List<String> get() = village.lines.map { it.substring(10) }

    /**
     * Matching is by substring: "delay" matches every delay line.
     */
    fun has(text: String) = log.any { text in it }
    fun count(text: String) = log.count { text in it }
    /**
     * -1 when no line contains the text.
     */
    fun indexOf(text: String) = log.indexOfFirst { text in it }

    /** Asserts the texts appear in the log in this order, each after the one before. */
    fun inOrder(vararg texts: String) {
        // from counts the lines already used, so each text is searched only after the previous
        // match. With matches at indexes 3 and then 1 of the rest, from goes 4 and then 6. A
        // repeated text therefore needs two lines.
        var from = 0
        for (x in texts) {
            val j = log.drop(from).indexOfFirst { x in it }
            org.junit.Assert.assertTrue(x, j >= 0)
            from += j + 1
        }
    }
}
