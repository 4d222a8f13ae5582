package app.communication.coroutines

import com.cylerex.master.ui.main.FaceToFaceViewModel
import model.HistoryItem
import report.ReportHelper
import java.util.Locale

class SpeakHistoryCoroutine(
    private val viewModel: FaceToFaceViewModel,
    private val history: HistoryItem
) {
    suspend fun run() {
        val reportHelper = ReportHelper.instance
        // Pauses playback while the helper is speaking, otherwise hands it the history text and language
        if (reportHelper.isSpeaking()) {
            viewModel.pausePlayback()
        } else {
            // Only the language subtag is passed; for example, "en-US" gives "en".
            val lang = Locale.forLanguageTag(history.languageTag).language
            reportHelper.report(history.text, lang)
        }
    }
}
