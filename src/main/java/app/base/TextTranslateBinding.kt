/*
 * Binding for the text-translate dialog. It only finds the input field, both language labels, the
 * title and the button, and its empty bind() writes nothing, so the owning fragment fills every
 * view.
 */
package app.base

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.cylerex.master.R
import com.cylerex.master.ui.main.FaceToFaceViewModel

/** Binding of layout/mol_dialog_text_translate: its texts are set by TextTranslateFragment. */
class TextTranslateBinding(component: DataBindingComponent?, root: View) : SimpleDataBinding(component, root, 0) {
    @JvmField val topTitle: TextView = root.findViewById(R.id.top_title)
    @JvmField val inputEditText: EditText = root.findViewById(R.id.input_edit_text)
    @JvmField val sourceLanguageLabel: TextView = root.findViewById(R.id.tv_text_translate_source)
    @JvmField val targetLanguageLabel: TextView = root.findViewById(R.id.tv_text_translate_target)
    @JvmField val translateButton: TextView = root.findViewById(R.id.tv_text_translate)

    /**
     * Stored for the fragment; assigning it neither observes nor rebinds.
     */
    var viewModel: FaceToFaceViewModel? = null

    override fun bind() {}
}
