package app.lannevik

import action.MoveAction

import character.CharacterScene

import geom.Vector2

import villagemap.VillageMap

abstract class GrandpaBaseScene(id: String) : CharacterScene(id) {

    init {
        setStandalone(true)
    }

    val levelConfig: VillageMap get() = getWorld().getLevelInfo().getMap()

    /**
     * Places the body on the map's ground line and adds a move forward and a move back.
     */
    protected fun setupSlideMotion() {
        // Starts at x = 0 on the map's ground line before the two moves are added.
        getBody().setWorldPositionXZ(Vector2(0f, levelConfig.getGroundZ()))
        runAlongside(MoveAction(200f))
        // Moves 200 back without turning, so the body keeps its current facing.
        runAlongside(MoveAction(-200f).apply { setBackward(true); setKeepFacing(true) })
    }
}
