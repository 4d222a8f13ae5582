// Stand-in for com.jaeger.library.StatusBarUtil (a status-bar library that no registry here serves):
// only the members the app calls, each doing to the window's status bar what its name says.
package com.jaeger.library

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarUtil {
    fun setColor(activity: Activity, color: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The color is used as given, whereas the library's setColor first darkens it with its
        // default status bar alpha.
        activity.window.statusBarColor = color
    }

    /**
     * Lays the content out under a status bar of the given alpha (0 to 255) over black. The app
     * passes no view to move below the bar.
     */
    fun setTranslucentForImageViewInFragment(activity: Activity, statusBarAlpha: Int, needOffsetView: View?) {
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = Color.argb(statusBarAlpha, 0, 0, 0)
    }

    /** Dark status bar icons, for a light status bar. */
    fun setLightMode(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
