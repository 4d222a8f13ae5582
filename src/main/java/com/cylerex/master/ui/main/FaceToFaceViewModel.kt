/*
 * Holds the language and playback state for a face-to-face translation screen and exposes it to
 * the UI as LiveData. On creation, the saved source and target locales are loaded on an IO
 * coroutine, and their display labels are resolved from the loaded language list. Setting either
 * language updates its LiveData at once, saves the choice, and then logs a tracking event with
 * both languages. translate picks a direction from sourceRole, decides whether speech playback is
 * allowed for one side, and passes the text to ReportHelper. The binder callback and pausePlayback
 * feed START, PAUSE and END into playbackState, and onCleared tears down the service connection
 * outside the ViewModel's scope.
 */
package com.cylerex.master.ui.main

import android.app.Application
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.hiservice.aidl.UtteranceProgressCallback
import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.isLanguageAvailable
import com.cylerex.master.translate.CompleteTextResult
import com.cylerex.master.ui.main.CommunicationActivity.Role as CommunicationRole
import app.communication.coroutines.DestroyConnectionCoroutine
import app.communication.coroutines.LanguageListLoader
import app.config.ConfigHolder
import event.LiveDataResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.startup.AppStartupHelper
import report.ReportHelper
import tracking.TrackingLogger
import java.util.Locale

class FaceToFaceViewModel(
    private val ctx: Application
) : AndroidViewModel(ctx) {
    var isBusy: MutableLiveData<Boolean> = MutableLiveData()

    companion object {
        var instanceCounter = 0
    }

    val sourceLocale: MutableLiveData<Locale> by lazy { MutableLiveData<Locale>() }

    val targetLocale: MutableLiveData<Locale> by lazy { MutableLiveData<Locale>() }

    /**
     * Loaded once during construction; updateLanguageLabels matches its entries by languageCode to
     * get display names.
     */
    var languages = LanguageListLoader.loadLanguages(ctx)
    val availabilityFlag: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    var isRecognizing = false
    var canSpeak = false
    var isListening = false
    var isTranslating = false
    var isPaused = false
    var isTargetInput = false
    var inputLanguageTag = ""

    val sourceText = MutableLiveData<String>()
    val targetText = MutableLiveData<String>()
    val sourceLanguageLabel = MutableLiveData<String>()
    val targetLanguageLabel = MutableLiveData<String>()
    val sourceEnabled = MutableLiveData<Boolean>()
    val targetEnabled = MutableLiveData<Boolean>()
    val playbackState = MutableLiveData<FaceToFacePlaybackState>()
    val resultLiveData = MutableLiveData<LiveDataResult<Result<CompleteTextResult>>>()
    val nightMode = MutableLiveData<Boolean>()

    /**
     * Only setDirection can change this from outside, which keeps every write going through one
     * method.
     */
    var direction = LanguageRole.SOURCE
        private set
    fun setDirection(t: LanguageRole) {
        direction = t
    }

    enum class LanguageRole(val value: Int) {
        SOURCE(1),
        TARGET(2)
    }

    enum class FaceToFacePlaybackState(code: Int) {
        START(0),
        PAUSE(1),
        END(2)
    }

    var langCheck = SparseArray<Boolean>()
    var sourceRole = CommunicationRole.SOURCE
    var targetRole = CommunicationRole.SOURCE
    var languageTag = ""
    var resultText = MutableLiveData<String>()
    var isSwapped = MutableLiveData(false)
    var lastText = ""

    /**
     * Both locales are read off the main thread and published with postValue, because setValue is
     * only allowed on the main thread. The raw language codes are passed on directly, so the
     * labels do not depend on the posted values having arrived yet.
     */
    fun loadSystemLocales() {
        viewModelScope.launch(Dispatchers.IO) {
            val source = AppStartupHelper.readSourceLocale(ctx)
            val target = AppStartupHelper.readTargetLocale(ctx)
            sourceLocale.postValue(source)
            targetLocale.postValue(target)
            updateLanguageLabels(source.language, target.language)
        }
    }

    /**
     * A null argument falls back to the locale currently held in LiveData, read before the
     * coroutine starts. lastOrNull means the last matching entry wins when codes repeat, and an
     * unmatched code yields an empty label. For example, with two entries for "en", the second
     * entry's displayName is shown.
     */
    fun updateLanguageLabels(sourceLanguage: String?, targetLanguage: String?) {
        val finalSourceTag = sourceLanguage ?: sourceLocale.value?.language
        val finalTargetTag = targetLanguage ?: targetLocale.value?.language

        viewModelScope.launch(Dispatchers.IO) {
            val sourceLabel = languages.lastOrNull { it.languageCode == finalSourceTag }?.displayName ?: ""
            val targetLabel = languages.lastOrNull { it.languageCode == finalTargetTag }?.displayName ?: ""
            sourceLanguageLabel.postValue(sourceLabel)
            targetLanguageLabel.postValue(targetLabel)
        }
    }

    /**
     * The locale is set synchronously, so callers must be on the main thread. Labels are refreshed
     * only when displayName is null. That refresh passes nulls, so it uses the LiveData values,
     * including the one just set. The logged target comes from saved storage, not from LiveData.
     */
    fun setSourceLanguage(languageTag: String, displayName: String?) {
        sourceLocale.setValue(Locale.forLanguageTag(languageTag))
        viewModelScope.launch(Dispatchers.IO) {
            AppStartupHelper.saveSourceLocale(ctx, languageTag)
            if (displayName == null)
                updateLanguageLabels(null, null)

            val targetLocale = AppStartupHelper.readTargetLocale(ctx)
            logEvent(languageTag, targetLocale.language)
        }
    }

    /**
     * The tag is stored under "targetLocaleKey" with apply, which writes asynchronously. As with
     * the source, labels refresh only when no displayName is given, and the logged source is read
     * back from storage.
     */
    fun setTargetLanguage(languageTag: String, displayName: String?) {
        targetLocale.setValue(Locale.forLanguageTag(languageTag))
        viewModelScope.launch(Dispatchers.IO) {
            val editor = PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext).edit()
            editor.putString("targetLocaleKey", languageTag)
            editor.apply()
            if (displayName == null)
                updateLanguageLabels(null, null)

            val sourceLocale = AppStartupHelper.readSourceLocale(ctx)
            logEvent(sourceLocale.language, languageTag)
        }
    }

    /**
     * These callbacks come in through the binder rather than on the main thread, so they use
     * postValue. onError posts nothing, so playbackState keeps its last value.
     */
    val playbackCallback = object : UtteranceProgressCallback.Stub() {
        override fun onStart(utteranceId: String?) {
            playbackState.postValue(FaceToFacePlaybackState.START)
        }

        override fun onDone(utteranceId: String?) {
            playbackState.postValue(FaceToFacePlaybackState.END)
        }

        override fun onError(utteranceId: String?) {
        }
    }

    /**
     * PAUSE is posted only after ReportHelper.pause() returns on the IO thread.
     */
    fun pausePlayback() {
        viewModelScope.launch(Dispatchers.IO) {
            ReportHelper.instance.pause()
            playbackState.postValue(FaceToFacePlaybackState.PAUSE)
        }
    }

    /**
     * A missing locale becomes an empty code. Example: with source "en", target "fr" and
     * sourceRole SOURCE, from becomes "fr" and to becomes "en". canSpeak is then checked for "fr",
     * and ReportHelper receives ("en", "fr") in that order.
     */
    fun translate(txt: String): LiveData<Result<CompleteTextResult>> {
        isTranslating = true
        var from = sourceLocale.value?.language ?: ""
        var to = targetLocale.value?.language ?: ""

        // When the source side speaks, the text goes from source to target; otherwise the other way round
        if (sourceRole == CommunicationRole.SOURCE) {
            val temp = from
            from = to
            to = temp
        }

        canSpeak = isLanguageSupported(from)
        return ReportHelper.instance.translate(txt, to, from)
    }

    /**
     * These three values are passed as arguments to the reflective log call, and logEventId also
     * decides whether tracking is on.
     */
    private val logKey = "mol"
    private val logLevel = 1
    private val logEventId = 256660000009L

    /**
     * Initializers run in textual order, so languages and the LiveData holders above already exist
     * when this load starts.
     */
    init {
        loadSystemLocales()
    }

    /**
     * Returns without building a bundle when tracking is disabled for logEventId.
     */
    fun logEvent(language1: String?, language2: String?) {
        val isTracking: Boolean =
            TrackingLogger.isEnabled(logEventId)
        if (!isTracking) {
            return
        }
        val bundle = Bundle()
        bundle.putString("act", "face")
        bundle.putString("lan1", language1)
        bundle.putString("lan2", language2)

        // The logger class is optional, so its static log method is called by reflection
        try {
            // A null loggerClass or a missing method makes this a no-op. invoke with a null
            // receiver means a static method is called. Long and Int map to primitive long and int
            // here, so the lookup matches a log(long, String, int, Bundle) signature, and any
            // exception from the lookup or the call is swallowed.
            TrackingLogger.loggerClass?.getDeclaredMethod(
                "log",
                Long::class.java,
                String::class.java,
                Int::class.java,
                Bundle::class.java
            )
                ?.invoke(null, logEventId, logKey, logLevel, bundle)
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * The teardown coroutine is launched on GlobalScope, so it is not cancelled along with this
     * ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled here.
        GlobalScope.launch(Dispatchers.IO) { DestroyConnectionCoroutine().run() }
    }

    fun isLanguageSupported(targetLanguage: String): Boolean {
        // Playback stays off for languages listed in the configuration
        val isCanUse = if (ConfigHolder.disabledSpeechLanguages.contains(targetLanguage)) false
            else HiServiceConnection.isLanguageAvailable(targetLanguage)
        // The logged value checks availability again and ignores the disabled list, so it can read
        // true while the method returns false.
        Log.d(
            "FaceToFace",
            "isPlay: ${
                HiServiceConnection.isLanguageAvailable(targetLanguage)
            },language:${targetLanguage}"
        )
        return isCanUse
    }
}
