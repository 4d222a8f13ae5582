/*
 * Shows a bottom-anchored dialog that lists the languages held by the activity-shared view model
 * and checks the entry whose code matches the one passed in through the arguments. The factory
 * stores that code in the arguments bundle, and onViewCreated reads it back. onViewCreated also
 * sets the role title from the view model's direction, connects the list to the adapter and a
 * click listener, and posts the night-mode flag. Checked state lives in the view model's
 * langCheck, so the adapter and the click listener read and change the same entries. onStart sizes
 * and places the window each time the dialog becomes visible.
 */
package app.choice.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseBindingDialogFragment
import app.base.ChoiceLanguageListBinding
import app.choice.adapter.LanguageAdapter
import com.blankj.utilcode.util.BarUtils
import com.cylerex.master.R
import com.cylerex.master.ui.main.FaceToFaceViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChoiceLanguageListFragment : BaseBindingDialogFragment<ChoiceLanguageListBinding>() {
    var defaultSelectLanguage = ""

    // Shared with the host activity
    val viewModel: FaceToFaceViewModel by createViewModelLazy(
        FaceToFaceViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )


    override fun getLayoutId() = R.layout.mol_fragment_choice_language_list

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = getDialog()
        val window = dialog!!.window
        window!!.setWindowAnimations(R.style.DialogAnim)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        // Only when BarUtils reports a navigation bar height of exactly 1 does the window get a
        // vertical margin, set as a fraction (0.05) of the screen height.
        if (BarUtils.getNavBarHeight() == 1) {
            lp.verticalMargin = 0.05f
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // Converts 500 dp to pixels and rounds to nearest. For example, a density of 2.0 gives
        // 1000.5, which truncates to 1000 px.
        lp.height =
            (500 * requireContext().applicationContext.resources.displayMetrics.density + 0.5f).toInt()
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        val view = window.decorView
        // Keeps the decor view's left, top and right padding and replaces only the bottom padding
        // with the dp8 dimension.
        val bottomdp = resources.getDimension(R.dimen.dp8).toInt()
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomdp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments come from Factory.create. If there are no arguments or no key, the value
        // falls back to an empty string, which is then compared with each language code.
        defaultSelectLanguage = arguments?.getString(KEY_DEFAULT_SELECT_LANGUAGE) ?: ""

        if (viewModel.direction == FaceToFaceViewModel.LanguageRole.SOURCE) {
            binding.roleTitle.text = getString(R.string.you_say)
        } else {
            binding.roleTitle.text = getString(R.string.he_say)
        }

        binding.languageList.layoutManager = LinearLayoutManager(context)
        binding.languageList.adapter = LanguageAdapter(
            viewModel,
            LanguageItemClickListener(
                this
            )
        )
        binding.languageList.addItemDecoration(LanguageAdapter.SpacingDecoration(20))
        binding.viewModel = viewModel
        // Masks uiMode so that only the night bits are compared.
        val isNightMode =
            (requireContext().applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
        // postValue delivers the flag to observers on the main thread.
        viewModel.nightMode.postValue(isNightMode)

        // Check flags are built off the main thread. The whole list is then refreshed, because any
        // position's flag may have changed.
        lifecycleScope.launch(Dispatchers.IO) {
            // Mark the entry matching the default language as selected
            viewModel.languages.forEachIndexed { index, it ->
                viewModel.langCheck.put(index, defaultSelectLanguage == it.languageCode)
            }
            // Adapter notifications have to run on the main thread.
            withContext(Dispatchers.Main) {
                binding.languageList.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The language code is put in the arguments bundle rather than a field, so the framework
     * restores it when it recreates the fragment.
     */
    class Factory {
        fun create(vm: FaceToFaceViewModel, defaultSelectLanguage: String): ChoiceLanguageListFragment {
            val fragment = ChoiceLanguageListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_DEFAULT_SELECT_LANGUAGE, defaultSelectLanguage)
            fragment.arguments = bundle

            return fragment
        }
    }

    companion object {
        val factory = Factory()

        /**
         * The fully qualified class name, usable as the fragment's tag.
         */
        val TAG: String = ChoiceLanguageListFragment::class.java.name

        const val KEY_DEFAULT_SELECT_LANGUAGE = "defaultSelectLanguage"
    }

}
