// Stand-in for the landscape engine's stage types: activity responses, levels, the projector, sound and assets.
package stage

enum class ActivityResponse { ACCEPT, REJECT }

open class Level {
    open class Id(private val name: String) {
        override fun toString() = name

        companion object {
            private val DEFAULT = Id("default")
            @JvmStatic fun defaultId() = DEFAULT
        }
    }
}

/** The view's projection, orthographic: a screen pixel is a world unit at every depth. */
class Projector(private val village: village.VillageArena) {
    fun getTopZ() = village.getDepths().top.value
    fun toScreenX(x: Float, z: Float) = x
    fun toWorldX(screenX: Float, z: Float) = screenX
    fun toWorldY(screenY: Float, z: Float) = screenY
}

class Sound(val name: String)

class SoundPlayer {
    fun play(name: String, volume: Float = 1f) = Arena.current().log("sound $name, volume $volume")
    fun createSound(name: String) = Sound(name)
    fun play(sound: Sound) = play(sound.name)
}

class AssetLoader {
    fun request(path: String) = Arena.current().log("asset $path requested")
}
