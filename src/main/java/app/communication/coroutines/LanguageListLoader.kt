/*
 * Builds the language list by pairing each code with the name at the same index. A names array
 * shorter than the codes array throws ArrayIndexOutOfBoundsException, and extra names are ignored.
 */
package app.communication.coroutines

import android.content.Context
import app.model.LanguageItem
import com.cylerex.master.R

object LanguageListLoader {
    /**
     * The languages of res/values/arrays.xml: bare codes ("en") and, at the same index, their names.
     */
    fun loadLanguages(ctx: Context): List<LanguageItem> {
        val codes = ctx.resources.getStringArray(R.array.language_codes)
        val names = ctx.resources.getStringArray(R.array.language_names)
        return codes.mapIndexed { index, code -> LanguageItem(code, names[index]) }
    }
}
