/*
 * Runs the app once as a launcher rather than a check: it asserts nothing and only prints what is
 * shown.
 */
package com.cylerex.master

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: opens the app under Robolectric as a phone would, with
 * -Dstart.content, -Dstart.source and -Dstart.target passed to StartFaceTranslate when given, and
 * prints what the screen and any open dialog show.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // System.getProperty returns null for each property that is not passed, and those nulls go
        // to AppHost.start unchanged.
        val activity = AppHost.start(
            System.getProperty("start.content"),
            System.getProperty("start.source"),
            System.getProperty("start.target")
        ).get()
        // The 3000 ms wait lets the posted labels and dialogs appear before the text is printed.
        AppHost.idle(3000)
        println("=== screen ===\n" + AppHost.screenText(activity))
    }
}
