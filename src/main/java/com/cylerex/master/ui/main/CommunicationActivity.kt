/*
 * Runs the face-to-face translation screen. The binding shows FaceToFaceViewModel's labels and
 * texts. sendText puts a text into the view model and feeds each translation into resultLiveData,
 * whose observer hands the result and its language direction to ShowResultCoroutine. Start-up
 * extras wait until the stored languages are loaded, and speech progress callbacks are registered
 * only between onStart and onStop.
 */
package com.cylerex.master.ui.main

import android.content.Context
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.base.ActivityCommunicationBinding
import app.base.BaseBindingActivity
import app.choice.dialog.ChoiceLanguageFragment
import app.choice.dialog.TextTranslateFragment
import app.communication.coroutines.LanguageExistsCheck
import app.communication.coroutines.RegisterProgressCoroutine
import app.communication.coroutines.SendTextCoroutine
import app.communication.coroutines.ShowResultCoroutine
import app.communication.coroutines.SpeakHistoryCoroutine
import app.communication.coroutines.UnregisterProgressCoroutine
import com.cylerex.master.R
import com.cylerex.master.StartFaceTranslate
import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.registerUtteranceProgress
import com.hiservice.connect.unregisterUtteranceProgress
import event.LiveDataResult
import kotlinx.coroutines.launch
import repository.TranslationRepositoryProvider

/**
 * The face-to-face screen: both language names, the last translated text (tvResult) and its result
 * (resultView), with controls that change the languages, open the text input and speak the result.
 * StartFaceTranslate's extras give it languages and a text to translate.
 */
class CommunicationActivity : BaseBindingActivity<ActivityCommunicationBinding>(), View.OnClickListener {
    override val layoutId = R.layout.activity_communication

    /**
     * Created lazily on first use and scoped to this activity, so it outlives configuration
     * changes.
     */
    val viewModel: FaceToFaceViewModel by viewModels()
    /**
     * Built by CommunicationActivityFactory instead of the default factory. Its utteranceCallback
     * is registered with HiServiceConnection while the screen is started.
     */
    val resultViewModel: ResultViewModel by viewModels { CommunicationActivityFactory() }

    /** The side that spoke last. */
    var role = Role.SOURCE

    /**
     * SOURCE is the "you say" side and LISTENER the other side; changeSpeaker picks one from
     * isTargetInput.
     */
    enum class Role {
        SOURCE,
        LISTENER
    }

    /**
     * Assigning the view model schedules the first rebind, and all three controls are handled in
     * onClick.
     */
    override fun initView() {
        binding.viewModel = viewModel
        binding.chooseLanguage.setOnClickListener(this)
        binding.keyboard.setOnClickListener(this)
        binding.speak.setOnClickListener(this)
    }

    override fun init() {
        // The flag defaults to true, so the language dialog opens on every start until something
        // stores false.
        if (getSharedPreferences("com.cylerex.master", Context.MODE_PRIVATE).getBoolean("is_first_open", true)) {
            ChoiceLanguageFragment().show(supportFragmentManager, ChoiceLanguageFragment.TAG)
        }
        viewModel.resultLiveData.observe(this) { result ->
            // The result is in the language of the side that did not give the text.
            val sourceTag = viewModel.sourceLocale.value?.toLanguageTag()
            val targetTag = viewModel.targetLocale.value?.toLanguageTag()
            // With source en, target fr and isTargetInput true, from is the fr tag and to is the
            // en tag.
            val from = if (viewModel.isTargetInput) targetTag else sourceTag
            val to = if (viewModel.isTargetInput) sourceTag else targetTag
            // Mode 0 means success; on failure, getOrNull passes null as the text.
            val mode = if (result.value.isSuccess) 0 else 1
            lifecycleScope.launch {
                ShowResultCoroutine(mode, this@CommunicationActivity, result.value.getOrNull(), from, to).run()
            }
        }
        // The stored languages are loaded (their labels last) before the extras are applied.
        viewModel.targetLanguageLabel.observe(this, object : Observer<String> {
            override fun onChanged(label: String) {
                // The observer removes itself first, so the extras apply only once, on the first
                // label, and not on every later change of language.
                viewModel.targetLanguageLabel.removeObserver(this)
                lifecycleScope.launch { startWithInput() }
            }
        })
    }

    /** Codes that are in the language list become the two languages; the content is translated. */
    private suspend fun startWithInput() {
        val sourceCode = intent.getStringExtra(StartFaceTranslate.KEY_INPUT_SOURCE_LANGUAGE_CODE)
        val targetCode = intent.getStringExtra(StartFaceTranslate.KEY_INPUT_TARGET_LANGUAGE_CODE)
        // Each code is checked on its own, and an unknown code leaves that side's stored language
        // in place.
        if (sourceCode != null && LanguageExistsCheck(this, sourceCode).run()) {
            viewModel.setSourceLanguage(sourceCode, null)
        }
        if (targetCode != null && LanguageExistsCheck(this, targetCode).run()) {
            viewModel.setTargetLanguage(targetCode, null)
        }
        // The content is sent only after both language calls.
        intent.getStringExtra(StartFaceTranslate.KEY_INPUT_SOURCE_CONTENT)?.let {
            SendTextCoroutine(this, it).run()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so progress callbacks reach this screen only while it is started.
        lifecycleScope.launch { RegisterProgressCoroutine(viewModel).run() }
        HiServiceConnection.registerUtteranceProgress(resultViewModel.utteranceCallback)
    }

    override fun onStop() {
        lifecycleScope.launch { UnregisterProgressCoroutine(viewModel).run() }
        HiServiceConnection.unregisterUtteranceProgress(resultViewModel.utteranceCallback)
        super.onStop()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.choose_language ->
                ChoiceLanguageFragment().show(supportFragmentManager, ChoiceLanguageFragment.TAG)
            R.id.keyboard ->
                TextTranslateFragment().show(supportFragmentManager, TextTranslateFragment.className)
            // Speaks the latest history item; with an empty history the tap does nothing.
            R.id.speak -> TranslationRepositoryProvider.history.lastOrNull()?.let {
                lifecycleScope.launch { SpeakHistoryCoroutine(viewModel, it).run() }
            }
        }
    }

    /** Shows text as said by the speaking side and hands its translation to resultLiveData. */
    fun sendText(text: String) {
        viewModel.sourceText.value = text
        // Each emission of the translation is wrapped and posted to resultLiveData, where the
        // observer in init shows it. This observer ends when the activity is destroyed.
        viewModel.translate(text).observe(this) { viewModel.resultLiveData.value = LiveDataResult(it) }
    }

    /** Shows or hides the text that was translated. */
    fun showProgress(flag: Boolean) {
        binding.tvResult.visibility = if (flag) View.VISIBLE else View.GONE
    }

    /**
     * showResult and canSpeak switch visibility between VISIBLE and GONE, while enableResult and
     * isAvailable set the enabled and activated states.
     */
    fun updateResultUi(showResult: Boolean, enableResult: Boolean, canSpeak: Boolean, isAvailable: Boolean) {
        binding.resultView.visibility = if (showResult) View.VISIBLE else View.GONE
        binding.resultView.isEnabled = enableResult
        binding.speak.visibility = if (canSpeak) View.VISIBLE else View.GONE
        binding.speak.isActivated = isAvailable
    }

    fun resetUi() {
        // The result is cleared before the views are hidden, so no old translation shows when they
        // reappear.
        viewModel.resultText.value = ""
        updateResultUi(false, false, false, false)
        showProgress(false)
    }

    /** isTargetInput: the "he says" side spoke, in the language languageTag. */
    fun changeSpeaker(isTargetInput: Boolean, languageTag: String) {
        // Both the screen and the view model keep the speaker, and languageTag is stored alongside
        // it.
        role = if (isTargetInput) Role.LISTENER else Role.SOURCE
        viewModel.sourceRole = role
        viewModel.languageTag = languageTag
    }
}
