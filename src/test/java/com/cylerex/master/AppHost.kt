/*
 * Drives app starts in Robolectric tests. start resets process state, creates the content
 * provider, and then builds and sets up CommunicationActivity from a launcher intent or a
 * StartFaceTranslate intent. idle and until advance the main looper in small steps, so that both
 * posted work and real background threads make progress. dialog and screenText let tests find what
 * is shown.
 */
package com.cylerex.master

import android.app.Activity
import android.content.pm.ProviderInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cylerex.master.ui.main.CommunicationActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The phone's part of a start, under Robolectric: what the system and the launcher do. */
object AppHost {
    /**
     * Creates the manifest's provider, as the system does before any screen, then opens the launcher
     * activity, or, given any input, StartFaceTranslate's screen from another app's activity.
     */
    fun start(content: String? = null, source: String? = null, target: String? = null): ActivityController<CommunicationActivity> {
        val app = RuntimeEnvironment.getApplication()
        // A new process starts without lifecycle's factory singleton, which holds the Application
        // of the test that made it: Robolectric keeps static state from test to test.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        // In the app's own process the system gives the provider the Application as its context.
        MoLContentProvider().attachInfo(app, ProviderInfo().apply {
            authority = "com.cylerex.master.MoLContentProvider"
            name = MoLContentProvider::class.java.name
        })
        val intent = if (content == null && source == null && target == null) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
        } else {
            // Robolectric records the started intent instead of launching it, so
            // nextStartedActivity yields the intent that StartFaceTranslate built.
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            StartFaceTranslate.startFaceTranslate(caller, content, source, target)
            shadowOf(caller).nextStartedActivity
        }
        // setup drives create, start, postCreate, resume and visible, and the returned controller
        // lets tests pause, stop and destroy the activity.
        return Robolectric.buildActivity(CommunicationActivity::class.java, intent).setup()
    }

    /** Lets millis of clock time pass on the main thread, giving background work time to run. */
    fun idle(millis: Long = 1000) {
        // Each step sleeps 2 ms of real time and advances the looper by 10 ms. For example,
        // idle(1000) runs 100 steps, and any value under 10 runs none.
        repeat((millis / 10).toInt()) {
            Thread.sleep(2)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /** Runs the main thread until condition holds; fails after about ten seconds. */
    fun until(condition: () -> Boolean) {
        // The deadline is measured in wall-clock time, independent of the looper's clock.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            idle(10)
        }
    }

    /** The shown dialog of class T, or null. */
    inline fun <reified T : DialogFragment> dialog(activity: FragmentActivity): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.dialog?.isShowing == true }

    /** The texts that the screen and each open dialog show, one a line (an empty field's hint in brackets). */
    fun screenText(activity: FragmentActivity): String {
        val lines = ArrayList<String>()
        fun walk(v: View) {
            // A hidden view's whole subtree is skipped, whether the view is INVISIBLE or GONE.
            if (v.visibility != View.VISIBLE) return
            // EditText is checked first because it is also a TextView; an EditText that has text
            // falls through to the TextView branch.
            if (v is EditText && v.text.isEmpty()) lines += "[${v.hint ?: ""}]"
            else if (v is TextView && v.text.isNotBlank()) lines += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        // Dialogs have their own windows outside the activity's decor view, so each showing dialog
        // is walked after a header line.
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .filter { it.dialog?.isShowing == true }
            .forEach {
                lines += "--- ${it.javaClass.simpleName} ---"
                walk(it.dialog!!.window!!.decorView)
            }
        return lines.joinToString("\n")
    }
}
