// Stand-in for the geometry library's vector: the engine's one 2D vector.
package geometry

typealias Vec2 = geom.Vector2
