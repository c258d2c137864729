// Stand-in for the landscape engine's event bus, script triggers, placements and actor scripts.
package landscape

import stage.Arena

typealias ActorScript = script.Script

/** One bus for every name it goes by; a sticky event stays until it is cleared. */
class EventBus {
    interface Listener {
        fun onEvent(e: Any?)
    }

    class Event(val name: String, val source: Any?, val sticky: Boolean = false)

    val sticky = mutableMapOf<String, Event>()
    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        listeners += listener
    }

    fun removeListener(listener: Listener) {
        listeners -= listener
    }

    fun dispatch(event: Event) {
        if (event.sticky) sticky[event.name] = event
        Arena.current().log("event " + event.name + if (event.sticky) " (sticky)" else "")
        listeners.toList().forEach { it.onEvent(event) }
    }

    fun clear(name: String) {
        if (sticky.remove(name) != null) Arena.current().log("event $name cleared")
    }
}

/** Offers its script at a landmark while it is available. */
abstract class ScriptTrigger {
    var landmark = 0
        private set

    fun setLandmarkId(id: Int) {
        landmark = id
    }

    fun setExclusive(value: Boolean) {}
    fun setWeight(value: Float) {}
    fun setPriority(value: Int) {}
    abstract val landscapeView: script.Script
    open fun isAvailable() = true
}
