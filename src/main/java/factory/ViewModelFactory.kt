/*
 * Factory whose create never reads modelClass. Every call builds a new ResultViewModel from the
 * history holder and a CommunicationActivityProvider cast to Application.
 */
package factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cylerex.master.ui.main.CommunicationActivityProvider
import com.cylerex.master.ui.main.ResultViewModel
import repository.TranslationRepositoryProvider

/** Makes ResultViewModel with the history repository and the application. */
class ViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ResultViewModel(TranslationRepositoryProvider, CommunicationActivityProvider() as Application) as T
}
