/*
 * Binding for one language row. The label, the code and the click listener are held as plain
 * fields, and each setter schedules a rebind that copies them onto the check box and the row.
 */
package app.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.cylerex.master.R

/** Binding of layout/item_language: one language row; a tap on the row runs selectClickListener. */
class ItemLanguageBinding(component: DataBindingComponent?, root: View) : SimpleDataBinding(component, root, 0) {
    @JvmField val checkBox: CheckBox = root.findViewById(R.id.check_box)
    private var label: String? = null
    private var code: String? = null

    var selectClickListener: View.OnClickListener? = null
        set(value) { field = value; invalidateAll() }

    fun setLabel(label: String?) { this.label = label; invalidateAll() }

    fun setCode(code: String?) { this.code = code; invalidateAll() }

    /**
     * The code travels as the check box's tag, and the listener goes on the whole row rather than
     * the check box.
     */
    override fun bind() {
        checkBox.text = label
        checkBox.tag = code
        root.setOnClickListener(selectClickListener)
    }

    companion object {
        /**
         * Inflates item_language through DataBindingUtil, which returns the binding made for that
         * layout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemLanguageBinding =
            DataBindingUtil.inflate(inflater, R.layout.item_language, parent, attachToParent)
    }
}
