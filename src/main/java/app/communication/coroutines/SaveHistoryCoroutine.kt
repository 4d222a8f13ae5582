/*
 * Appends the shown result as one HistoryItem to the end of the shared history, so it becomes the
 * item the screen's speak button reads with lastOrNull.
 */
package app.communication.coroutines

import com.cylerex.master.ui.main.FaceToFaceViewModel
import model.HistoryItem
import repository.TranslationRepositoryProvider

class SaveHistoryCoroutine(
    private val viewModel: FaceToFaceViewModel,
    private val sourceText: String?,
    private val targetText: String?,
    private val resultText: String,
    private val canSpeak: Boolean
) {
    /**
     * Saves the shown result as the latest history item, in targetText, the language it was
     * translated to.
     */
    suspend fun run() {
        TranslationRepositoryProvider.history.add(HistoryItem(resultText, targetText ?: ""))
    }
}
