package app.communication.coroutines

import com.cylerex.master.ui.main.CommunicationActivity

class HistoryExistsCheck(
    private val activity: CommunicationActivity,
    private val text: String
) {
    /**
     * True when some language entry's code equals text; any exception is printed and gives false.
     */
    suspend fun run(): Boolean = try {
        activity.viewModel.languages.findLast { it.languageCode == text } != null
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
