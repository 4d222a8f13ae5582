/*
 * Binding with no observed LiveData (a slot count of 0) and an empty bind(), so the dialog that
 * owns it fills roleTitle and languageList itself.
 */
package app.base

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.cylerex.master.R
import com.cylerex.master.ui.main.FaceToFaceViewModel

/** Binding of layout/mol_fragment_choice_language_list: the title and the list are set by code. */
class ChoiceLanguageListBinding(component: DataBindingComponent?, root: View) : SimpleDataBinding(component, root, 0) {
    @JvmField val roleTitle: TextView = root.findViewById(R.id.role_title)
    @JvmField val languageList: RecyclerView = root.findViewById(R.id.language_list)

    /**
     * Kept for the owner to read; assigning it does not rebind.
     */
    var viewModel: FaceToFaceViewModel? = null

    override fun bind() {}
}
