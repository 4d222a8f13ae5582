/*
 * Handles a tap on a language row. In the fragment's lifecycle scope, it first clears every other
 * checked entry in the view model's langCheck on an IO thread. Back on the main thread, it
 * refreshes only those rows, waits, and dismisses the dialog. Separately and right away, it logs a
 * click event whose type is "1" for the source role and "2" otherwise. The tapped row's own flag
 * is not changed here.
 */
package app.choice.dialog

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.choice.adapter.LanguageAdapter
import com.cylerex.datareport.report.DataAnalysisHelper
import com.cylerex.master.ui.main.FaceToFaceViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LanguageItemClickListener(val fragment: ChoiceLanguageListFragment) :
    LanguageAdapter.OnItemClickListener {

    override fun onItemClick(view: View, position: Int) {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // Clear every other selected entry and collect the positions to refresh
            val postSelect = withContext(Dispatchers.IO) {
                val postList = ArrayList<Int>()
                fragment.viewModel.langCheck.apply {
                    for (index in 0 until size()) {
                        val k = keyAt(index)
                        // An entry is cleared only if it is checked and is not the tapped
                        // position. For example, with {0:true, 3:false, 5:true} and a tap on 3,
                        // entries 0 and 5 become false and are returned for refresh.
                        if (valueAt(index) and (k != position)) {
                            put(k, false)
                            postList.add(k)
                        }
                    }
                }
                postList
            }
            postSelect.forEach {
                fragment.binding.languageList.adapter?.notifyItemChanged(it)
            }

            delay(600)
            withContext(Dispatchers.Main) {
                // dismissAllowingStateLoss avoids an exception if state was saved during the
                // delay.
                fragment.dismissAllowingStateLoss()
            }
        }

        // Logging happens only while the fragment still has a context.
        fragment.context?.let {
            val type = if (fragment.viewModel.direction == FaceToFaceViewModel.LanguageRole.SOURCE) "1" else "2"
            DataAnalysisHelper.logEvent(it, "FA_lan_click_success", hashMapOf<String, String>("type" to type))
        }
    }
}
