/*
 * Base for data-binding screens. On create it picks a theme from a system property, inflates the
 * layout into a lazily built binding, runs the subclass hooks initView and then init, and styles
 * the status bar for day or night mode. Subclasses supply layoutId. The binding is built the first
 * time binding is read.
 */
package app.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.activity.BaseActivity
import com.jaeger.library.StatusBarUtil
import com.cylerex.master.R

abstract class BaseBindingActivity<VDB : ViewDataBinding> : BaseActivity() {
    /**
     * Built on the first read of binding, which calls setContentView with layoutId; every later
     * read returns the same instance.
     */
    private val bindingLazy = lazy { DataBindingUtil.setContentView<VDB>(this, layoutId) }

    abstract val layoutId: Int

    val binding: VDB
        get() = bindingLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        // The OS type system property decides which theme is used
        var prop : String? = null
        // If the reflective read fails, prop stays null and the check below falls to the else
        // theme.
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            prop = get.invoke(c, "ro.tranos.type") as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if(prop == "hios"){
            this.setTheme(R.style.Theme_Translate)
        }else{
            this.setTheme(R.style.XOSTheme_Translate)
        }
        // setTheme runs before super.onCreate so the chosen theme is set before any view is
        // inflated.
        super.onCreate(savedInstanceState)
        // This first read of binding inflates the layout, so initView and init can already use its
        // views.
        binding.lifecycleOwner = this
        initView()
        init()
        StatusBarUtil.setColor(this, resources.getColor(R.color.background_base))
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
        val mode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isDarkMode: Boolean = mode == Configuration.UI_MODE_NIGHT_YES
        val rootView: View? = window.decorView
        // In night mode the light-status-bar flag is left out, so the status bar icons stay light
        // on the dark background.
        if (isDarkMode) {
            rootView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            rootView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onRestart() {
        super.onRestart()
        println("onRestart=================")
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    abstract fun initView()

    abstract fun init()

    /**
     * Forces font scale 1.0 on a copy of the incoming configuration and attaches a context made
     * from it, so text size ignores the system font setting. A null context is passed through
     * unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        val configuration = newBase?.resources?.configuration?.let { Configuration(it) }
        configuration?.fontScale = 1.0f
        super.attachBaseContext(configuration?.let { newBase.createConfigurationContext(it) } ?: newBase)
    }
}
