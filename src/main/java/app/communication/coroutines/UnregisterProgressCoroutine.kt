/*
 * Removes the view model's playbackCallback from utterance progress, undoing the registration made
 * by RegisterProgressCoroutine.
 */
package app.communication.coroutines

import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.unregisterUtteranceProgress
import com.cylerex.master.ui.main.FaceToFaceViewModel

class UnregisterProgressCoroutine(private val viewModel: FaceToFaceViewModel) {
    suspend fun run() = HiServiceConnection.unregisterUtteranceProgress(viewModel.playbackCallback)
}
