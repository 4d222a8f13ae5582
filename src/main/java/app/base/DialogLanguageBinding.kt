/*
 * Binding for the language-choice dialog that observes the two language labels in slots 0 and 1
 * and writes them into tvYouSayLanguage and tvHeSayLanguage on every rebind.
 */
package app.base

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.cylerex.master.R
import com.cylerex.master.ui.main.FaceToFaceViewModel
import com.cylerex.master.widget.RecordTextView

/** Binding of layout/mol_fragment_choice_language: shows the source and target language names. */
class DialogLanguageBinding(component: DataBindingComponent?, root: View) : SimpleDataBinding(component, root, 2) {
    @JvmField val tvStartUsing: TextView = root.findViewById(R.id.tv_start_using)
    @JvmField val tvYouSayLanguage: RecordTextView = root.findViewById(R.id.tv_you_say_language)
    @JvmField val tvHeSayLanguage: RecordTextView = root.findViewById(R.id.tv_he_say_language)

    /**
     * Setting it schedules a rebind. While it is null, both views are given null, which a TextView
     * shows as empty.
     */
    var viewModel: FaceToFaceViewModel? = null
        set(value) { field = value; invalidateAll() }

    override fun bind() {
        updateLiveDataRegistration(0, viewModel?.sourceLanguageLabel)
        updateLiveDataRegistration(1, viewModel?.targetLanguageLabel)
        tvYouSayLanguage.text = viewModel?.sourceLanguageLabel?.value
        tvHeSayLanguage.text = viewModel?.targetLanguageLabel?.value
    }
}
