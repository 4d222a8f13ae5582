/*
 * Content provider used for start-up work. Its onCreate stores the application context, sets up
 * utility and report libraries, installs a global RxJava error handler and, on first launch, runs
 * first-open setup on a background thread. Its query, getType, insert, update and delete methods
 * return null or zero, so it serves no data.
 */
package com.cylerex.master

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.common.AppHolder
import report.ReportHelper
import app.startup.AppStartupHelper
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.cylerex.datareport.report.DataAnalysisHelper
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MoLContentProvider : ContentProvider() {

    companion object {
        /**
         * Set in onCreate; reading it through getContext before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mApplicationContext: Context

        /** The application context, stored when the provider is created at start-up. */
        fun getContext(): Context = mApplicationContext

        fun onRxError(e: Throwable) {
            // Known error types get no special handling; every error is printed
            if (e is UndeliverableException) {
            }
            if (e is IOException || e is SocketException) {
            }
            if (e is InterruptedException) {
            }
            if (e is NullPointerException || e is IllegalArgumentException) {
            }
            if (e is IllegalStateException) {
            }
            e.printStackTrace()
        }
    }

    override fun onCreate(): Boolean {
        // Throws if the context is null, and each cast to Application below throws
        // ClassCastException if it is not one.
        mApplicationContext = context!!
        Utils.init(context as Application)
        ToastUtils.getDefaultMaker().setNotUseSystemToast()
        registerRxErrorHandler()
        val reportHelper = ReportHelper.instance
        reportHelper.init(context as Application)
        AppHolder.application = context as Application
        val sp = mApplicationContext.getSharedPreferences("com.cylerex.master",
            Context.MODE_PRIVATE)
        // A missing flag reads as true, so a fresh install enters this block. The two helper calls
        // run in order on an IO thread, and onCreate returns without waiting for them.
        if (sp.getBoolean("is_first_open", true)) {
            GlobalScope.launch(Dispatchers.IO) {
                context?.let { AppStartupHelper.setupFirstOpen(it) }
                context?.let { AppStartupHelper.reportFirstOpen(it) }
            }
        }
        DataAnalysisHelper.setDebug(false)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return 0
    }

    private fun registerRxErrorHandler() {
        // Sends errors that RxJava cannot deliver to any subscriber to onRxError, instead of to
        // the default handling.
        RxJavaPlugins.setErrorHandler { e ->
            onRxError(e)
        }
    }
}
