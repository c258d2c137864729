// Stand-in for the physics engine: the world keeps what is set (wind, body positions, joint length factors, torques); nothing is simulated.
package physics

import village.VillageArena

class Physics private constructor() {
    fun world() = VillageArena.current().getPhysics()

    companion object {
        private val ENGINE = Physics()
        @JvmStatic fun engine() = ENGINE
    }
}

class PhysicsWorld {
    var windX = 0f
        private set
    val bodies = mutableMapOf<Long, Pair<Float, Float>>()
    val joints = mutableMapOf<Long, Float>()
    val torques = mutableMapOf<Long, Float>()
    private var nextId = 1L
    private var loggedFactor = -1f

    fun worldId() = 1
    fun newId() = nextId++

    fun setWind(world: Int, x: Float, y: Float) {
        if (x != windX) VillageArena.current().log("physics: wind $x, $y")
        windX = x
    }

    fun setBodyPosition(body: Long, x: Float, y: Float) {
        bodies[body] = x to y
    }

    /** Logs the factor when a rope is fully in (0) or out (1). */
    fun setJointLengthFactor(joint: Long, factor: Float) {
        joints[joint] = factor
        if ((factor == 0f || factor == 1f) && factor != loggedFactor) VillageArena.current().log("physics: joint length factor $factor")
        loggedFactor = factor
    }
}
