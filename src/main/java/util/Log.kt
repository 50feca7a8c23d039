/*
 * A thin wrapper that sends debug messages to Android's logcat.
 */
package util

object Log {
    fun debug(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }
}
