// Stand-in for the landscape engine's village names: the character script is the character scene, and the village effect.
package village

typealias CharacterScript = character.CharacterScene

class VillageEffect {
    private var looped = false

    fun setLooped(value: Boolean) {
        looped = value
    }

    override fun toString() = "village effect" + if (looped) " (looped)" else ""
}
