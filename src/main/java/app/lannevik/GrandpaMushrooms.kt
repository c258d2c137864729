/*
 * Drives a walking character that wanders in short random steps and stops to pick mushrooms,
 * offered only in daytime during summer or autumn. Each doThink either runs a queued picking
 * action or plans one step: it picks a heading, sizes the step and clips it against the viewport
 * side edges and the border lines. A clipped step is shortened, and a blocked one hands control to
 * the impact's own reaction. The isPicking flag links two consecutive thinks, so a pick can only
 * follow a walking think. Every planned move targets the current position minus a delta.
 */
package app.lannevik

import character.AnimationSet
import character.Value
import common.Debug
import common.Dirs
import common.Maths
import gait.Builder
import geom.Geometry
import geom.Line
import geom.Vec2
import kotlin.math.sqrt
import kotlin.random.Random
import motion.Move
import motion.Wait
import report.KLog
import rs.core.MpLogger
import rs.core.p
import rs.core.severe
import script.Angles
import text.NameList
import util.Util
import walk.Events
import walk.HomeTrip
import walk.Look
import walk.Patrol
import walk.Stroll
import walk.Walker
import yo.lib.mp.gl.landscape.core.LandscapeNest

class GrandpaMushrooms : GrandpaBaseScript("grandpa_mushrooms") {
    companion object {
        private val mushroomNames = NameList.make("mushroom_", 16, 0)
        /**
         * Every name except the first, which is held back as defaultMushroom and drawn separately
         * with its own small chance in pickMushroom.
         */
        private val otherMushroomNames = mushroomNames.copyOfRange(1, mushroomNames.size)
        private val defaultMushroom = "mushroom_0"
        /**
         * Membership here makes pickMushroom choose between the pluck and throw_away animations
         * instead of the fun or surprise variants.
         */
        private val specialMushrooms = arrayOf("mushroom_1", "mushroom_2", "mushroom_4", "mushroom_6", "mushroom_7", "mushroom_8", "mushroom_12", "mushroom_13", "mushroom_14")
    }
    /**
     * Compared with elapsed in ViewportImpact's edge event, once the walker faces direction 1, to
     * decide whether to leave instead of re-entering.
     */
    private val stayDurationMs = 3 * 60000L // 3 minutes

    override fun isAvailable() = !landscapeState.isNight && (season == "summer" || season == "autumn")

    private var isPicking = false

    override fun isAllowedAnim(baseAnim: String): Boolean {
        // && binds tighter than ||, so this allows walk animations without "home_" in their name,
        // plus every idle animation.
        return baseAnim.startsWith("mushrooms/walk") && !baseAnim.contains("home_") || baseAnim.startsWith("mushrooms/idle")
    }

    override fun doThink() {
        // A flag set on the previous think turns this think into a pick with no movement, then
        // clears itself so the next think walks again.
        if (isPicking) {
            isPicking = false
            pickMushroom()
            return
        }
        // A coin flip decides now whether the next think will pick.
        isPicking = Random.nextFloat() < 0.5f

        // Runs before planning so the step is computed from a position already reset if it had
        // drifted out of range.
        handleOutOfBounds()

        val nextAngle = chooseNextAngle()
        // Diagonal headings get long steps of 100 to 400 units, straight ones short steps of 50 to
        // 75.
        var delta = walker.getDelta(nextAngle, if (Angles.isDiagonal(nextAngle)) 100f + 300f * Random.nextFloat() else 50f + 25f * Random.nextFloat())
        p("doThinking(), delta=$delta, pos=${walker.worldPositionXZ}, currentAngle=${(landscape as? Walker)?.currentAnimation}, nextAngle=$nextAngle")

        // collision avoiding
        var impact = findClosestImpact(delta)
        if (impact != null) {
            val isHard = impact.isHard
            p("impact=$impact, isHard=$isHard")

            delta = impact.delta
            // Only logs; the over-long delta is still used.
            if (impact.isPositive && vectorLength(delta) > 500f) {
                severe("impact delta length is too long")
            }
            if (isHard) {
                impact.run()

                return
            }
        }

        p("before stepgo")
        val pos = grandpa.worldPositionXZ
        addStep(pos - delta)
        p("after stepgo")
    }

    override val walkSpeed: Float
        get() = 2f

    /**
     * Returns a heading in degrees. A turn-around check comes first, then a 50% chance to keep
     * going (straight headings unchanged, diagonal ones bent by 45 degrees either way), and
     * otherwise Angles.nextAngle.
     */
    private fun chooseNextAngle(): Int {
        val currentAngle = walker.angle
        // A turn-around is considered only when facing direction 2 at positive x.
        val facingOutRight = grandpa.direction == 2 && walker.worldX > 0
        val turnAround = if (facingOutRight) {
            // Casts a 100-unit ray along +x and intersects it with the viewport rect line.
            // Parameter x times 100 is mapped from 0..250 onto 1..0.01, so a hit at x = 0 gives
            // letThrough 1, and one at x = 2.5 gives 0.01.
            val x = Line(Vec2(walker.worldX, walker.worldZ), Vec2(walker.worldX + 100f, walker.worldZ)).intersect(getViewportRect())
            if (x != null) {
                val letThrough = Maths.mapRange(x * 100f, 0f, 250f, 1f, 0.01f)
                Random.nextFloat() < letThrough
            } else false
        } else {
            false
        }
        val keepDirection = Random.nextFloat() < 0.5f

        if (turnAround) {
            return (currentAngle + 180) % 360
        }
        if (keepDirection) {
            if (Angles.isStraight(currentAngle)) {
                return currentAngle
            }
            // Any heading that is not straight must be diagonal here; the check fails fast
            // otherwise.
            check(Angles.isDiagonal(currentAngle))
            return currentAngle + if (Random.nextBoolean()) 45 else -45
        }
        return Angles.nextAngle(currentAngle)
    }

    // edge line on the given side: the viewport edge or the landscape edge, whichever lies further out
    private fun getSideLine(side: Int, cutoutMargin: Float): Line {
        val view = landscapeView.view
        val topZ = view.getTopZ()
        // The line spans 500 world units of depth below the top of the view.
        val bottomZ = topZ + 500f
        var x1 = Dirs.sign(side) * 300f
        // The bottom x is found by projecting x1 to screen at topZ and back to world at bottomZ,
        // so the line stays vertical on screen.
        var x2 = view.toWorldX(view.toScreenX(x1, topZ), bottomZ)

        val landscapeXTop = landscape.getLandscapeSideX(side, topZ) - Dirs.sign(side) * cutoutMargin
        val landscapeXBottom = landscape.getLandscapeSideX(side, bottomZ) - Dirs.sign(side) * cutoutMargin
        if (!(Dirs.sign(side) * (landscapeXTop - x1) < 0)) {
            x1 = landscapeXTop
            x2 = landscapeXBottom
        }
        val sideLine = Line(Vec2(x1, topZ), Vec2(x2, bottomZ))
        // Side 2's line is reversed, so its orientation mirrors side 1's for the isOnSide tests.
        if (side == 2) {
            sideLine.reverse()
        }
        return sideLine
    }

    /**
     * strength is the intersection parameter along the step, so a positive value means the edge
     * lies ahead. isHard marks an impact whose reaction must run instead of a plain step.
     */
    private abstract class Impact(private val strength: Float, val delta: Vec2) {
        var isHard = false

        fun run() {
            applyReaction()
        }

        abstract fun applyReaction()

        val isPositive: Boolean
            get() {
                return strength > 0
            }

        override fun toString(): String {
            return "delta=$delta"
        }

    }

    private fun vectorLength(v: Vec2): Float {
        return sqrt(v.coords[0] * v.coords[0] + v.coords[1] * v.coords[1])
    }

    /**
     * When both impacts exist, a non-positive border impact wins. Otherwise the viewport impact
     * wins if it is not positive or its delta is shorter than the border impact's.
     */
    private fun findClosestImpact(delta: Vec2): Impact? {
        val viewImpact = findViewportImpact(delta)
        val borderImpact = findImpact(delta)

        if (viewImpact == null && borderImpact == null) {
            return null
        }
        if (viewImpact == null) {
            return borderImpact
        }
        if (borderImpact == null) {
            return viewImpact
        }
        if (borderImpact.isPositive) {
            if (viewImpact.isPositive) {
                if (vectorLength(viewImpact.delta) < vectorLength(borderImpact.delta)) {
                    return viewImpact
                }
            } else {
                return viewImpact
            }
        }

        return borderImpact
    }

    /**
     * Position counts as out of range when x exceeds 500 or z exceeds the far depth.
     */
    private fun handleOutOfBounds(pos: Vec2? = null) {
        val pos = pos ?: grandpa.worldPositionXZ
        if (pos.coords[0] > 500 || pos.coords[1] > context.depths.far.value) {
            // With MpLogger.rd set, playback of the landscape nest is stopped and the position is
            // left untouched.
            if (MpLogger.rd) {
                (landscapeView.parent as LandscapeNest).play = false
                return
            }
            KLog.putFloat("x", pos.coords[0])
            KLog.putFloat("z", pos.coords[1])
            val error = IllegalStateException("DEFERRED 500 ms. " + "Grandpa gone way too far")
            // In debug builds the error is rethrown on the stage's thread controller after 500 ms.
            // Logging and the reset to x 0 at home depth happen right away either way.
            if (Debug.isEnabled) landscapeView.stage?.threadController?.let {
                it.runLater({
                    throw error
                }, 500L)
            }
            grandpa.worldX = 0f
            grandpa.worldZ = context.depths.home.value
            KLog.logException(error)
        }
    }

    private fun findViewportImpact(delta: Vec2): Impact? {
        // Positive x movement tests side 1. Zero or negative tests side 2.
        val side = if (delta.coords[0] > 0f) 1 else 2

        // A 300-unit cutout margin moves the tested edge inward from the real side line.
        val line = getSideLine(side, 300f)
        val pos = grandpa.worldPositionXZ

        val vector = Line(pos, grandpa.worldPositionXZ - delta)
        // Returns null when the start point is not on the tested side of the line.
        if (!Geometry.isOnSide(line, vector.start)) {
            return null
        }

        val intersection = vector.intersect(line)
        // A null parameter or one above 1 means the step ends before the edge.
        if (intersection == null || intersection > 1f) {
            return null
        } else if (intersection > 0f && intersection <= 1f) {
            // A parameter in (0, 1] shortens the step to reach the edge. For example, 0.4 with
            // delta (200, 0) gives (80, 0).
            return ViewportImpact(side, intersection, delta.scale(intersection))
        } else {
            // A parameter of 0 or below means the walker is already at or past the margin line. A
            // hard impact then steps 100 units along the facing direction, clipped at the
            // margin-free edge, which must intersect.
            val dir = Dirs.sign(grandpa.direction)
            val innerX = dir * 100f
            val innerDelta = Vec2(innerX, 0f)

            val viewportPos = grandpa.worldPositionXZ
            val intersection2 = checkNotNull(Line(viewportPos, viewportPos - innerDelta).intersect(getSideLine(side, 0f)))
            val impact = ViewportImpact(side, intersection2, innerDelta.scale(intersection2))
            impact.isHard = true
            return impact
        }
    }

    /**
     * Reacts to reaching a side edge by stepping to it and pausing 500 ms. The queued event then
     * either sends the walker home or moves it to that edge facing inward.
     */
    private inner class ViewportImpact(val side: Int, strength: Float, delta: Vec2) : Impact(strength, delta) {

        override fun toString(): String {
            return "View, ${super.toString()}, side=" + Dirs.sideName(side)
        }

        override fun applyReaction() {
            addStep(grandpa.worldPositionXZ - delta)
            stayDuration = 500L

            onEvent {
                p("Off Viewport spawn, impact.side=" + Dirs.sideName(side) + ",  pos=" + grandpa.worldPositionXZ)

                // After three minutes, if facing direction 1, the walker is placed at bottom depth
                // on that side and leaves through startWalking. Otherwise it re-enters from that
                // side, turning toward angle 0 or 180 and walking 200 units in its new direction.
                if (grandpa.direction == 1 && elapsed > stayDurationMs) {
                    grandpa.worldZ = context.depths.bottom.value
                    grandpa.worldX = getSideX()

                    handleOutOfBounds()
                    startWalking()
                } else {
                    grandpa.direction = Dirs.dirOf(side)
                    grandpa.worldX = getSideX()
                    p("new offViewportWorldX=${grandpa.worldX}, direction=${grandpa.direction}, viewportSideWorldX.left=${grandpa.getViewportSideX(1)}")
                    handleOutOfBounds()

                    grandpa.target = if (grandpa.direction == 2) 0 else 180
                    val dest = Vec2(grandpa.worldX + Dirs.sign(grandpa.direction) * 200f, grandpa.worldZ)
                    addMove(Move(dest))
                }
            }
        }

        /**
         * Returns the fixed 300-unit side x or the landscape's side x, whichever lies further out
         * along Dirs.sign(side).
         */
        fun getSideX(): Float {
            val sideX = Dirs.sign(side) * 300f

            val landscapeSideX = grandpa.getSideX(side)
            if (Dirs.sign(side) * (landscapeSideX - sideX) < 0) {
                return sideX
            }
            return landscapeSideX
        }
    }

    /**
     * Casts the step, extended by 50, against the viewport rect line and the bottom and top depth
     * lines, skipping any border whose wrong side the start is on. An intersection at or before
     * the start returns a hard impact at once. Otherwise the nearest hit, pulled back 50 units,
     * becomes the delta.
     */
    private fun findImpact(diff: Vec2): Impact? {

        val axis = (Line(grandpa.worldPositionXZ, grandpa.worldPositionXZ - diff)).copy()
        axis.extend(50f)

        val vrect = getViewportRect()
        val bottomLine = Line(Vec2(0f, getBottomViewportWorldZ()), Vec2(100f, getBottomViewportWorldZ()))
        val topLine = Line(Vec2(100f, topViewportWorldZ), Vec2(0f, topViewportWorldZ))

        var outputDelta: Vec2? = null
        var outputIntersect = 0f
        for (border in arrayOf(vrect, bottomLine, topLine)) {
            if (!Geometry.isOnSide(border, axis.start)) {
                continue
            }

            val intersection = axis.intersect(border)
            if (intersection == null || intersection > 1f) {
                continue
            }

            if (intersection <= 0f) {
                val impact = BorderImpact(intersection, diff.scale(intersection))
                impact.isHard = true
                return impact
            } else {
                val finalAxis = axis.copy()
                finalAxis.scaleTo(intersection)
                finalAxis.extend(-50f)
                if (outputDelta == null || vectorLength(outputDelta) > vectorLength(finalAxis.vector())) {
                    // Negated so the delta keeps the position-minus-delta convention of addStep.
                    outputDelta = finalAxis.vector().scale(-1f)
                    outputIntersect = intersection
                }
            }
        }
        return if (outputDelta != null) {
            BorderImpact(outputIntersect, outputDelta).also {
                // A clipped step shorter than 50 units counts as hard.
                it.isHard = vectorLength(outputDelta) < 50f
            }
        } else {
            null
        }
    }

    /**
     * Reacts to a blocked border by trying alternative headings and stepping 50 units along the
     * chosen one.
     */
    private inner class BorderImpact(strength: Float, delta: Vec2) : Impact(strength, delta) {
        override fun toString(): String {
            return "Border, ${super.toString()}"
        }

        override fun applyReaction() {

            // try all directions around until a way out is found
            val variants = arrayOf(4f to -45, 4f to 45, 3f to -90, 3f to 90, 2f to -135, 2f to 135, 1f to 180)
            var bestAngle : Int
            val currentAngle = walker.angle
            val isWalkThrough = walker.settings.vertical.isEnabled
            p("searching for way out...")

            val angles = ArrayList<Pair<Float, Int>>()

            variants.forEachIndexed { index, pair ->
                val relAngle = pair.second

                var newAngle = (currentAngle + relAngle + 360) % 360

                // skip vertical walking
                if (Angles.isVertical(newAngle) && !isWalkThrough) {
                    p("vertical angle skipped, angle=" + newAngle)
                    return@forEachIndexed

                }

                // A 50-unit probe step must produce no impact at all for the heading to qualify.
                val d = walker.getDelta(newAngle, 50f)

                val i = findImpact(d)
                if (i != null) {
                    p("relAngle=$relAngle, impact=$i, reactionDelta=$d")
                }
                if (i == null) {
                    angles.add(pair.first to newAngle)
                }
            }

            // With no free heading, the position and angle are logged and the reaction throws.
            if (angles.isEmpty()) {
                KLog.putString("pos", grandpa.worldPositionXZ.toString())
                KLog.putInt("currentAngle", currentAngle)
                throw IllegalStateException("Border hard impact. No way out found.")
            }
            val a = angles.first()
            bestAngle = a.second
            // When vertical walking is off and the chosen straight heading switches side, the
            // first horizontal candidate (angle % 180 == 0) replaces it. It must lie on the same
            // side.
            if (!isWalkThrough && Angles.isStraight(a.second) && Angles.sideOf(currentAngle) != Angles.sideOf(a.second)) {
                val horizontalAngle = angles.firstOrNull { it.second % 180 == 0 }
                if (horizontalAngle != null) {
                    check(Angles.sideOf(horizontalAngle.second) == Angles.sideOf(a.second))
                    bestAngle = horizontalAngle.second
                }
            }

            val d = walker.getDelta(bestAngle, 50f)

            p("after hard impact, delta=$d, bestAngle=$bestAngle")
            val pos = grandpa.worldPositionXZ
            addStep(pos - d)
        }
    }

    /**
     * Installs the mushroom walk animation set, with step lengths scaled by the landscape and
     * frame offsets by the character's scale. If state 1 can play, the walker moves to 200 units
     * short of the bottom depth. Otherwise it queues wait, idle, look and patrol.
     */
    override fun doStart() {
        p("GrandpaMushrooms.doStart()")

        val set = AnimationSet().apply {
            setName("mushrooms")
            val builder = Builder("mushrooms").apply {
                setAnim("mushrooms/walk")
                setSpeed(0.55f)
                setLeftFrame(7)
                setRightFrame(5)
                setStepLength(Value(landscape.scale * 8f))
                setSideStepLength(Value(landscape.scale * 6.1f))
                setFrames(mapOf(
                    Angles.Type.DIAGONAL to mapOf(
                        Angles.Facing.FRONT to Value(Vec2(0.55f, 4.95f).scale(grandpa.scale)),
                        Angles.Facing.BACK to Value(Vec2(11.13f, 3.5f).scale(grandpa.scale))
                    ),
                ))
                setRotations(mapOf(
                    Angles.Type.DIAGONAL to mapOf(
                        Angles.Facing.FRONT to Value(Vec2(3.57f, 3.0f).scale(grandpa.scale)),
                        Angles.Facing.BACK to Value(Vec2(2.17f, 1.28f).scale(grandpa.scale))
                    ),
                ))
            }
            setWalk(builder)
            setTurnAnim("mushrooms/rotation/180")
            setSettings(AnimationSet.Settings().apply {
                setReversible(false)
                setSmooth(true)
            })
        }

        grandpa.setAnimSet(set)
        grandpa.setHomeTrip(HomeTrip("mushrooms/home_out", "mushrooms/home_in"))

        grandpa.setGait("walk")

        grandpa.direction = 2
        if (canPlay(1)) {
            setState(1)
            moveTo(Vec2(0f, context.depths.bottom.value - 200f))
        } else {
            add(Wait())
            add(Events.Idle())
            add(Look())
            add(Patrol())
        }
    }

    override fun doFinish() {
        p("GrandpaMushrooms.doFinish()")
        // Undoes the animation set and home trip installed in doStart.
        grandpa.setAnimSet(null)
        grandpa.setHomeTrip(null)
    }

    /**
     * Moves to the origin in mode 1, then waits and strolls, and endBehavior closes this script's
     * behaviour.
     */
    private fun startWalking() {
        addMove(Move(2, Vec2(0f, 0f)).apply {
            setMode(1)
        })
        add(Wait())
        add(Stroll())
        endBehavior()
    }

    /**
     * Each step is direct and interruptible, so the next think can replace it.
     */
    private fun addStep(addPos: Vec2) {
        p("addStepGo(), dst=" + addPos)
        addMove(Move(addPos).apply {
            setDirect(true)
            setInterruptible(true)
        })
    }

    private val topViewportWorldZ: Float
        get() {
            return context.depths.top.value
        }

    /**
     * 135 - 50 = 85, used as the top end's x of viewportRect.
     */
    private fun getMaxX(): Float {
        return viewportHeight - 50f
    }

    private fun getViewportRect(): Line {
        return viewportRect
    }

    private fun getBottomViewportWorldZ(): Float {
        return context.depths.bottom.value
    }

    private fun getMinX(): Float {
        // 190 - 50 = 140, used as the bottom end's x of viewportRect.
        return viewportWidth - 50f
    }

    private val viewportWidth = 190f

    private val viewportHeight = 135f

    /**
     * The JVM name keeps this property's getter from clashing with the getViewportRect() function.
     * Lazy means the depths are read once, on first use.
     */
    @get:JvmName("viewportRectLine")
    private val viewportRect by lazy {
        Line(Vec2(getMinX(), getBottomViewportWorldZ()), Vec2(getMaxX(), topViewportWorldZ))
    }

    private fun kickAnimation(): String {
        return Util.pick("mushrooms/kick_muhomor", "mushrooms/kick_poganka")
    }

    /**
     * Picking usually attaches a mushroom around a pluck animation. In 20% of calls it first
     * pauses or plays look_for, and four in five of those return without plucking (16% overall).
     */
    private fun pickMushroom() {
        val anim: String
        val zeroMushroomChance = 0.05f

        if (Random.nextFloat() < 0.2f) {
            if (Random.nextFloat() < 0.8f) {
                stayDuration = (Util.randomBetween(1f, 3f) * 1000).toLong()
            } else {
                resetState()
                playAnimation("mushrooms/look_for")
            }
            if (Random.nextFloat() < 0.8f) {
                return
            }
        }

        // At 70% a named mushroom is plucked: the default one at 5%, otherwise a uniform pick from
        // the rest. The other 30% play a kick or it_seemed with no mushroom.
        val isNotSpecial = Random.nextFloat() < 0.7f
        var mushroomName: String? = null
        if (isNotSpecial) {
            mushroomName = if (Random.nextFloat() < zeroMushroomChance) defaultMushroom else otherMushroomNames[Random.nextInt(otherMushroomNames.size)]
            val isSpecial = specialMushrooms.contains(mushroomName)
            if (isSpecial) {
                anim = Util.pickWeighted(0.4f to "mushrooms/pluck", 0.1f to "mushrooms/throw_away")
            } else {
                // The default mushroom plays pluck_fun 80% of the time. Other non-special names
                // play pluck_surprise at 40%, otherwise plain pluck.
                anim = if (mushroomName == defaultMushroom && Random.nextFloat() < 0.8f) "mushrooms/pluck_fun" else {
                    if (Random.nextFloat() < 0.4f) "mushrooms/pluck_surprise" else "mushrooms/pluck"
                }
            }
        } else {
            anim = Util.pickWeighted(0.5f to kickAnimation(), 0.5f to "mushrooms/it_seemed")
        }

        resetState()
        if (isNotSpecial) {
            checkNotNull(mushroomName)
            // The queued events attach the chosen mushroom before the animation and clear the
            // attachment with an empty name after it.
            onEvent {
                grandpa.landscapeView.setAttachment("mushroom", mushroomName)
            }
            playAnimation(anim)
            onEvent {
                grandpa.landscapeView.setAttachment("mushroom", "")
            }
        } else {
            playAnimation(anim)
        }
    }

}
