// Stand-in for the device's HiService connection (com.hiservice.connect, translation and speech on
// the device; not served by any registry here). It translates plainly, by marking the text with the
// target language ("[fr] good morning"), and speaks with its own voices: speaking reports onStart,
// then, after a time that grows with the text, onDone to every registered callback.
package com.hiservice.connect

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.hiservice.aidl.UtteranceProgressCallback
import java.util.concurrent.CopyOnWriteArrayList

object HiServiceConnection {
    private const val UTTERANCE_ID = "hiservice_utterance"
    private const val MILLIS_PER_CHAR = 60L

    internal val callbacks = CopyOnWriteArrayList<UtteranceProgressCallback>()
    internal val voices = setOf("en", "fr", "de", "es", "zh")
    private val handler = Handler(Looper.getMainLooper())
    private val done = Runnable {
        isSpeaking = false
        callbacks.forEach { it.onDone(UTTERANCE_ID) }
    }

    @Volatile var isConnected = false
        private set
    @Volatile var isSpeaking = false
        private set

    fun connect(context: Context) {
        isConnected = true
    }

    fun destroy() {
        stop()
        callbacks.clear()
        isConnected = false
    }

    fun translate(text: String, from: String, to: String): String {
        require(from.isNotEmpty() && to.isNotEmpty()) { "no language to translate from $from to $to" }
        return "[$to] $text"
    }

    fun speak(text: String, language: String) {
        stop()
        if (language !in voices) {
            callbacks.forEach { it.onError(UTTERANCE_ID) }
            return
        }
        isSpeaking = true
        callbacks.forEach { it.onStart(UTTERANCE_ID) }
        handler.postDelayed(done, text.length * MILLIS_PER_CHAR)
    }

    fun stop() {
        handler.removeCallbacks(done)
        isSpeaking = false
    }
}

fun HiServiceConnection.registerUtteranceProgress(callback: UtteranceProgressCallback) {
    callbacks.addIfAbsent(callback)
}

fun HiServiceConnection.unregisterUtteranceProgress(callback: UtteranceProgressCallback) {
    callbacks.remove(callback)
}

fun HiServiceConnection.isLanguageAvailable(language: String): Boolean = language in voices
