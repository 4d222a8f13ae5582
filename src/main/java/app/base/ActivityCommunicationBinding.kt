/*
 * Hand-written binding for the face-to-face screen. bind() registers four LiveData of the
 * FaceToFaceViewModel in slots 0 to 3, which matches the count of 4 passed to SimpleDataBinding,
 * and copies their current values into the text views. A change in any registered LiveData marks
 * the binding dirty, and the runtime then calls bind() again. The views therefore follow the view
 * model while the binding's lifecycle owner is started.
 */
package app.base

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.cylerex.master.R
import com.cylerex.master.ui.main.FaceToFaceViewModel

/**
 * Binding of layout/activity_communication: both language names, the translated text (tvResult)
 * and its result (resultView).
 */
class ActivityCommunicationBinding(component: DataBindingComponent?, root: View) : SimpleDataBinding(component, root, 4) {
    @JvmField val tvSourceLanguage: TextView = root.findViewById(R.id.tv_source_language)
    @JvmField val tvTargetLanguage: TextView = root.findViewById(R.id.tv_target_language)
    @JvmField val tvResult: TextView = root.findViewById(R.id.tv_result)
    @JvmField val resultView: TextView = root.findViewById(R.id.result_view)
    @JvmField val chooseLanguage: View = root.findViewById(R.id.choose_language)
    @JvmField val keyboard: View = root.findViewById(R.id.keyboard)
    @JvmField val speak: View = root.findViewById(R.id.speak)

    /**
     * Assigning a view model schedules a full rebind, which registers the slots again against the
     * new model's LiveData.
     */
    var viewModel: FaceToFaceViewModel? = null
        set(value) { field = value; invalidateAll() }

    override fun bind() {
        updateLiveDataRegistration(0, viewModel?.sourceLanguageLabel)
        updateLiveDataRegistration(1, viewModel?.targetLanguageLabel)
        updateLiveDataRegistration(2, viewModel?.sourceText)
        updateLiveDataRegistration(3, viewModel?.resultText)
        tvSourceLanguage.text = viewModel?.sourceLanguageLabel?.value
        tvTargetLanguage.text = viewModel?.targetLanguageLabel?.value
        tvResult.text = viewModel?.sourceText?.value
        resultView.text = viewModel?.resultText?.value
    }
}
