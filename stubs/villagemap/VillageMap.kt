// Stand-in for the village map and its levels.
package villagemap

import stage.Level

class VillageMap {
    fun getGroundZ() = 400f
}

class VillageLevel {
    class Id private constructor(name: String) : Level.Id(name) {
        companion object {
            val BACKYARD = Id("BACKYARD")
            val ROAD = Id("ROAD")
        }
    }
}
