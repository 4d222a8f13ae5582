/*
 * Dispatches on an integer mode: 0 shows a result, 1 resets the screen, and any other value does
 * nothing. For a result, it starts a history save on the IO dispatcher in the result view model's
 * scope without waiting for it. It then posts the result text to the view model and switches to
 * the main thread to refresh the result view and the swapped flag. Reset only calls the activity's
 * resetUi on the main thread.
 */
package app.communication.coroutines

import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.lifecycle.viewModelScope
import com.cylerex.master.ui.main.CommunicationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShowResultCoroutine(
    private val mode: Int,
    private val activity: CommunicationActivity,
    private val result: String?,
    private val sourceText: String?,
    private val targetText: String?
) {
    suspend fun run() = when (mode) {
        0 -> {
            // RESULT
            val resultViewModel = activity.resultViewModel
            // A null result is saved to history as an empty string, but the raw nullable value is
            // still posted to resultText below.
            val resultText = result ?: ""
            val viewModel = activity.viewModel
            val canSpeak = activity.viewModel.canSpeak
            // The save is launched, not awaited, so the UI update does not wait for it, and its
            // lifetime follows resultViewModel's scope.
            resultViewModel.viewModelScope.launch(Dispatchers.IO) {
                SaveHistoryCoroutine(
                    viewModel,
                    sourceText,
                    targetText,
                    resultText,
                    canSpeak
                ).run()
            }

            activity.viewModel.resultText.postValue(result)

            withContext(Dispatchers.Main) {
                UpdateResultUiCoroutine(activity).run()
            }
        }

        1 -> {
            // RESET
            withContext(Dispatchers.Main) {
                ResetUiCoroutine(activity).run()
            }
        }

        else -> {
            // UNKNOWN STATUS
        }
    }

    // --------RESULT-------- //
    class UpdateResultUiCoroutine(private val activity: CommunicationActivity) {
        suspend fun run() {
            activity.binding.resultView.isEnabled = true
            activity.showProgress(true)

            activity.updateResultUi(
                true,
                true,
                activity.viewModel.canSpeak,
                activity.viewModel.availabilityFlag.value ?: false
            )

            activity.binding.resultView.movementMethod = ScrollingMovementMethod.getInstance()
            activity.binding.resultView.scrollTo(0, 0)

            // isSwapped becomes true only while listening, when the role is not LISTENER and
            // tvResult is visible; every other case posts false.
            if (activity.viewModel.isListening && activity.role != CommunicationActivity.Role.LISTENER) {
                if (activity.binding.tvResult.visibility == View.VISIBLE) {
                    activity.viewModel.isSwapped.postValue(true)
                } else {
                    activity.viewModel.isSwapped.postValue(false)
                }
            } else {
                activity.viewModel.isSwapped.postValue(false)
            }
        }
    }

    // --------RESET-------- //

    class ResetUiCoroutine(private val activity: CommunicationActivity) {
        suspend fun run() {
            activity.resetUi()
        }
    }
}
