/*
 * Binds the view model's list of languages into rows with a radio-style checkbox, and turns a tap
 * on a row into a source or target language choice. Each bind reads the row's checked state from
 * the view model's langCheck map and attaches the holder's two listeners. Those listeners read
 * vm.direction to decide which side the tapped language fills, post its label, hand its code and
 * name to the view model, then report the tap to the OnItemClickListener given at construction.
 * The nested decoration adds a fixed gap under every row.
 */
package app.choice.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.base.ItemLanguageBinding
import app.model.LanguageItem
import com.cylerex.master.R
import com.cylerex.master.ui.main.FaceToFaceViewModel

class LanguageAdapter(val vm: FaceToFaceViewModel, val onItemClick: OnItemClickListener) :
    RecyclerView.Adapter<LanguageAdapter.BindingViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemLanguageBinding.inflate(layoutInflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun getItemCount() = vm.languages!!.size
    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // Returns without binding when the view model has no list. The item is stored on the
        // holder so that both listeners act on the language the recycled row shows now.
        val languageItems: List<LanguageItem> = vm.languages ?: return
        val item: LanguageItem = languageItems[position]
        holder.currentData = item
        holder.bind.setLabel(item.displayName)
        holder.bind.setCode(item.languageCode)
        // A position with no entry in langCheck counts as unchecked. For example, a map holding
        // only 2 → true leaves every row except position 2 cleared.
        val current = vm.langCheck[holder.adapterPosition]?:false

        // Recycled rows keep the previous item's checkbox state, so it is reset here, and only
        // when it differs. Writing isChecked does not trigger the click listeners attached below.
        if (holder.bind.checkBox.isChecked != current) {
            holder.bind.checkBox.isChecked = current
        }
        holder.bind.selectClickListener = holder.selectClickListener
        holder.bind.checkBox.setOnClickListener(holder.rowClickListener)

        val radioDrawable = holder.bind.checkBox.context.resources.getDrawable(
            R.drawable.mol_btn_radio_material_anim,
            null
        )
        val radioDrawableXos = holder.bind.checkBox.context.resources.getDrawable(
            R.drawable.mol_btn_radio_material_anim_xos,
            null
        )
        //判断当前系统是hios 还是xeros，显示不同的UI
        var type: String? = null
        // Reads the ro.tranos.type system property through reflection on SystemProperties. Any
        // failure is printed and leaves type null.
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            type = get.invoke(c, "ro.tranos.type") as String
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Kotlin's equals on a nullable String returns false for null, so a failed lookup falls
        // through to the second drawable.
        if (type.equals("hios")) {
            holder.bind.checkBox.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                radioDrawable,
                null
            )
        } else {
            holder.bind.checkBox.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                radioDrawableXos,
                null
            )
        }
    }

    inner class BindingViewHolder(val bind: ItemLanguageBinding) :
        RecyclerView.ViewHolder(bind.root) {
        lateinit var currentData: LanguageItem
        val adapter: LanguageAdapter = this@LanguageAdapter
        /**
         * Unlike rowClickListener, this always marks the item selected and forces the checkbox on.
         * When direction is neither SOURCE nor TARGET, it only marks the item and reports the tap.
         */
        val selectClickListener: View.OnClickListener = View.OnClickListener {
            currentData.selected = true

            when (adapter.vm.direction) {
                FaceToFaceViewModel.LanguageRole.SOURCE -> {
                    currentData.role = FaceToFaceViewModel.LanguageRole.SOURCE.value
                    adapter.vm.sourceLanguageLabel.postValue(currentData.displayName)
                    adapter.vm.setSourceLanguage(currentData.languageCode,
                        currentData.displayName)
                }
                FaceToFaceViewModel.LanguageRole.TARGET -> {
                    currentData.role = FaceToFaceViewModel.LanguageRole.TARGET.value
                    adapter.vm.targetLanguageLabel.postValue(currentData.displayName)
                    adapter.vm.setTargetLanguage(currentData.languageCode,
                        currentData.displayName)
                }
                else -> {}
            }
            adapter.onItemClick.onItemClick(it, adapterPosition)
            bind.checkBox.isChecked = true
        }
        /**
         * CheckBox toggles itself before click listeners run, so isChecked is already the new
         * state: true means the user just checked it.
         */
        val rowClickListener = View.OnClickListener {
            var checkBox = it as CheckBox
            if (checkBox.isChecked){
                currentData.selected = true

                when (adapter.vm.direction) {
                    FaceToFaceViewModel.LanguageRole.SOURCE -> {
                        currentData.role = FaceToFaceViewModel.LanguageRole.SOURCE.value
                        adapter.vm.sourceLanguageLabel.postValue(currentData.displayName)
                        adapter.vm.setSourceLanguage(currentData.languageCode,
                            currentData.displayName)
                    }
                    FaceToFaceViewModel.LanguageRole.TARGET -> {
                        currentData.role = FaceToFaceViewModel.LanguageRole.TARGET.value
                        adapter.vm.targetLanguageLabel.postValue(currentData.displayName)
                        adapter.vm.setTargetLanguage(currentData.languageCode,
                            currentData.displayName)
                    }
                    else -> {}
                }
                adapter.onItemClick.onItemClick(it, adapterPosition)
            }else{
                // An already selected item cannot be unchecked by tapping it again
                if (adapter.vm.langCheck[adapterPosition] != null) {
                    var check = adapter.vm.langCheck[adapterPosition]
                    if (check == true){
                        // Puts back the check the tap just removed. Nothing is reported to
                        // onItemClick in this branch.
                        checkBox.isChecked = true
                    }

                }
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    /**
     * Gives every item a bottom offset of spacing pixels and leaves the other sides at zero.
     */
    class SpacingDecoration(var spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            outRect.bottom = spacing
        }
    }
}
