/*
 * Runs the pig's football-watching scene as a series of randomly chosen rounds driven by doNext,
 * keeping the score in homeGoals and awayGoals until the match ends. doStart marks the pig busy
 * and seats it, and doFinish releases it. Each round picks a goal, a reaction or a penalty
 * animation, and goals are followed by a ScoreAnimation that reads the current score. A single
 * CommercialAnimation is added from the fourth round on. Spine events from the animations are
 * turned into sounds by onSpineEvent. The match ends with an end animation and a fast
 * WalkAwayScript.
 */
package village.pig.script

import creature.CreatureScript
import creature.Pose

import crowd.Crowd

import device.DeviceInfo

import door.Door

import geom.Vector2

import landscape.Placement

import locale.LocaleUtil

import math.Direction

import random.RandomIndex

import road.Road

import rs.lib.mp.spine.SpineTrackEntry

import script.Script

import scripts.WalkAwayScript

import task.AnimationTask

import text.Names

import kotlin.random.Random

/**
 * Implementation of the football watching scene.
 *
 * @constructor Construct a new `FootballScript`.
 */
class FootballScript() : CreatureScript("ScriptPigWatchingFootball") {
    companion object {
        /**
         * ScoreAnimation indexes this list by the current goal counts, and a side can score at
         * most 3 goals before doNext ends the match.
         */
        private val scoreSprites = Names.numbered("score_", 4, 0)
        private val commercialFrames = Names.numbered("commercial_", 8, 1)
        private val winAnimations = Names.numbered("scene/football/win_", 1, 1)
        private val loseAnimations = Names.numbered("scene/football/lose_", 2, 1)
        /**
         * A home goal uses one of these in most cases, and goalWinFinalAnimations only in the 30%
         * branch of doNext.
         */
        private val goalWinAnimations = arrayOf(
            "scene/football/goal_win_2",
            "scene/football/goal_win_3",
            "scene/football/goal_win_4"
        )
        private val goalLoseAnimations = arrayOf(
            "scene/football/goal_lose_2",
            "scene/football/goal_lose_3"
        )
        private val goalWinFinalAnimations = arrayOf(
            "scene/football/goal_win_1"
        )
        private val goalLoseFinalAnimations = arrayOf(
            "scene/football/goal_lose_1"
        )
        private val loopAnimations = Names.numbered("scene/football/loop_", 7, 1)
        private val shortCommercialAnimation = "scene/football/commercial_short"
        /**
         * Not referenced in this class; CommercialAnimation plays longCommercialAnimation2.
         */
        private val longCommercialAnimation = "scene/football/commercial_long"
        private val longCommercialAnimation2 = "scene/football/commercial_long2"
        private val commercialTracks = Names.numbered("scene/football/commercial_track_", 3, 1)

    }

    /**
     * Number of rounds played so far.
     */
    private var kickCount = 0

    /**
     * Total amount of goals scored by the pig's team.
     */
    private var homeGoals = 0

    /**
     * Total amount of goals scored by the pig's opponent.
     */
    private var awayGoals = 0

    /**
     * Whether the commercial break has already been started.
     */
    private var commercialStarted = false

    /**
     * Read on every access, so it always gives whichever pig the village returns at that moment.
     */
    val footballPig: Pig
        get() = getVillage().getPig()

    init {
        setRestorable(true)
    }

    /**
     * Placement of the pig for watching football.
     */
    class FootballPigPlacement(pig: Pig) : Placement() {
        init {
            setFacing(Direction.random())
            // Portrait screens put the pig below the road and landscape screens put it above the
            // road, and the lane offset below depends on that choice.
            setRoadSide(if (DeviceInfo.isPortrait()) Road.Side.BELOW_ROAD else Road.Side.ABOVE_ROAD)
            val laneOffset = pig.getHost().getRoadBox().getLane(getRoadSide()).getOffset()
            val edgeX = pig.getEdgeX(Direction.toEdge(getFacing()), laneOffset)
            // In portrait the target is 250 units past the pig's edge in the facing direction, so
            // a sign of -1 moves it 250 left.
            setTargetX(edgeX + Direction.toSign(getFacing()) * 250f)
            if (!DeviceInfo.isPortrait()) {
                // Landscape replaces the computed target with a fixed X: 150 when facing is 1,
                // otherwise -450.
                setTargetX(if (getFacing() == 1) 150f else -450f)
            }
            setExact(true)
        }

        override fun createScript(): Script {
            return FootballScript()
        }
    }


    /**
     * Maps an animation event name to a sound and volume, and plays it only if a sound name was
     * set.
     */
    override fun onSpineEvent(track: SpineTrackEntry, eventName: String) {
        var soundName: String? = null
        var volume = 1f
        when {
            eventName.startsWith("oink_") -> {
                soundName = "village/" + eventName
                volume = 0.5f
            }
            eventName == "whistle" -> {
                soundName = "village/" + eventName
                volume = 1f
            }
            eventName.startsWith("match_") -> {
                // For example "match_2" becomes "village/match_2.ogg", while "match_1b" is sent to
                // the same file as "match_1".
                soundName = "village/" + eventName + ".ogg"
                if (eventName == "match_1b") {
                    soundName = "village/match_1.ogg"
                }
            }
            eventName == "step" -> {
                footballPig.handleStep()
                // No sound name is set here, so this volume is never used and the step only calls
                // handleStep.
                volume = 8f
            }
            eventName == "clap" -> {
                soundName = Crowd.clapSounds().random(Random)
                volume = 8f
            }
            eventName == "kick" -> {
                soundName = "core/soccer_kick"
                volume = 1f
            }
            eventName == "knock" -> {
                soundName = Door.knockSounds().random(Random) + ".ogg"
                volume = 1f
            }
            eventName == "bucket_kick" -> {
                // Keeps the default volume of 1.
                soundName = "village/steel_jump"
            }
        }
        if (soundName != null) {
            getSoundPlayer().play(soundName, volume = volume)
        }
    }

    /**
     * Plays the next randomly chosen round of the match.
     */
    override fun doNext() {
        // Increments before any check, so the first round sees 1 and the end test can first pass
        // on the eighth round.
        kickCount++
        if ((kickCount > 7 && Random.nextFloat() < 0.5f) || homeGoals == 3 || awayGoals == 3) {
            playAnimation(
                when {
                    homeGoals > awayGoals -> "scene/football/end_win_long"
                    homeGoals < awayGoals -> "scene/football/end_lose_long"
                    else -> "scene/football/end_draw"
                }
            )
            // After the end animation the pig runs off, and finishAfterTasks lets the queued
            // walk-away finish before the script ends.
            footballPig.setWalkMode("run")
            val task = WalkAwayScript()
            task.setFast(true)
            launch(task)
            finishAfterTasks()
            return
        }

        // Runs once, on the fourth round, because commercialStarted stays true after that.
        if (kickCount > 3 && !commercialStarted) {
            commercialStarted = true
            add(CommercialAnimation())
        }

        // Default animation, kept when the nested 20% draw for a home goal or the 20% draw in the
        // no-goal branch wins.
        var name = "scene/football/penalty_hangup_kick_bucket"
        // 80% of rounds score a goal, split evenly between home and away.
        if (Random.nextFloat() < 0.8f) {
            when {
                Random.nextFloat() < 0.5f -> {
                    name = when {
                        // Of home goals, 30% come from the final set, except that 20% of those
                        // keep the penalty animation while homeGoals still goes up.
                        Random.nextFloat() < 0.3f -> if (Random.nextFloat() < 0.2f) name else goalWinFinalAnimations.random(Random)
                        else -> goalWinAnimations.random(Random)
                    }
                    playAnimation(name)
                    homeGoals++
                }
                else -> {
                    name = when {
                        Random.nextFloat() < 0.3f -> goalLoseFinalAnimations.random(Random)
                        else -> goalLoseAnimations.random(Random)
                    }
                    playAnimation(name)
                    awayGoals++
                }
            }
            // The score animation is added after the goal is counted, so it shows the updated
            // score, for example score_win at 2 to 1.
            if (homeGoals == awayGoals) {
                add(ScoreAnimation("scene/football/score_draw"))
            } else {
                if (homeGoals > awayGoals) {
                    add(ScoreAnimation("scene/football/score_win"))
                } else {
                    add(ScoreAnimation("scene/football/score_lose"))
                }
            }
        } else {
            // With no goal: 50% win reaction, then 20% of the rest (10% in all) the penalty
            // animation, and the remaining 40% a lose reaction.
            when {
                Random.nextFloat() < 0.5f -> name = winAnimations.random(Random)
                Random.nextFloat() < 0.2f -> {}
                else -> name = loseAnimations.random(Random)
            }
            playAnimation(name)
        }

        // Half the rounds also add an idle loop animation.
        if (Random.nextFloat() < 0.5f) {
            playAnimation(loopAnimations.random(Random))
        }
    }

    /**
     * Undoes the setBusy(true) from doStart.
     */
    override fun doFinish() {
        footballPig.setBusy(false)
    }

    override fun doStart() {

        footballPig.setBusy(true)
        if (!footballPig.isAttached()) {
            footballPig.setup()
        }
        // Mirrors the ipad_swap bone horizontally by the pig's direction sign and leaves the
        // vertical scale at 1.
        footballPig.getSkeleton().setBoneScale("ipad_swap", Vector2(footballPig.getDirectionSign(), 1f))
        // When isRestored(1) is false the pig walks through the pose change and the start
        // animation. Otherwise the pose is set to SIT directly, with no animation.
        if (!isRestored(1)) {
            add(PigPoseChangeTask(Pose.SIT))
            playAnimation("scene/football/start")
            return
        }
        footballPig.setPose(Pose.SIT)
    }

    /**
     * Shows the score on the pig's skeleton for as long as the score animation runs, with home
     * goals on the right and away goals on the left, and then clears both attachments.
     */
    inner class ScoreAnimation(animName: String) : AnimationTask(animName) {

        override fun onFinish() {
            footballPig.getSkeleton().setAttachment("score_right", "")
            footballPig.getSkeleton().setAttachment("score_left", "")
        }

        override fun onStart() {
            footballPig.getSkeleton().setAttachment("score_right", scoreSprites[homeGoals])
            footballPig.getSkeleton().setAttachment("score_left", scoreSprites[awayGoals])
        }

    }

    /**
     * Plays the long commercial while a random commercial sound track runs on track 1, and swaps
     * the commercial picture as playback passes set frames.
     */
    inner class CommercialAnimation : AnimationTask(longCommercialAnimation2) {

        private var commercialIndex = 0

        override fun onFinish() {
            footballPig.stopTrack(1)
            footballPig.getSkeleton().setAttachment("score_right", "")
            footballPig.getSkeleton().setAttachment("score_left", "")
        }

        override fun onStart() {
            val track = commercialTracks.random(Random)
            footballPig.playOnTrack(1, track)
            // The product label attachment depends on whether LocaleUtil reports a Russian
            // language or a Russian region.
            footballPig.getSkeleton().setAttachment("com_11", if (LocaleUtil.isRussianLanguage() || LocaleUtil.isRussianRegion()) "sosiski" else "sausages")
        }

        override fun onUpdate() {
            val random = RandomIndex(commercialFrames.size)
            // With no track entry the frame is -1, which falls into band 0.
            val currentFrame = getTrackEntry()?.currentFrame ?: -1
            // Frames up to 60 are band 0, 61 to 143 band 1 and above 143 band 2. At frame 61 the
            // band changes from 0 to 1 and the picture is replaced once.
            val nextIndex = when {
                currentFrame > 143 -> 2
                currentFrame > 60 -> 1
                else -> 0
            }
            if (commercialIndex != nextIndex) {
                commercialIndex = nextIndex
                footballPig.getSkeleton().setAttachment("commercial", commercialFrames[random.next()])
            }
        }
    }
}
