// The start: the host's part. It builds the village from the arguments, creates grandpa, grandma and the pig,
// creates the script named by its id, asks its availability, runs it tick by tick and prints the log.
package example

import app.lannevik.GrandmaKnitScene
import app.lannevik.GrandpaAppleTreeScene
import app.lannevik.GrandpaKite
import app.lannevik.GrandpaMowScene
import app.lannevik.GrandpaMushrooms
import app.lannevik.GrandpaSledScript
import app.lannevik.GrandpaTestScene
import app.lannevik.Grandpa
import app.lannevik.IceSkatingScene
import app.lannevik.SausageActor
import app.lannevik.SnowAngelsActor
import app.lannevik.StickActor
import app.lannevik.WaterPluhActor
import app.lannevik.WaterSplashActor
import geom.Vector2
import grandma.Grandma
import people.PersonRoutineScene
import script.Script
import stage.SpineActor
import village.VillageArena
import village.pig.script.FootballScript
import village.pig.script.Pig
import village.pig.script.PigSputnikScript
import village.pig.script.PigTractorSkiScript
import village.pig.script.PigWanderScript
import kotlin.system.exitProcess

/**
 * The ids that the dispatch below accepts, printed when the first argument matches none of them.
 * The `when` never reads this list, so a new id must be added both here and as a case.
 */
private val ids = listOf(
    "props", "grandpa_test", "grandpa_ice_skating", "grandpa_mow", "grandpa_kite", "grandpa_apple_tree",
    "grandpa_mushrooms", "grandma_knit", "ScriptGrandpaGrandmaSledSequence", "grandpa_routine", "pig_wander",
    "ScriptPigWatchingFootball", "pig_sputnik", "ScriptPigTractorSki",
)

/**
 * Each tick advances the village clock by 100 ms, so the cap below allows at most 12,000 ticks.
 */
private const val TICK_MS = 100L
/**
 * 20 * 60,000 = 1,200,000 ms, which is twenty minutes of world time.
 */
private const val WORLD_TIME_MS = 20 * 60_000L

fun main(args: Array<String>) {
    // This is null when no arguments are given. A null id falls to the else branch, which prints
    // "unknown id " and the id list.
    val id = args.firstOrNull()
    // Each later argument is split at its first '=', so "hour=7" gives hour to "7". An argument
    // with no '=' becomes both key and value. For a repeated key, the last one wins. A non-numeric
    // hour, day or seed makes toInt or toLong throw when the village is built.
    val input = args.drop(1).associate { it.substringBefore('=') to it.substringAfter('=') }
    // Missing keys default to summer, hour 12, day 1, clear weather and seed 1.
    val village = VillageArena(
        input["season"] ?: "summer", input["hour"]?.toInt() ?: 12, input["day"]?.toInt() ?: 1,
        input["weather"] ?: "clear", input["seed"]?.toLong() ?: 1L,
    )
    println("village: $input")
    village.echo = true
    val grandpa = Grandpa(village).apply { setWorldPositionXZ(village.home()) }
    val grandma = Grandma(village).apply { setWorldPositionXZ(Vector2(-100f, 400f)) }
    val pig = Pig(village).apply { setWorldPositionXZ(Vector2(200f, 300f)) }
    // The actors are registered with the village before any script is created. SledRideScript, for
    // example, fetches its body through the village's getMainActor when it starts.
    village.setMainActor(grandpa)
    village.setPartnerActor(grandma)
    village.setPig(pig)

    // Every branch except "props" yields a script. Unknown ids and an unavailable apple tree
    // return from main without ticking.
    val script: Script = when (id) {
        "props" -> {
            listOf(SausageActor(village), StickActor(village), WaterSplashActor(village), WaterPluhActor(village), SnowAngelsActor(village))
                .forEach { it.attach() }
            // Returns from main after attaching the props, so nothing ticks and no end report is
            // printed.
            return
        }
        "grandpa_test" -> GrandpaTestScene()
        "grandpa_ice_skating" -> IceSkatingScene()
        "grandpa_mow" -> GrandpaMowScene()
        "grandpa_kite" -> GrandpaKite()
        "grandpa_mushrooms" -> GrandpaMushrooms()
        "grandpa_apple_tree" -> {
            // The trigger is checked first, and only its landscapeView script runs. The apple tree
            // tests show the trigger is unavailable while another scene owns the tree.
            val trigger = GrandpaAppleTreeScene().trigger()
            if (!trigger.isAvailable()) return println("trigger at landmark ${trigger.landmark}: not available, the tree has an owner; nothing runs")
            println("trigger at landmark ${trigger.landmark}: available")
            trigger.landscapeView
        }
        "grandma_knit" -> GrandmaKnitScene.GrandmaKnitStarter().run {
            println("starter: index $index, weight $weight, chance $chance, enabled $isEnabled")
            create()
        }
        "ScriptGrandpaGrandmaSledSequence" -> GrandpaSledScript()
        "grandpa_routine" -> PersonRoutineScene().apply { restartTimer() }
        "pig_wander" -> PigWanderScript()
        "ScriptPigWatchingFootball" -> FootballScript.FootballPigPlacement(pig).run {
            println("placement: target x $targetX, facing $facing, $roadSide")
            createScript()
        }
        "pig_sputnik" -> PigSputnikScript()
        "ScriptPigTractorSki" -> PigTractorSkiScript()
        else -> return println("unknown id ${id ?: ""}; the ids: ${ids.joinToString(" ")}")
    }
    // Availability is checked after creation but before any actor runs the script. The weather
    // printed here comes from the arguments, not from the village.
    if (!script.isAvailable()) {
        return println("$id is not available (season ${village.getSeason()}, hour ${village.getHour()}, weather ${input["weather"] ?: "clear"}): nothing runs")
    }
    // The sled script is started through the village, grandma_knit runs on grandma, other ids
    // starting with "grandpa" run on grandpa, and the rest run on the pig. The chosen actor is
    // used again only for the end report.
    val actor: SpineActor = when {
        script is GrandpaSledScript -> grandpa.also { village.startScript(script) }
        id == "grandma_knit" -> grandma.also { it.runScript(script) }
        id.startsWith("grandpa") -> grandpa.also { it.runScript(script) }
        else -> pig.also { it.runScript(script) }
    }
    // Runs until the script finishes or the world clock reaches twenty minutes. The clock is read
    // before each tick.
    try {
        while (!script.isFinished() && village.time() < WORLD_TIME_MS) village.tick(TICK_MS)
    } catch (e: RuntimeException) {
        village.log("stopped: $e")
        exitProcess(1)
    }
    if (!script.isFinished()) {
        village.log("${WORLD_TIME_MS / 60_000} minutes of world time passed: the host ends the script")
        script.finish()
    }
    // Reports the actor's final state. The track 0 animation name is given as "none" when the
    // track is empty.
    println("end: ${actor.name} at ${actor.getWorldPositionXZ()}, direction ${actor.direction}, " +
        (if (actor.isVisible) "shown" else "hidden") + ", track 0: ${actor.getSkeleton().getCurrent(0)?.animationName ?: "none"}")
}
