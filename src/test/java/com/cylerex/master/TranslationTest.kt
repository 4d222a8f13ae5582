/*
 * Checks how text gets from input to the result views. This covers start-up arguments, typed input
 * from either side of the keyboard dialog, blank input, no network, and a failed result.
 * HiServiceConnection translates by marking the text with the target language, so "[en] bonjour"
 * shows both the direction and the text that was translated. The dialog keeps one draft per side,
 * and the side typed on decides both the translation's direction and the screen's role.
 */
package com.cylerex.master

import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.util.TypedValue
import android.view.View
import app.choice.dialog.TextTranslateFragment
import com.cylerex.datareport.report.DataAnalysisHelper
import com.cylerex.master.ui.main.CommunicationActivity
import event.LiveDataResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TranslationTest {
    private fun result(activity: CommunicationActivity) = activity.binding.resultView.text.toString()

    /**
     * The dialog is opened only after the target label is filled, so its language labels are
     * already set.
     */
    private fun openKeyboard(activity: CommunicationActivity): TextTranslateFragment {
        AppHost.until { activity.binding.tvTargetLanguage.text.isNotEmpty() }
        activity.binding.keyboard.performClick()
        AppHost.idle(100)
        return AppHost.dialog<TextTranslateFragment>(activity)!!
    }

    @Test
    fun startWithInputTakesListedCodesAndTranslatesTheContent() {
        ShadowSystemProperties.override("ro.tranos.type", "hios")
        // "xx" is not a listed code, so the source stays English while the listed "es" is used.
        // The result then reads "[es] good morning", and the label reads Español.
        val activity = AppHost.start("good morning", "xx", "es").get()
        AppHost.until { result(activity) == "[es] good morning" }
        // the labels are posted apart from the translation
        AppHost.until { activity.binding.tvTargetLanguage.text.toString() == "Español" }
        assertEquals("English", activity.binding.tvSourceLanguage.text.toString())
        // tvResult shows the untranslated input, whereas resultView shows the translation.
        assertEquals("good morning", activity.binding.tvResult.text.toString())
        // The theme's accent must resolve to the "he says" background color.
        val accent = TypedValue().also { activity.theme.resolveAttribute(android.R.attr.colorAccent, it, true) }
        assertEquals(activity.getColor(R.color.choice_language_he_say_bg), accent.data)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // The font scale must stay at 1.0 for the screen.
        assertEquals(1.0f, activity.resources.configuration.fontScale)
    }

    @Test
    fun typedTextIsTranslatedFromItsSideAndEachSideKeepsItsDraft() {
        // Night mode makes the dialog's title take the night variant of its color.
        RuntimeEnvironment.setQualifiers("+night")
        val activity = AppHost.start().get()
        val dialog = openKeyboard(activity)
        AppHost.idle(100)
        assertEquals(activity.getColor(R.color.text_translate_top_xos), dialog.binding.topTitle.currentTextColor)
        // This passes when the value is null or false, so only a busy flag set to true fails.
        assertNotEquals(true, activity.viewModel.isBusy.value)
        val input = dialog.binding.inputEditText
        assertEquals("English", dialog.binding.sourceLanguageLabel.text.toString())
        assertEquals("Français", dialog.binding.targetLanguageLabel.text.toString())
        assertEquals("Translate", dialog.binding.translateButton.text.toString())
        assertEquals("Enter text", input.hint.toString())

        input.setText("hello")
        // Switching to the target side clears the field and puts the dialog's texts in French,
        // while "hello" is kept as the source side's draft.
        dialog.binding.targetLanguageLabel.performClick()
        assertEquals("", input.text.toString())
        assertEquals("Traduire", dialog.binding.translateButton.text.toString())
        assertEquals("Saisissez du texte", input.hint.toString())
        input.setText("bonjour")
        // Each switch brings back that side's draft, so "hello" and then "bonjour" return.
        dialog.binding.sourceLanguageLabel.performClick()
        assertEquals("hello", input.text.toString())
        dialog.binding.targetLanguageLabel.performClick()
        assertEquals("bonjour", input.text.toString())

        // Translating from the French side goes to English, which gives "[en] bonjour". The dialog
        // then closes, and the screen's role becomes LISTENER.
        dialog.binding.translateButton.performClick()
        AppHost.until { result(activity) == "[en] bonjour" }
        assertNull(AppHost.dialog<TextTranslateFragment>(activity))
        assertEquals("bonjour", activity.binding.tvResult.text.toString())
        assertEquals("English", activity.binding.tvSourceLanguage.text.toString())
        assertEquals(CommunicationActivity.Role.LISTENER, activity.role)
        // The screen's own text goes the way of the side that spoke last.
        activity.sendText("thanks")
        AppHost.until { result(activity) == "[en] thanks" }
    }

    @Test
    fun blankInputOnlyClearsTheFieldAndNoNetworkKeepsTheText() {
        val activity = AppHost.start().get()
        val dialog = openKeyboard(activity)
        // Input of only spaces counts as blank: the field is emptied, nothing is translated and
        // the dialog stays open.
        dialog.binding.inputEditText.setText("   ")
        dialog.binding.translateButton.performClick()
        AppHost.idle(300)
        assertEquals("", dialog.binding.inputEditText.text.toString())
        assertTrue(dialog.dialog!!.isShowing)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        dialog.binding.inputEditText.setText("hello")
        dialog.binding.translateButton.performClick()
        AppHost.idle(300)
        assertEquals(activity.getString(R.string.main_net_error), ShadowToast.getTextOfLatestToast())
        // The stub records every event in order, so the failure must be the latest event reported.
        assertEquals("FA_keyboard_input_fail", DataAnalysisHelper.events.last().first)
        assertTrue(dialog.dialog!!.isShowing)
        // The typed text survives the failure, so it can be sent again once a network is back.
        assertEquals("hello", dialog.binding.inputEditText.text.toString())
        assertEquals("", result(activity))
    }

    @Test
    fun eachResultShowsFromTheTopWithSpeechWhereSupportedAndAFailureResets() {
        val activity = AppHost.start("good morning", "en", "ja").get()
        AppHost.until { result(activity) == "[ja] good morning" }
        assertEquals(View.VISIBLE, activity.binding.resultView.visibility)
        // "ja" has no voice, so the speak control stays hidden even though a result is shown.
        assertEquals(View.GONE, activity.binding.speak.visibility)

        // Scrolling down first makes the reset to 0 observable when the next result arrives.
        activity.binding.resultView.scrollTo(0, 40)
        activity.viewModel.setTargetLanguage("fr", "Français")
        activity.sendText("good night")
        AppHost.until { result(activity) == "[fr] good night" }
        assertEquals(0, activity.binding.resultView.scrollY)
        assertEquals(View.VISIBLE, activity.binding.speak.visibility)

        // A failure is posted straight to the result LiveData, which bypasses the connection. All
        // three views must then clear or hide.
        activity.viewModel.resultLiveData.value = LiveDataResult(Result.failure(IllegalStateException()))
        AppHost.until { result(activity).isEmpty() }
        assertEquals(View.GONE, activity.binding.resultView.visibility)
        assertEquals(View.GONE, activity.binding.tvResult.visibility)
        assertEquals(View.GONE, activity.binding.speak.visibility)
    }
}
