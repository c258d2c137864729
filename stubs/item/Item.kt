// Stand-in for the landscape engine's item tasks: take out, hold, put away and the turn.
package item

import task.AnimationTask

typealias TurnTask = village.TurnTask

object ItemTasks {
    class TakeOut : AnimationTask("item/take_out")
    class Hold : AnimationTask("item/hold")
}

class PutAwayTask : AnimationTask("item/put_away") {
    private var evasive = true

    fun setEvasive(value: Boolean) {
        evasive = value
    }

    override fun onStart() = getScript().log("put away" + if (evasive) ", evasive" else ", not evasive")
}
