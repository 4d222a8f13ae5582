/*
 * Shows a bottom-docked dialog where the user types text in one of two languages from the shared
 * FaceToFaceViewModel and sends it for translation. Tapping a language label switches the side
 * being typed, and onClick with updateInput keeps a separate draft for each side. The text watcher
 * copies every edit into viewModel.lastText. translateInput reads that value, posts it as the
 * source text, starts a translation through ReportHelper, forwards the single result into
 * viewModel.resultLiveData and closes the dialog. On dismissal the keyboard is hidden, and the
 * hosting CommunicationActivity is told which side and language spoke only if something was sent.
 */
package app.choice.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import app.base.BaseBindingDialogFragment
import app.base.TextTranslateBinding
import app.config.ConfigHolder

import com.cylerex.datareport.report.DataAnalysisHelper
import com.cylerex.master.MoLContentProvider
import com.cylerex.master.R
import com.cylerex.master.ui.main.CommunicationActivity
import com.cylerex.master.ui.main.FaceToFaceViewModel

import report.ReportHelper

import kotlin.Result

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import event.LiveDataResult

class TextTranslateFragment : BaseBindingDialogFragment<TextTranslateBinding>(),
    View.OnClickListener {
    private val viewModel: FaceToFaceViewModel by activityViewModels()
    /**
     * Drafts for each side: updateInput saves the trimmed field text here when the user leaves a
     * side and loads it back when the user returns.
     */
    private var sourceText = ""
    private var targetText = ""
    private var sourceLanguageTag: String? = null
    private var targetLanguageTag: String? = null
    /**
     * True while typing in the target language. It starts from viewModel.targetRole and is set on
     * each label tap, and both currentLanguage and the translation direction follow it.
     */
    private var isTargetMode = false
    private var textSent = false
    /**
     * Records which label onClick last switched to, separately from isTargetMode. It starts on the
     * source side whatever the initial mode is.
     */
    private var sourceSelected = true
    private var targetSelected = false
    /**
     * Tag of the side that sent text, recorded in translateInput and passed to changeSpeaker on
     * dismissal. It stays empty when nothing was sent.
     */
    private var inputLanguageTag = ""
    companion object {
        val className = TextTranslateFragment::class.java.name
    }


    override fun getLayoutId() = R.layout.mol_dialog_text_translate

    override fun onDismiss(dialog: DialogInterface) {
        // Waits 200 ms on the IO dispatcher, then switches to Main before touching the view and
        // InputMethodManager, because view work belongs on the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(200L)
            withContext(Dispatchers.Main) {
                binding.inputEditText?.let {
                    val inputMethodManager =
                        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
                }
            }
        }
        val activity = activity as? CommunicationActivity
        activity?.let {
            // textSent is set only after a non-blank translation is sent, so cancelling
            // without sending leaves the speaker unchanged.
            if (textSent) {
                // The mode and tag are stored in the activity's view model before changeSpeaker is
                // called, so the activity state matches the side that produced the sent text.
                it.viewModel.isTargetInput = isTargetMode
                it.viewModel.inputLanguageTag = inputLanguageTag
                it.changeSpeaker(isTargetMode, inputLanguageTag)
            }
        }
        super.onDismiss(dialog)
    }

    // Reads the ro.tranos.type system property; null when it cannot be read.
    private fun getSystemType(): String? {
        var type: String? = null
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java)
            // getSystemType is called on every keystroke and every label switch, so this
            // reflective lookup runs again each time rather than being cached.
            type = method.invoke(clazz, "ro.tranos.type") as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The watcher is attached here, so every later edit updates lastText and the button color,
        // including the setText calls in updateInput.
        binding.inputEditText.run {
            requestFocus()
            isFocusable = true
            isCursorVisible = true
            isFocusableInTouchMode = true
            addTextChangedListener(textWatcher)
        }

        val targetLang = viewModel.targetLocale.value
        val sourceLang = viewModel.sourceLocale.value
        this.sourceLanguageTag = sourceLang?.toLanguageTag()
        this.targetLanguageTag = targetLang?.toLanguageTag()
        // Any role other than SOURCE, including null, opens the dialog in target mode.
        isTargetMode = viewModel.targetRole != CommunicationActivity.Role.SOURCE
        // Each label uses the last language entry whose languageCode equals the locale's toString
        // form. With no match, the display name is null.
        binding.sourceLanguageLabel.text =
            viewModel.languages.lastOrNull { it.languageCode == sourceLang?.toString() }?.displayName
        // The button text and hint are looked up in ConfigHolder maps keyed by the active side's
        // tag. updateInput repeats the same lookup through currentLanguage after each switch.
        binding.translateButton.text =
            ConfigHolder.translateLabels.value[if (isTargetMode) this.targetLanguageTag else this.sourceLanguageTag]
        binding.inputEditText.hint =
            ConfigHolder.inputHints.value[if (isTargetMode) this.targetLanguageTag else this.sourceLanguageTag]
        binding.targetLanguageLabel.text =
            viewModel.languages.lastOrNull { it.languageCode == targetLang?.toString() }?.displayName
        binding.viewModel = viewModel

        // The first color set applies only when getSystemType returns the one type string compared
        // here; null or any other value selects the second set. Cursor drawables are set only from
        // API 29 (Q), where setTextCursorDrawable exists.
        val type = getSystemType()
        if (type == "hios") {
            binding.inputEditText.highlightColor =
                this.resources.getColor(R.color.mol_fill_text_high_color)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                binding.inputEditText.setTextCursorDrawable(R.drawable.mol_edit_cursor_color)
            }
        } else {

            binding.inputEditText.highlightColor =
                this.resources.getColor(R.color.choice_text_high_color_xos)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                binding.inputEditText.setTextCursorDrawable(R.drawable.mol_edit_cursor_color_xos)
            }
        }
        // The night-mode flag is posted into nightMode. updateInput also reads nightMode to pick
        // label colors, with true meaning dark.
        val isDarkTheme =
            requireContext().applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        viewModel.nightMode.postValue(isDarkTheme)
        viewModel.nightMode.observe(this, ThemeTextColorObserver(this))
        binding.sourceLanguageLabel.setOnClickListener(this)
        binding.targetLanguageLabel.setOnClickListener(this)
        binding.translateButton.setOnClickListener(this)
        // Any editor action sends the text, not only one specific IME action. Returning true
        // consumes the event.
        binding.inputEditText.setOnEditorActionListener { v, actionId, event ->
            translateInput()
            true
        }

        val window = dialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        val params = window!!.attributes
        // Bottom gravity, full width and wrapped height dock the dialog along the bottom edge.
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        //设置弹出时的键盘模式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_text_translate_source -> {
                // isTargetMode is assigned before the early return, so tapping the already active
                // label still sets the mode. Drafts and colors change only on a real switch.
                isTargetMode = false
                if (sourceSelected) {
                    return
                }
                // Passing true marks the target side as the one being left. For example, typing
                // "hi" on the target side and then tapping the source label stores "hi" in
                // targetText and shows the saved source draft.
                updateInput(sourceText, true)
                sourceSelected = true
                targetSelected = false
            }
            R.id.tv_text_translate_target -> {
                isTargetMode = true
                if (targetSelected) {
                    return
                }
                // Mirror of the source branch: the current text is saved as sourceText and the
                // target draft is loaded.
                updateInput(targetText, false)
                targetSelected = true
                sourceSelected = false
            }
            R.id.tv_text_translate -> translateInput()
            else -> {
            }
        }
    }

    private fun translateInput() {
        // The text comes from viewModel.lastText, which the watcher keeps equal to the field.
        // Trimming it here makes whitespace-only input count as blank.
        val text = viewModel.lastText.trim()
        val connectivityManager =
            MoLContentProvider.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // With no active or connected network, a toast is shown, a failure event is logged and the
        // dialog stays open with the text intact.
        if (networkInfo?.isConnected != true) {
            Toast.makeText(requireContext(), R.string.main_net_error, Toast.LENGTH_SHORT).show()
            context?.let {
                DataAnalysisHelper.logEvent(it, "FA_keyboard_input_fail")
            }
            return
        }
        if (text.isBlank()) {
            // Blank input only clears the field and keeps the dialog open; nothing is sent and
            // textSent stays unchanged.
            binding.inputEditText.setText("")
        } else {
            viewModel.isTargetInput = isTargetMode
            textSent = true
            viewModel.sourceText.postValue(text)
            viewModel.lastText = ""
            inputLanguageTag = currentLanguage.toString()
            // canSpeak is checked against the opposite side's tag, which is the language the
            // translation is produced in.
            viewModel.canSpeak = viewModel.isLanguageSupported(if (isTargetMode) sourceLanguageTag.toString() else targetLanguageTag.toString())
            // The translation goes from the active side's tag to the other side's tag. For
            // example, with source en-US, target fr-FR and target mode on, the text goes from
            // fr-FR to en-US.
            val resultLiveData = ReportHelper.instance.translate(text,currentLanguage.toString(),(if (isTargetMode) sourceLanguageTag else targetLanguageTag).toString())
            // The observer needs a reference to itself in order to unregister, so it is stored in
            // an ObjectRef filled after construction. The first Result delivered is forwarded, and
            // then the observer removes itself.
            val observerRef = Ref.ObjectRef<Observer<Result<String>>>()
            val observer =
                Observer<Result<String>> { result ->
                    viewModel.resultLiveData.postValue(LiveDataResult(result))
                    val observer = observerRef.element
                    observer?.let {
                        resultLiveData?.removeObserver(observer)
                    }
                }
            observerRef.element = observer
            // observeForever is used because the dialog is dismissed right afterwards, so the
            // observation cannot depend on this fragment's lifecycle. A null LiveData means no
            // result is posted.
            resultLiveData?.observeForever(observer)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Tag of the side being typed. It is null when the view model held no locale for that side.
     */
    private val currentLanguage: String?
        get() = if (isTargetMode) {
            targetLanguageTag
        } else {
            sourceLanguageTag
        }

    /**
     * Saves the trimmed draft of the side being left, recolors both labels for the new side, then
     * loads that side's text. A true nightMode selects the dark-theme color set.
     */
    private fun updateInput(message: String, isTargetMode: Boolean) {
        if (isTargetMode) {
            targetText = binding.inputEditText.text.toString().trim()
            binding.targetLanguageLabel.setTextColor(
                if (viewModel.nightMode.value == true) resources.getColor(R.color.choice_language_title) else resources.getColor(
                    R.color.text_translate_lang
                )
            )
            val type = getSystemType()
            // Uses the same system-type split as onViewCreated to choose the inactive label's
            // color.
            binding.sourceLanguageLabel.setTextColor(
                if (type == "hios") {
                    if (viewModel.nightMode.value == true) resources.getColor(R.color.text_translate_top) else resources.getColor(
                        R.color.choice_language_he_say_bg
                    )
                } else {
                    if (viewModel.nightMode.value == true) resources.getColor(R.color.text_translate_top_xos) else resources.getColor(
                        R.color.choice_language_he_say_bg_xos
                    )
                }
            )

        } else {
            sourceText = binding.inputEditText.text.toString().trim()
            val type = getSystemType()
            binding.targetLanguageLabel.setTextColor(
                if (type == "hios") {
                    if (viewModel.nightMode.value == true) resources.getColor(R.color.text_translate_top) else resources.getColor(
                        R.color.choice_language_he_say_bg
                    )
                } else {
                    if (viewModel.nightMode.value == true) resources.getColor(R.color.text_translate_top_xos) else resources.getColor(
                        R.color.choice_language_he_say_bg_xos
                    )
                }
            )
            binding.sourceLanguageLabel.setTextColor(
                if (viewModel.nightMode.value == true) resources.getColor(R.color.choice_language_title) else resources.getColor(
                    R.color.text_translate_lang
                )
            )
        }
        // setText triggers the text watcher, so lastText and the button color follow the loaded
        // draft. The cursor is then placed at the end of the draft.
        binding.inputEditText.setText(message)
        binding.inputEditText.setSelection(message.length)
        binding.translateButton.text = ConfigHolder.translateLabels.value[currentLanguage]
        binding.inputEditText.hint = ConfigHolder.inputHints.value[currentLanguage]
    }

    /**
     * Edits change only the button color and lastText. A non-empty field gets the highlight color
     * for the system type, and an empty field gets the plain title color.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s != null) {
                if (s.length > 0) {
                    if (getSystemType() == "hios") {
                        binding.translateButton.setTextColor(this@TextTranslateFragment.resources.getColor(R.color.shape_history_stroke))
                    } else {
                        binding.translateButton.setTextColor(this@TextTranslateFragment.resources.getColor(R.color.choice_language_he_say_bg_xos))
                    }
                } else {
                    binding.translateButton.setTextColor(this@TextTranslateFragment.resources.getColor(R.color.text_translate_title))
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // lastText is the only text translateInput reads, so input reaches the translation
            // only through this callback.
            viewModel.lastText = s.toString()
        }
    }


}
