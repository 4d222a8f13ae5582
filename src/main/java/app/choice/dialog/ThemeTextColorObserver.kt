/*
 * Sets the top title color of a TextTranslateFragment whenever the observed night-mode flag
 * changes. It picks one of four colors from two inputs: night mode, and whether the system
 * property "ro.tranos.type" equals "hios". That property is read by reflection on
 * android.os.SystemProperties on every change.
 */
package app.choice.dialog

import androidx.lifecycle.Observer
import com.cylerex.master.R
import java.lang.reflect.Method

class ThemeTextColorObserver(private val fragment: TextTranslateFragment) : Observer<Boolean> {
    override fun onChanged(nightMode: Boolean) {
        // This stays null if the reflective lookup or call throws.
        var system: String? = null
        val cl: Class<*>
        try {
            cl = Class.forName("android.os.SystemProperties")

            val get: Method = cl.getMethod("get", String::class.java)
            // get is static, so the receiver passed to invoke is ignored.
            system = get.invoke(cl, "ro.tranos.type") as String

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Called on the literal, equals returns false for null. A failed read or any other value
        // therefore selects the second color of each pair.
        val isHios = "hios".equals(system)
        if (nightMode) {
            if (isHios) {
                fragment.binding.topTitle.setTextColor(
                    fragment.resources.getColor(
                        R.color.text_translate_top
                    )
                )
            } else {
                fragment.binding.topTitle.setTextColor(
                    fragment.resources.getColor(
                        R.color.text_translate_top_xos
                    )
                )
            }
        } else {
            if (isHios) {
                fragment.binding.topTitle.setTextColor(
                    fragment.resources.getColor(
                        R.color.choice_language_he_say_bg
                    )
                )
            } else {
                fragment.binding.topTitle.setTextColor(
                    fragment.resources.getColor(
                        R.color.choice_language_he_say_bg_xos
                    )
                )
            }
        }
    }
}
