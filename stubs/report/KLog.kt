// Stand-in for the crash report log: keys are kept and logged with the exception.
package report

import stage.Arena

object KLog {
    private val keys = linkedMapOf<String, Any>()

    fun putFloat(key: String, value: Float) = keys.put(key, value)
    fun putString(key: String, value: String) = keys.put(key, value)
    fun putInt(key: String, value: Int) = keys.put(key, value)

    fun logException(e: Throwable) {
        Arena.current().log("KLog: $e $keys")
        keys.clear()
    }
}
