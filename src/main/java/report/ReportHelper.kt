/*
 * Thin wrapper over HiServiceConnection that callers reach through the shared instance.
 * Translation runs on an IO thread and comes back through a LiveData, while speech calls go
 * straight to the service.
 */
package report

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cylerex.master.translate.CompleteTextResult
import com.hiservice.connect.HiServiceConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Translation and speech through the device's HiService: init connects to it, translate posts one
 * result, report speaks a text, pause stops speaking.
 */
class ReportHelper {
    fun init(application: Application) {
        HiServiceConnection.connect(application)
    }

    /** Translates text from the language from to the language to, off the main thread. */
    fun translate(text: String, from: String, to: String): LiveData<Result<CompleteTextResult>> {
        // Every call returns a new LiveData that stays empty until the background call finishes.
        val result = MutableLiveData<Result<CompleteTextResult>>()
        GlobalScope.launch(Dispatchers.IO) {
            // runCatching turns any exception into a failed Result, and postValue hands the Result
            // to the main thread.
            result.postValue(runCatching { HiServiceConnection.translate(text, from, to) })
        }
        return result
    }

    /** True while a text is being spoken. */
    fun isSpeaking(): Boolean = HiServiceConnection.isSpeaking

    fun report(text: String, language: String) {
        HiServiceConnection.speak(text, language)
    }

    fun pause() {
        HiServiceConnection.stop()
    }

    companion object {
        /**
         * Created along with the class's companion, so all callers share one helper.
         */
        val instance = ReportHelper()
    }
}
