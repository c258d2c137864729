// Stand-in for the landscape engine's age meter: a level, high from 0.7.
package health

class AgeMeter(private var level: Float) {
    fun getLevel() = level

    fun setLevel(value: Float) {
        level = value
    }

    fun isHigh() = level >= 0.7f
}
