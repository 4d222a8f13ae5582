/*
 * Registers the view model's playbackCallback for utterance progress on HiServiceConnection;
 * UnregisterProgressCoroutine removes that same callback.
 */
package app.communication.coroutines

import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.registerUtteranceProgress
import com.cylerex.master.ui.main.FaceToFaceViewModel

class RegisterProgressCoroutine(private val viewModel: FaceToFaceViewModel) {
    suspend fun run() = HiServiceConnection.registerUtteranceProgress(viewModel.playbackCallback)
}
