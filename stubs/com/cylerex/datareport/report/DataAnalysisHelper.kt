// Stand-in for com.cylerex.datareport.report.DataAnalysisHelper (the analytics SDK, not served by
// any registry here): it sends nothing, it logs each event to logcat and keeps it in events.
package com.cylerex.datareport.report

import android.content.Context
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

object DataAnalysisHelper {
    /** Each event reported in this process: its name and its parameters. */
    val events: MutableList<Pair<String, Map<String, String>>> = CopyOnWriteArrayList()
    private var debug = false

    fun setDebug(flag: Boolean) {
        debug = flag
    }

    fun logEvent(ctx: Context, name: String) = logEvent(ctx, name, emptyMap())

    fun logEvent(ctx: Context, name: String, map: Map<String, String>) {
        events.add(name to map)
        Log.i("DataAnalysisHelper", "$name $map")
    }
}
