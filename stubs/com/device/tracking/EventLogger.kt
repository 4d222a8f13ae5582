// Stand-in for the device's event logger, which only some devices have and which TrackingLogger
// reaches by reflection (static log(long, String, int, Bundle)): it keeps each logged event in logs.
package com.device.tracking

import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

object EventLogger {
    class Entry(val id: Long, val key: String, val level: Int, val bundle: Bundle)

    val logs: MutableList<Entry> = CopyOnWriteArrayList()

    @JvmStatic
    fun log(id: Long, key: String, level: Int, bundle: Bundle) {
        logs.add(Entry(id, key, level, bundle))
    }
}
