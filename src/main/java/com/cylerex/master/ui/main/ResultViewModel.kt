/*
 * Tracks text-to-speech playback state for a result screen. A binder callback posts START and END,
 * and pausePlayback pauses playback through ReportHelper on an IO coroutine and then posts PAUSE.
 * Observers read all of these through getState. historyItem and isPlaying are plain mutable fields
 * set by callers.
 */
package com.cylerex.master.ui.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.hiservice.aidl.UtteranceProgressCallback
import com.cylerex.translate.framework.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.HistoryItem
import report.ReportHelper
import repository.TranslationRepositoryProvider

class ResultViewModel(
    repository: TranslationRepositoryProvider,
    private val ctx: Application
) : BaseViewModel() {

    var historyItem: HistoryItem? = null
    var isPlaying = false
    private val state = MutableLiveData<ResultPlaybackState>()
    fun getState(): MutableLiveData<ResultPlaybackState> = state

    /**
     * Called through the binder off the main thread, so it uses postValue. onError leaves the
     * state unchanged.
     */
    val utteranceCallback = object : UtteranceProgressCallback.Stub() {
        override fun onStart(utteranceId: String?) {
            state.postValue(ResultPlaybackState.START)
        }

        override fun onDone(utteranceId: String?) {
            state.postValue(ResultPlaybackState.END)
        }

        override fun onError(utteranceId: String?) {
        }
    }

    enum class ResultPlaybackState(code: Int) {
        START(0),
        PAUSE(1),
        END(2)
    }

    fun pausePlayback() {
        viewModelScope.launch(Dispatchers.IO) {
            ReportHelper.instance.pause()
            state.postValue(ResultPlaybackState.PAUSE)
        }
    }

    companion object
}
