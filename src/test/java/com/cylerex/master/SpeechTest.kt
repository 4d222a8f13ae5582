/*
 * Drives the communication screen's speech and history features through its view models and
 * binding, against the in-process HiServiceConnection. That connection's translate marks text as
 * "[fr] good morning", and its speak reports onStart and then onDone 60 ms per character later. A
 * language outside its voices gets onError instead. The tests use three shared pieces of state:
 * the saved history, the connection's callback list and its isSpeaking and isConnected flags. The
 * screen must show a result, and its history must be saved, before the speak control has anything
 * to speak.
 */
package com.cylerex.master

import com.cylerex.master.ui.main.CommunicationActivity
import com.cylerex.master.ui.main.FaceToFaceViewModel.FaceToFacePlaybackState
import com.cylerex.master.ui.main.ResultViewModel.ResultPlaybackState
import app.choice.dialog.TextTranslateFragment
import com.hiservice.connect.HiServiceConnection
import model.HistoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.TranslationRepositoryProvider

@RunWith(RobolectricTestRunner::class)
class SpeechTest {
    /**
     * The history list lives for the whole process, so it is cleared before each test. Without
     * this, counts such as 2 and 3 below would include items from earlier tests.
     */
    @Before
    fun clearHistory() {
        TranslationRepositoryProvider.history.clear()
    }

    /**
     * A result is ready only when the result view holds the translator's marked form of the
     * content, for example "[fr] good morning" for target "fr".
     */
    private fun startWithResult(content: String, target: String): CommunicationActivity {
        val activity = AppHost.start(content, "en", target).get()
        AppHost.until { activity.binding.resultView.text.toString() == "[$target] $content" }
        // the history that the speak control reads is saved without the screen waiting for it
        AppHost.until { TranslationRepositoryProvider.history.isNotEmpty() }
        return activity
    }

    @Test
    fun speakControlSpeaksTheResultAndATapWhileSpeakingPauses() {
        val activity = startWithResult("good morning", "fr")
        // The same LiveData object is read throughout, so each wait below sees every later state
        // change.
        val state = activity.viewModel.playbackState
        activity.binding.speak.performClick()
        AppHost.until { state.value == FaceToFacePlaybackState.START }
        // isSpeaking is set before onStart is sent, so START already implies the connection is
        // speaking.
        assertTrue(HiServiceConnection.isSpeaking)
        AppHost.until { state.value == FaceToFacePlaybackState.END }

        // The second click starts the speech again, and a third click made while in START must
        // pause rather than restart.
        activity.binding.speak.performClick()
        AppHost.until { state.value == FaceToFacePlaybackState.START }
        activity.binding.speak.performClick()
        AppHost.until { state.value == FaceToFacePlaybackState.PAUSE }
        // Pausing has to stop the connection, and stop() also removes the pending onDone.
        assertFalse(HiServiceConnection.isSpeaking)
        // A 17-character result such as "[fr] good morning" would end after 17 × 60 = 1020 ms,
        // well inside the 2000 ms waited here. A state that is still PAUSE afterwards therefore
        // shows that no late onDone turned it into END.
        AppHost.idle(2000)
        assertEquals(FaceToFacePlaybackState.PAUSE, state.value)
    }

    @Test
    fun speechIsOffForDisabledLanguagesElseAsTheServiceAnswers() {
        val activity = AppHost.start().get()
        // "zh" is among the connection's voices, yet it is reported unsupported, so it is switched
        // off apart from the service's answer. "ja" has no voice, and "fr" has one.
        assertFalse(activity.viewModel.isLanguageSupported("zh"))
        assertFalse(activity.viewModel.isLanguageSupported("ja"))
        assertTrue(activity.viewModel.isLanguageSupported("fr"))
    }

    @Test
    fun screenRegistersItsCallbacksWhileStartedAndItsViewModelDestroysTheConnection() {
        val controller = AppHost.start()
        val activity = controller.get()
        // Starting the screen alone is enough to connect.
        assertTrue(HiServiceConnection.isConnected)
        assertTrue(HiServiceConnection.callbacks.contains(activity.viewModel.playbackCallback))
        assertTrue(HiServiceConnection.callbacks.contains(activity.resultViewModel.utteranceCallback))
        // Stopping the screen must take both callbacks off the list before the connection itself
        // goes away.
        controller.pause().stop()
        assertFalse(HiServiceConnection.callbacks.contains(activity.viewModel.playbackCallback))
        assertFalse(HiServiceConnection.callbacks.contains(activity.resultViewModel.utteranceCallback))
        // The connection is torn down only once the screen is destroyed, after which its view
        // model is cleared.
        controller.destroy()
        AppHost.until { !HiServiceConnection.isConnected }
    }

    @Test
    fun eachShownResultIsSavedAndTheSpeakControlSpeaksTheLatest() {
        val activity = startWithResult("good morning", "ja")
        // Switching the target to "fr" before sending again makes the second result differ in both
        // text and language from the first.
        activity.viewModel.setTargetLanguage("fr", "Français")
        activity.sendText("good night")
        AppHost.until { TranslationRepositoryProvider.history.size == 2 }
        assertEquals(
            listOf(HistoryItem("[ja] good morning", "ja"), HistoryItem("[fr] good night", "fr")),
            TranslationRepositoryProvider.history
        )
        // a Japanese voice is missing: speaking the first would fail
        activity.binding.speak.performClick()
        // Reaching START proves that the "fr" result was spoken, because speaking "ja" sends
        // onError and never onStart.
        AppHost.until { activity.viewModel.playbackState.value == FaceToFacePlaybackState.START }

        // typed on the "you say" side: saved in the other side's language
        activity.binding.keyboard.performClick()
        AppHost.idle(100)
        val dialog = AppHost.dialog<TextTranslateFragment>(activity)!!
        dialog.binding.inputEditText.setText("hello")
        dialog.binding.translateButton.performClick()
        AppHost.until { TranslationRepositoryProvider.history.size == 3 }
        assertEquals(HistoryItem("[fr] hello", "fr"), TranslationRepositoryProvider.history.last())
        // Typing in the dialog must not change which side the screen treats as speaking.
        assertEquals(CommunicationActivity.Role.SOURCE, activity.role)
    }

    @Test
    fun resultViewModelFollowsPlaybackAndPostsPauseWhenPaused() {
        val activity = startWithResult("hi", "fr")
        val state = activity.resultViewModel.getState()
        // The state stays null until playback first happens, so null is distinct from END.
        assertNull(state.value)
        activity.binding.speak.performClick()
        AppHost.until { state.value == ResultPlaybackState.START }
        AppHost.until { state.value == ResultPlaybackState.END }
        // The speech has already ended, yet a pause is still posted as PAUSE.
        activity.resultViewModel.pausePlayback()
        AppHost.until { state.value == ResultPlaybackState.PAUSE }
    }
}
