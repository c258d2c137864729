/*
 * Runs a scene in which grandpa flies a kite: it builds the kite, its line and two tail ropes as
 * landscape actors, then queues tasks that bring him to his spots, unroll the line and, after hour
 * 18, wind it back up and leave. The unrolled flag splits the work. While it is false, the
 * per-frame update pins the kite to the skeleton's center_obj point; while it is true, the physics
 * world moves the kite, with wind, a hand-pinned line and a steering torque. UnrollTask and
 * RollUpTask share rollProgress and drive every rope joint's length factor through
 * applyJointLength, while buildRopes and clearRopes switch the flag and create or remove the
 * physics shapes.
 */
package app.lannevik

import character.LeaveTask
import color.ColorTransformUtil
import geom.Vector2
import item.ItemTasks
import item.TurnTask
import math.MathUtil
import physics.Physics
import rs.lib.mp.pixi.Convex
import rs.lib.mp.pixi.Path
import rs.lib.mp.pixi.TextureAtlasLoadTask
import task.SceneTask
import util.limitAngleRad
import walk.GaitTask
import walk.GoToSpotTask
import walk.StopTask
import yo.lib.mp.gl.landscape.actor.LandscapeActor
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.sign

class GrandpaKite : GrandpaBaseScript("grandpa_kite") {
    companion object {
        private val maxTilt = 0.6981317f // 40 degrees
        private const val ROLL_UP_KITE_DURATION = 5f
        private const val UNROLL_KITE_DURATION = 5f
        private const val ROLL_UP_SPEED = 4
    }

    private lateinit var kiteActor: LandscapeActor
    private lateinit var ropeActor: LandscapeActor
    private lateinit var freeRopeActor1: LandscapeActor
    private lateinit var freeRopeActor2: LandscapeActor
    /**
     * True from buildRopes until clearRopes; while true the kite is moved by physics instead of
     * following the skeleton, and a second buildRopes call returns early.
     */
    private var unrolled = false
    /**
     * Elapsed time of the current unroll or roll-up task, reset in each task's start and compared
     * with the matching duration.
     */
    private var rollProgress = 0f
    /**
     * Every actor made in createActors, so update can copy the colour transform to all of them and
     * dispose can free them.
     */
    private val actors = mutableListOf<LandscapeActor>()
    /**
     * Joint ids returned by addRopeShape for all three ropes; applyJointLength sets the length
     * factor on each of them.
     */
    private val ropes = mutableListOf<Long>()

    override fun addMainTasks() {
        // After hour 18 grandpa walks to spot 2, winds the kite in, puts it away and leaves;
        // earlier he runs to spot 9 and then spot 3.
        if (hour() > 18) {
            add(GaitTask("walk"))
            add(GoToSpotTask(2))
            add(RollUpTask())
            add(StopTask())
            add(createPutAwayTask().apply {
                setEvasive(false)
            })
            add(LeaveTask())
            return
        }

        add(GaitTask("run"))
        add(GoToSpotTask(9))
        add(GoToSpotTask(3))
    }

    override fun createActors() {
        super.createActors()

        // Rhombus around the kite's local origin: the tip is 33 above, the side corners 22 to each
        // side, and the bottom point, where all ropes attach, 60 below.
        val points = arrayOf(
            Vector2(0f, -33f), Vector2(22f, 0f), Vector2(0f, 60f), Vector2(-22f, 0f)
        )
        val shape = Convex()
        shape.color = 0xFFFFFF
        shape.setPoints(points)
        // The side corners' v of 0.3548387 equals 33/93, the crossbar's share of the 93-unit
        // height from tip to bottom point, so the texture maps without vertical stretch.
        val texCoords = arrayOf(
            Vector2(0.5f, 0f), Vector2(1f, 0.3548387f), Vector2(0.5f, 1f), Vector2(0f, 0.3548387f)
        )
        shape.setUvs(texCoords)

        kiteActor = LandscapeActor(landscapeView(), shape)
        grandpa().addChild(kiteActor)
        actors.add(kiteActor)
        kiteActor.isVisible = false
        kiteActor.coordinateSpace = 1
        kiteActor.worldX = grandpa().worldX
        // Puts the bottom point at world y -300, since the centre lands at -300 - 60 = -360.
        kiteActor.worldY = -300f - shape.getPoints()[2].coords()[1]
        kiteActor.worldZ = grandpa().worldZ
        kiteActor.rotation = 0f

        // Starting line of 15 points stacked above grandpa from 50 to 330 units up; buildRopes
        // overwrites them with a straight line from hand to kite.
        val ropePoints = buildList(15) {
            for (i in 0 until 15) add(Vector2(grandpa().worldX, grandpa().worldY - 50f - i * 20f))
        }
        val ropeShape = Path(stage().renderer().lineShader(), stage().glContext())
        ropeShape.color = 0xFFFFFF
        ropeShape.setWidth(1f)
        ropeShape.setSubdivisions(4)
        ropeShape.setPoints(ropePoints.toTypedArray())
        ropeActor = LandscapeActor(landscapeView(), ropeShape)
        grandpa().addChild(ropeActor)
        actors.add(ropeActor)
        ropeActor.isVisible = false
        ropeActor.coordinateSpace = 1
        ropeActor.worldX = 0f
        ropeActor.worldY = 0f
        ropeActor.worldZ = grandpa().worldZ

        // First tail: 8 points hanging from the kite's bottom point 36 apart, refilled by
        // buildRopes before the tail is shown.
        val freePoints1 = buildList(8) {
            for (i in 0 until 8) add(
                Vector2(
                    kiteActor.worldX + shape.getPoints()[2].coords()[0],
                    kiteActor.worldY + shape.getPoints()[2].coords()[1] + i * 36f
                )
            )
        }
        val freeRopeShape1 = Path(stage().renderer().lineShader(), stage().glContext(), true)
        freeRopeShape1.color = 0xFFFFFF
        freeRopeShape1.setWidth(4f)
        freeRopeShape1.setSubdivisions(4)
        freeRopeShape1.setPoints(freePoints1.toTypedArray())
        freeRopeActor1 = LandscapeActor(landscapeView(), freeRopeShape1)
        grandpa().addChild(freeRopeActor1)
        actors.add(freeRopeActor1)
        freeRopeActor1.isVisible = false
        freeRopeActor1.coordinateSpace = 1
        freeRopeActor1.worldX = 0f
        freeRopeActor1.worldY = 0f
        freeRopeActor1.worldZ = grandpa().worldZ

        // Second tail with the same layout but 24 between points.
        val freePoints2 = buildList(8) {
            for (i in 0 until 8) add(
                Vector2(
                    kiteActor.worldX + shape.getPoints()[2].coords()[0],
                    kiteActor.worldY + shape.getPoints()[2].coords()[1] + i * 24f
                )
            )
        }
        val freeRopeShape2 = Path(stage().renderer().lineShader(), stage().glContext(), true)
        freeRopeShape2.color = 0xFFFFFF
        freeRopeShape2.setWidth(4f)
        freeRopeShape2.setSubdivisions(4)
        freeRopeShape2.setPoints(freePoints2.toTypedArray())
        freeRopeActor2 = LandscapeActor(landscapeView(), freeRopeShape2)
        grandpa().addChild(freeRopeActor2)
        actors.add(freeRopeActor2)
        freeRopeActor2.isVisible = false
        freeRopeActor2.coordinateSpace = 1
        freeRopeActor2.worldX = 0f
        freeRopeActor2.worldY = 0f
        freeRopeActor2.worldZ = grandpa().worldZ

        // The atlas loads asynchronously, so the kite and tail textures are only set once the
        // finish callback runs; the main line gets no texture here.
        val loader = TextureAtlasLoadTask(landscapeView().renderer(), landscape().assetsDir() + "/kite", 4)
        loader.onFinishSignal.add {
            val atlas = loader.getAtlas()
            shape.setTexture(atlas.getTexture("rhomb_classic"))
            freeRopeShape1.setTexture(atlas.getTexture("rope1"))
            freeRopeShape2.setTexture(atlas.getTexture("rope2"))
        }
        loader.start()
    }

    override fun dispose() {
        super.dispose()
        // Joint ids are dropped before the actors are freed, so applyJointLength no longer
        // iterates them.
        ropes.clear()
        for (actor in actors) actor.dispose()
        actors.clear()
    }

    override fun addStartTasks() {
        // At spot 1 grandpa is moved straight to spot 2 with the kite shown; elsewhere he stops
        // and takes the kite out first. Both paths then turn and unroll.
        if (isAtSpot(1)) {
            placeAtSpot(2)
            add(ShowKiteTask())
        } else {
            add(StopTask())
            add(ItemTasks.TakeOut())
            add(ShowKiteTask())
            add(ItemTasks.Hold())
        }
        add(TurnTask(1))
        add(UnrollTask())
    }

    override fun update(dt: Long) {
        super.update(dt)
        if (unrolled) {
            // let the wind blow
            val wind = landscape().getContext().windSpeed()
            // Wind speed from the landscape context is scaled by 50 and applied along x only.
            val physics = Physics.engine().world()
            physics.setWind(landscapeView().physics().worldId(), wind * 50f, 0f)
            // Body 0 of the line is its hand end, because buildRopes lays point 0 on the hand;
            // pinning it every frame drags the line along with grandpa.
            val handObj = skeleton().objectPosition("object_l")

            // attach rope to hand
            physics.setBodyPosition(
                ropeActor.getPhysicsBody()[0].toLong(),
                handObj.coords()[0],
                handObj.coords()[1]
            )

            // steer kite rotation towards a quarter turn
            val rot = (kiteActor.rotation + PI.toFloat()) % (2 * PI.toFloat())
            // Kotlin's % keeps the dividend's sign, so a negative result is shifted into 0..2π;
            // subtracting π then gives the rotation wrapped to -π..π.
            val d = if (rot < 0) rot + 2 * PI.toFloat() else rot
            val inv = d - PI.toFloat()
            val torqueSign = sign(inv)
            // Torque is sign(inv)·(π/2 − |inv|)·90, which is zero at ±π/2. For example, rotation
            // 1.0 gives about +51 and rotation 2.0 about −39, so the kite settles at a quarter
            // turn either way. At exactly 0, sign yields no torque.
            kiteActor.applyTorque(torqueSign * (PI.toFloat() / 2 - abs(inv)) * 90f)
        } else if (scriptQueue().currentTaskClass() != RollUpTask::class) {
            val centerObj = skeleton().objectPosition("center_obj")
            kiteActor.worldX = centerObj.coords()[0]
            kiteActor.worldY = centerObj.coords()[1]
            kiteActor.worldZ = grandpa().worldZ
            // The tilt is maxTilt times limitAngleRad of grandpa's direction, negated.
            kiteActor.rotation = -maxTilt * limitAngleRad(grandpa().direction)
        }
        // Copied every frame so the kite and ropes take on grandpa's current colour transform.
        for (actor in actors) {
            ColorTransformUtil.copy(grandpa().content.requestColorTransform(), actor.content.requestColorTransform())
        }
    }

    /**
     * Turns the carried kite into a physics system: a convex body for the kite, a 15-point line
     * from the left hand joined to the kite at its last point, and two tails twice the line's
     * length joined at their first point. The line is laid out straight before its length is
     * measured, so the rope length matches the current hand-to-kite distance.
     */
    private fun buildRopes() {
        if (unrolled) return
        unrolled = true

        kiteActor.addConvexShape(3f, 0.5f, 1f, 0.3f, -1.2f, -25f)

        val handObj = skeleton().objectPosition("object_l")
        val kiteGlobalPos = kiteActor.getWorldPositionXY()
        val kiteShape = kiteActor.content as Convex
        // The bottom point is rotated by the kite's rotation and then offset by its world
        // position; rotation 0 puts it 60 below the kite centre.
        val attachedRopePos = kiteGlobalPos.add(
            kiteShape.getPoints().get(2).rotate(kiteActor.rotation)
        )
        val ropePoly = ropeActor.content as Path
        for (i in 0 until 15) {
            // w runs from 0 to 1 over the 15 points, so point 0 lies on the hand and point 14 on
            // the kite.
            val w = i / 14f
            ropePoly.getPoints()[i] = handObj.add(attachedRopePos.sub(handObj).scale(w))
        }
        val ropeLength = ropePoly.getLength()
        ropeActor.isVisible = true
        ropes.addAll(ropeActor.addRopeShape(ropeLength, 0.1f, Vector2(0f, 10f), 0f, true, true))
        kiteActor.addJointBall(ropeActor, 0, 14, kiteShape.getPoints().get(2), Vector2(0f, 0f))

        (freeRopeActor1.content as Path).getPoints().fill(attachedRopePos)
        freeRopeActor1.isVisible = true
        ropes.addAll(freeRopeActor1.addRopeShape(ropeLength * 2, 0.1f, Vector2(0f, 18f), 1.3f, true))
        kiteActor.addJointBall(freeRopeActor1, 0, 0, kiteShape.getPoints().get(2), Vector2(0f))

        (freeRopeActor2.content as Path).getPoints().fill(attachedRopePos)
        freeRopeActor2.isVisible = true
        ropes.addAll(freeRopeActor2.addRopeShape(ropeLength * 2, 0.1f, Vector2(0f, 12f), 1.3f, true))
        kiteActor.addJointBall(freeRopeActor2, 0, 0, kiteShape.getPoints().get(2), Vector2(0f))
    }

    /**
     * Undoes buildRopes: it drops the joint ids, removes every physics shape and hides the line
     * and tails, though the kite stays visible. Clearing unrolled hands the kite back to the
     * non-physics branch of update.
     */
    private fun clearRopes() {
        ropes.clear()
        kiteActor.removeShape()
        ropeActor.removeShape()
        freeRopeActor1.removeShape()
        freeRopeActor2.removeShape()
        freeRopeActor1.isVisible = false
        freeRopeActor2.isVisible = false
        ropeActor.isVisible = false
        unrolled = false
    }

    /**
     * The same factor goes to every joint of all three ropes; UnrollTask ramps it from 0 to 1, and
     * RollUpTask from 1 to 0.
     */
    private fun applyJointLength(length: Float) {
        val world = Physics.engine().world()
        for (jointId in ropes) world.setJointLengthFactor(jointId, length)
    }

    internal inner class ShowKiteTask : SceneTask() {
        override val name: String
            get() = "showKite"

        override fun start() {
            // Only reveals the kite and finishes at once.
            kiteActor.isVisible = true
            finish()
        }
    }

    internal inner class UnrollTask : SceneTask() {
        override val name: String
            get() = "unroll"

        override fun start() {
            // Ropes are built with length factor 0 before the first update, so the line starts
            // wound in.
            rollProgress = 0f
            buildRopes()
            applyJointLength(0f)
            animation().setAnimation(0, "stand", true)
        }

        override fun update(dt: Float) {
            rollProgress += dt
            // Linear ramp over UNROLL_KITE_DURATION: at rollProgress 2.5 the factor is 0.5, and it
            // stays at 1 once the duration has passed.
            val w = (rollProgress / UNROLL_KITE_DURATION).coerceIn(0f, 1f)
            applyJointLength(w)
            val isDone = rollProgress >= UNROLL_KITE_DURATION
            completeWhen(dt) { isDone }
        }
    }

    internal inner class RollUpTask : SceneTask() {
        override val name: String
            get() = "rollUp"

        override fun start() {
            rollProgress = 0f
            animation().setAnimation(0, "stand", true)
        }

        override fun update(dt: Float) {
            rollProgress += dt
            val w = (rollProgress / ROLL_UP_KITE_DURATION).coerceIn(0f, 1f)
            // The factor falls from 1 to 0. When the duration is reached, the ropes are removed in
            // that same frame, so the easing below already runs then.
            applyJointLength(1 - w)
            if (unrolled && rollProgress >= ROLL_UP_KITE_DURATION) clearRopes()

            var isDone = false
            if (!unrolled) {
                val centerObj = skeleton().objectPosition("center_obj")
                val angle = -maxTilt * limitAngleRad(actor().direction)
                // Each frame keeps exp(−4·dt) of the remaining gap, which makes the easing rate
                // independent of frame length; with dt 0.1, about 0.67 of the gap remains.
                val damping = exp(-ROLL_UP_SPEED * dt)
                kiteActor.worldX =
                    centerObj.coords().get(0) + (kiteActor.worldX - centerObj.coords().get(0)) * damping
                kiteActor.worldY =
                    centerObj.coords().get(1) + (kiteActor.worldY - centerObj.coords().get(1)) * damping
                kiteActor.rotation = MathUtil.mixAngle(angle, kiteActor.rotation, damping)
                // Done when the kite is within 1 unit of center_obj on both axes and its rotation
                // is within 1 of 0; while unrolled, isDone stays false.
                isDone = abs(kiteActor.worldX - centerObj.coords().get(0)) < 1 &&
                  abs(kiteActor.worldY - centerObj.coords().get(1)) < 1 &&
                  abs(kiteActor.rotation - 0f) < 1
            }
            completeWhen(dt) { isDone }
        }
    }
}
