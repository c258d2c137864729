// Stand-in for the chance library's weighted picker, on the arena's random source.
package chance

import stage.Arena

class WeightedPicker<T>(private vararg val items: Pair<Float, T>) {
    /** One item, each as likely as its weight; null when there is none. */
    fun choose(): T? {
        var r = Arena.current().random().nextFloat() * items.sumOf { it.first.toDouble() }.toFloat()
        for ((weight, item) in items) {
            r -= weight
            if (r < 0f) return item
        }
        return items.lastOrNull()?.second
    }
}
