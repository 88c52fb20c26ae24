/*
 * Passes verbose and error messages, with their tag, to Android's Log.
 */
package io.ralbetia.managers.log

import android.util.Log

object Logger {

    fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
