/*
 * Checks that a plain start shows the main screen's labels with the language-choice dialog open
 * over them. It compares the full text that AppHost.screenText gives for both, in order.
 */
package com.cylerex.master

import app.choice.dialog.ChoiceLanguageFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStartShowsTheMainScreenAndTheFirstOpenDialog() {
        val activity = AppHost.start().get()
        // Both the target label and the dialog's "He says" label must be filled before comparing,
        // because they are filled after the screen appears.
        AppHost.until {
            activity.binding.tvTargetLanguage.text.isNotEmpty() &&
                AppHost.dialog<ChoiceLanguageFragment>(activity)?.binding?.tvHeSayLanguage?.text?.isNotEmpty() == true
        }
        assertEquals(
            "English\nFrançais\nLanguages\nType\n" +
                "--- ChoiceLanguageFragment ---\nYou say\nEnglish\nHe says\nFrançais\nStart using",
            AppHost.screenText(activity)
        )
    }
}
