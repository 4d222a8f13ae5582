/*
 * Robolectric tests of language choice, covering the first start, picking languages and the next
 * start. Each test starts from empty preferences and the en-US device locale, so the first
 * languages are en and fr from a six-code list that begins en, fr, de, es. Screens are started
 * with AppHost, which waits on the looper for labels, dialogs and stored preferences.
 */
package com.cylerex.master

import android.content.Context
import android.preference.PreferenceManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.choice.adapter.LanguageAdapter
import app.choice.dialog.ChoiceLanguageFragment
import app.choice.dialog.ChoiceLanguageListFragment
import app.startup.AppStartupHelper
import com.cylerex.datareport.report.DataAnalysisHelper
import com.cylerex.master.ui.main.CommunicationActivity
import com.device.tracking.EventLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageChoiceTest {
    /**
     * These are getters, so each test reads the application and preferences that Robolectric made
     * for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * The reporting helpers keep their records in shared lists, so every test clears them first.
     */
    @Before
    fun clearReports() {
        DataAnalysisHelper.events.clear()
        EventLogger.logs.clear()
    }

    private fun startScreen(): CommunicationActivity {
        val activity = AppHost.start().get()
        // Waiting for the target label lets the stored languages load before the test reads them.
        AppHost.until { activity.binding.tvTargetLanguage.text.isNotEmpty() }
        return activity
    }

    private fun labels(activity: CommunicationActivity) =
        activity.binding.tvSourceLanguage.text.toString() to activity.binding.tvTargetLanguage.text.toString()

    /** Opens the list of one side from the language dialog and waits for its rows. */
    private fun openList(activity: CommunicationActivity, viewId: Int): RecyclerView {
        // On a first start the choice dialog is already open; otherwise, chooseLanguage opens it.
        val choice = AppHost.dialog<ChoiceLanguageFragment>(activity) ?: run {
            activity.binding.chooseLanguage.performClick()
            AppHost.idle(100)
            AppHost.dialog<ChoiceLanguageFragment>(activity)!!
        }
        choice.binding.root.findViewById<View>(viewId).performClick()
        // Six checks, one per language, mean the list dialog has its data.
        AppHost.until { AppHost.dialog<ChoiceLanguageListFragment>(activity)?.viewModel?.langCheck?.size() == 6 }
        val list = AppHost.dialog<ChoiceLanguageListFragment>(activity)!!.binding.languageList
        // Row 3 is the furthest row the tests tap, so it must be laid out.
        AppHost.until { list.findViewHolderForAdapterPosition(3) != null }
        return list
    }

    private fun row(list: RecyclerView, position: Int) =
        (list.findViewHolderForAdapterPosition(position) as LanguageAdapter.BindingViewHolder).bind

    /** Positions of the checked rows among those laid out. */
    private fun checkedRows(list: RecyclerView) =
        (0 until 6).filter { list.findViewHolderForAdapterPosition(it) != null && row(list, it).checkBox.isChecked }

    @Test
    fun startUpStoresFirstLanguagesReportsFirstOpenAndShowsTheirNames() {
        // With no stored tags and an en-US device locale, the source is en and the target is the
        // first other code, fr.
        val activity = startScreen()
        AppHost.until { prefs.contains("targetLocaleKey") }
        assertEquals("en", prefs.getString("sourceLocaleKey", null))
        assertEquals("fr", prefs.getString("targetLocaleKey", null))
        assertTrue(DataAnalysisHelper.events.any { it.first == "FA_first_open" })
        assertEquals("English" to "Français", labels(activity))
    }

    @Test
    fun firstOpenDialogStaysOnOutsideTouchAndStartUsingEndsFirstOpen() {
        val first = AppHost.start()
        val choice = AppHost.dialog<ChoiceLanguageFragment>(first.get())!!
        AppHost.until { choice.binding.tvHeSayLanguage.text.isNotEmpty() }
        assertEquals("English", choice.binding.tvYouSayLanguage.text.toString())
        assertEquals("Français", choice.binding.tvHeSayLanguage.text.toString())
        assertFalse(shadowOf(choice.dialog).isCancelableOnTouchOutside)

        // Tapping start using closes the dialog and stores false for is_first_open, so the next
        // start skips the dialog.
        choice.binding.tvStartUsing.performClick()
        AppHost.idle(100)
        assertNull(AppHost.dialog<ChoiceLanguageFragment>(first.get()))
        assertFalse(app.getSharedPreferences("com.cylerex.master", Context.MODE_PRIVATE).getBoolean("is_first_open", true))

        first.pause().stop().destroy()
        val next = startScreen()
        assertNull(AppHost.dialog<ChoiceLanguageFragment>(next))
        // The screen opens the dialog again to change the languages.
        next.binding.chooseLanguage.performClick()
        AppHost.idle(100)
        assertTrue(AppHost.dialog<ChoiceLanguageFragment>(next) != null)
    }

    @Test
    fun pickingALanguageSetsItsSideAndIsReadBackAtTheNextStart() {
        // Night mode only changes the resources, and the screen must not mark itself busy because
        // of it.
        RuntimeEnvironment.setQualifiers("+night")
        val first = AppHost.start()
        val activity = first.get()
        AppHost.until { labels(activity).second.isNotEmpty() }

        var list = openList(activity, R.id.tv_he_say_language)
        val listDialog = AppHost.dialog<ChoiceLanguageListFragment>(activity)!!
        assertEquals("He says", listDialog.binding.roleTitle.text.toString())
        // night mode is no work: the screen is not busy
        assertNotEquals(true, activity.viewModel.isBusy.value)
        // Row 1 is fr, the current target.
        assertEquals(listOf(1), checkedRows(list))
        // tapping the checked row again leaves it checked
        row(list, 1).checkBox.performClick()
        assertEquals(listOf(1), checkedRows(list))

        // Row 2 is de, and tapping the row, not only the check box, selects it.
        row(list, 2).root.performClick()
        // the list waits 600 ms before it closes
        AppHost.idle(300)
        assertTrue(listDialog.dialog!!.isShowing)
        AppHost.until { checkedRows(list) == listOf(2) }
        AppHost.until { listDialog.dialog?.isShowing != true }
        AppHost.until { prefs.getString("targetLocaleKey", null) == "de" }
        assertEquals(Locale.forLanguageTag("de"), activity.viewModel.targetLocale.value)
        assertEquals("English" to "Deutsch", labels(activity))
        assertEquals("Deutsch", AppHost.dialog<ChoiceLanguageFragment>(activity)!!.binding.tvHeSayLanguage.text.toString())
        // The tracking log carries the new target as lan2.
        AppHost.until { EventLogger.logs.any { it.bundle.getString("lan2") == "de" } }
        // Type 2 marks the "he says" side, and type 1 below marks the "you say" side.
        assertEquals(mapOf("type" to "2"), DataAnalysisHelper.events.last { it.first == "FA_lan_click_success" }.second)

        list = openList(activity, R.id.tv_you_say_language)
        assertEquals("You say", AppHost.dialog<ChoiceLanguageListFragment>(activity)!!.binding.roleTitle.text.toString())
        // Row 3 is es, chosen for the source.
        row(list, 3).root.performClick()
        AppHost.until { prefs.getString("sourceLocaleKey", null) == "es" }
        assertEquals(mapOf("type" to "1"), DataAnalysisHelper.events.last { it.first == "FA_lan_click_success" }.second)

        first.pause().stop().destroy()
        val next = startScreen()
        // The next start reads both stored tags back, and the target list checks de at row 2.
        assertEquals("Español" to "Deutsch", labels(next))
        assertEquals(listOf(2), checkedRows(openList(next, R.id.tv_he_say_language)))
    }

    @Test
    fun storedLocalesFallBackToTheDeviceLanguageAndTheFirstOtherOne() {
        // Germany's language, de, is in the list and becomes the source, so the target is the
        // first other code, en.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("de", AppStartupHelper.readSourceLocale(app).language)
            assertEquals("en", AppStartupHelper.readTargetLocale(app).language)
            // Korean is not in the list, so the source falls back to the first code, en, and the
            // target to fr.
            Locale.setDefault(Locale("ko"))
            assertEquals("en", AppStartupHelper.readSourceLocale(app).language)
            assertEquals("fr", AppStartupHelper.readTargetLocale(app).language)
            // A stored tag is used as it is, even one outside the list, and the first code other
            // than ja is en.
            AppStartupHelper.saveSourceLocale(app, "ja")
            assertEquals("ja", AppStartupHelper.readSourceLocale(app).language)
            assertEquals("en", AppStartupHelper.readTargetLocale(app).language)
        } finally {
            // Restores the default locale so later tests see en-US again.
            Locale.setDefault(Locale.US)
        }
    }
}
