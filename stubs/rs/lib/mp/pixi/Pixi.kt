// Stand-in for the pixi renderer's display objects, shapes, textures and atlas loading (nothing is drawn).
package rs.lib.mp.pixi

import geom.Vector2
import stage.Arena

class Renderer {
    fun lineShader() = "line"
}

class Texture(val name: String)

open class DisplayObject {
    var color = 0xFFFFFF
    private val colorTransform = FloatArray(8)
    fun requestColorTransform() = colorTransform

    /**
     * Only logs; no texture is kept on the object.
     */
    fun setTexture(texture: Texture) = Arena.current().log("texture ${texture.name} set on ${javaClass.simpleName}")
}

/** A filled polygon with texture coordinates. */
class Convex : DisplayObject() {
    private var points = arrayOf<Vector2>()
    fun getPoints() = points

    fun setPoints(value: Array<Vector2>) {
        points = value
    }

    fun setUvs(value: Array<Vector2>) {}
}

/** A line through points. */
class Path(shader: Any, gl: Any, textured: Boolean = false) : DisplayObject() {
    private var points = arrayOf<Vector2>()
    fun getPoints() = points
    fun getLength() = points.toList().zipWithNext { a, b -> (b - a).length() }.sum()

    fun setPoints(value: Array<Vector2>) {
        points = value
    }

    /**
     * Width and subdivisions are ignored in this stub.
     */
    fun setWidth(value: Float) {}
    fun setSubdivisions(value: Int) {}
}

class Signal {
    private val listeners = mutableListOf<() -> Unit>()

    fun add(listener: () -> Unit) {
        listeners += listener
    }

    fun dispatch() = listeners.forEach { it() }
}

class TextureAtlas(private val path: String) {
    /**
     * Any name yields a new texture; nothing is read from the atlas.
     */
    fun getTexture(name: String) = Texture(name)
}

/** Loads on a later tick, then fires its signal. */
class TextureAtlasLoadTask(renderer: Renderer, private val path: String, scale: Int) {
    val onFinishSignal = Signal()
    private var atlas: TextureAtlas? = null
    fun getAtlas() = atlas!!

    fun start() = Arena.current().later {
        atlas = TextureAtlas(path)
        Arena.current().log("atlas $path loaded")
        onFinishSignal.dispatch()
    }
}
