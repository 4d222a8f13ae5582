/*
 * Reads and writes the source and target language tags in the default shared preferences, falling
 * back to defaults computed from the language list. readTargetLocale depends on readSourceLocale,
 * because the default target is the first code other than the current source. setupFirstOpen
 * writes both tags, so later reads no longer depend on the device locale.
 */
package app.startup

import android.content.Context
import android.preference.PreferenceManager
import app.communication.coroutines.LanguageListLoader
import com.cylerex.datareport.report.DataAnalysisHelper
import java.util.Locale

/**
 * The two chosen languages, kept in the default preferences. Until a language is stored, the source
 * is the device's language when the list has it (else the first in the list) and the target is the
 * first other language of the list.
 */
object AppStartupHelper {
    private const val SOURCE_LOCALE_KEY = "sourceLocaleKey"
    private const val TARGET_LOCALE_KEY = "targetLocaleKey"

    fun readSourceLocale(ctx: Context): Locale {
        val stored = PreferenceManager.getDefaultSharedPreferences(ctx).getString(SOURCE_LOCALE_KEY, null)
        return Locale.forLanguageTag(stored ?: defaultSource(ctx))
    }

    fun readTargetLocale(ctx: Context): Locale {
        val stored = PreferenceManager.getDefaultSharedPreferences(ctx).getString(TARGET_LOCALE_KEY, null)
        return Locale.forLanguageTag(stored ?: defaultTarget(ctx))
    }

    fun saveSourceLocale(ctx: Context, languageTag: String) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(SOURCE_LOCALE_KEY, languageTag).apply()
    }

    /** Stores the first languages, so that later starts read the same pair. */
    fun setupFirstOpen(ctx: Context) {
        val target = readTargetLocale(ctx).language
        saveSourceLocale(ctx, readSourceLocale(ctx).language)
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(TARGET_LOCALE_KEY, target).apply()
    }

    fun reportFirstOpen(ctx: Context) {
        DataAnalysisHelper.logEvent(ctx, "FA_first_open")
    }

    private fun codes(ctx: Context) = LanguageListLoader.loadLanguages(ctx).map { it.languageCode }

    /**
     * A device locale of de gives "de". A device language missing from the list, such as ko, gives
     * the list's first code. An empty list throws NoSuchElementException.
     */
    private fun defaultSource(ctx: Context): String {
        val codes = codes(ctx)
        return codes.firstOrNull { it == Locale.getDefault().language } ?: codes.first()
    }

    /**
     * With source en the result is fr, the next code. With a stored source that is not in the
     * list, such as ja, the result is the first code, en.
     */
    private fun defaultTarget(ctx: Context): String {
        val source = readSourceLocale(ctx).language
        return codes(ctx).first { it != source }
    }
}
