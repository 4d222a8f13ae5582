/*
 * Checks whether a language code appears in the screen's language list. For example, "de" is found
 * when the list holds a "de" entry, and any other code gives false.
 */
package app.communication.coroutines

import com.cylerex.master.ui.main.CommunicationActivity

class LanguageExistsCheck(
    private val activity: CommunicationActivity,
    private val languageCode: String
) {
    /**
     * True when some language entry's code equals languageCode; any exception is printed and gives
     * false.
     */
    suspend fun run(): Boolean = try {
        activity.viewModel.languages.findLast { it.languageCode == languageCode } != null
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
