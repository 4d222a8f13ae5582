/*
 * Shows a bottom-anchored first-run dialog where the user picks the language each side speaks,
 * then dismisses it with the start button. It shares FaceToFaceViewModel with the host activity.
 * The direction it sets before opening the language list is what the list adapter's listeners read
 * when a row is tapped. onViewCreated sizes and styles the window, pushes the night-mode flag into
 * the view model, and wires the start button and both language views to this fragment.
 */
package app.choice.dialog

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.base.BaseBindingDialogFragment
import app.base.DialogLanguageBinding
import com.blankj.utilcode.util.BarUtils
import com.cylerex.master.MoLContentProvider
import com.cylerex.master.R
import com.cylerex.master.ui.main.FaceToFaceViewModel
import com.cylerex.master.widget.RecordTextView
import java.util.Locale

class ChoiceLanguageFragment : BaseBindingDialogFragment<DialogLanguageBinding>(),
    View.OnClickListener, RecordTextView.RecordTextViewListener {



    override fun getLayoutId(): Int {
        return R.layout.mol_fragment_choice_language
    }

    /**
     * activityViewModels scopes the instance to the activity, so this dialog and the list fragment
     * it opens share the same state.
     */
    val viewModel: FaceToFaceViewModel by activityViewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(
            requireActivity().application
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewModel = viewModel
        // Masking uiMode isolates the night bits. Only UI_MODE_NIGHT_YES counts as night, so an
        // undefined mode is treated as day.
        val currentNightMode: Int =
            requireContext().applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isNightMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES
        viewModel.nightMode.postValue(isNightMode)
        binding.tvStartUsing.setOnClickListener(this)
        binding.tvYouSayLanguage.setOnRecordListener(this)
        binding.tvHeSayLanguage.setOnRecordListener(this)
        val win =dialog!!.window
        win!!.setWindowAnimations(R.style.DialogAnim)
        win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dm = DisplayMetrics()
        this.activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val dialogLayoutParams = win.attributes
        dialogLayoutParams.gravity = Gravity.BOTTOM
        // Lifts the dialog by 5% of the screen height only when the reported navigation bar height
        // is exactly 1.
        if (BarUtils.getNavBarHeight() == 1){
            dialogLayoutParams.verticalMargin  = 0.05f
        }

        dialogLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Converts 398 dp to pixels with rounding. At density 2.75, 398 × 2.75 + 0.5 = 1095.0,
        // which truncates to 1095.
        dialogLayoutParams.height = (398 * requireContext().applicationContext.resources.displayMetrics.density + 0.5f).toInt()
        val decorView = win.decorView
        val bottomPadding = resources.getDimension(R.dimen.dp8).toInt()
        decorView.setPadding(decorView.paddingLeft,
            decorView.paddingTop,
            decorView.paddingRight,
            bottomPadding)
        win.setAttributes(dialogLayoutParams)
        // Tapping outside does not close the dialog; onClick dismisses it from the start button.
        dialog!!.setCanceledOnTouchOutside(false)

        //判断当前系统是hios 还是xeros，显示不同的UI
        var type : String? = null
        // Uses the same system property lookup as the adapter; a null type selects the second text
        // color.
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get =  c.getMethod("get", String::class.java)
            type = get.invoke(c, "ro.tranos.type") as String
        } catch (e:java.lang.Exception) {
            e.printStackTrace()
        }

        if (type.equals("hios")){
            binding.tvStartUsing.setTextColor(resources.getColor(R.color.choice_language_he_say_bg))
        }else{
            binding.tvStartUsing.setTextColor(resources.getColor(R.color.choice_language_he_say_bg_xos))
        }
    }

    override fun onPause() {
        super.onPause()
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
    override fun onClick(v: View) {
        if (v.id == R.id.tv_start_using) {

            // Records in the app's private preferences, through the content provider's context,
            // that the first run is done. It then dismisses even if the activity state has already
            // been saved.
            val settings =  MoLContentProvider.getContext().getSharedPreferences("com.cylerex.master",Context.MODE_PRIVATE)
            val editor = settings.edit()
            editor.putBoolean("is_first_open",false).apply()
            dismissAllowingStateLoss()
        }

    }


    override fun onRecordTextViewClick(v: View) {
        when (v.id) {
            R.id.tv_you_say_language -> {
                // Direction is set before the locale check, so it stays changed even when no
                // source locale exists and no list opens.
                viewModel.setDirection(FaceToFaceViewModel.LanguageRole.SOURCE)
                val selectedLocale: Locale? = viewModel.sourceLocale.value
                if (selectedLocale == null) {
                    return
                }
                // Opens the language list with the shared view model and the locale's string form,
                // such as en_US, under the list's tag.
                ChoiceLanguageListFragment.factory.create(
                    viewModel,
                    selectedLocale.toString()
                ).show(
                    requireActivity().supportFragmentManager,
                    ChoiceLanguageListFragment.TAG)
            }
            R.id.tv_he_say_language -> {
                // Same flow as the source branch, but for the other speaker's language, using
                // targetLocale.
                viewModel.setDirection(FaceToFaceViewModel.LanguageRole.TARGET)
                val selectedLocale: Locale? = viewModel.targetLocale.value
                if (selectedLocale == null) {
                    return
                }
                ChoiceLanguageListFragment.factory.create(
                    viewModel,
                    selectedLocale.toString()
                ).show(
                    requireActivity().supportFragmentManager,
                    ChoiceLanguageListFragment.TAG)
            }
            else -> {}
        }
    }

    override fun onEventUp(v: View) {
    }

    companion object {
        /**
         * Simple class name, "ChoiceLanguageFragment".
         */
        val TAG = ChoiceLanguageFragment::class.java.simpleName
    }
}
