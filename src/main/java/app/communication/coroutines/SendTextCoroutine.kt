/*
 * Forwards the captured text to the activity's sendText from suspend code.
 */
package app.communication.coroutines

import com.cylerex.master.ui.main.CommunicationActivity

class SendTextCoroutine(
    private val activity: CommunicationActivity,
    private val text: String
) {
    suspend fun run() = activity.sendText(text)
}
