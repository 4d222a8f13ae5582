/*
 * Process-wide holder of the Application; getInstance throws UninitializedPropertyAccessException
 * before it is set.
 */
package app.common

import android.app.Application

/** The application, set by MoLContentProvider at start-up. */
object AppHolder {
    lateinit var application: Application

    fun getInstance(): Application = application
}
