/*
 * Holds the shared history list in a CopyOnWriteArrayList, so adds and reads from different
 * threads need no lock.
 */
package repository

import model.HistoryItem
import java.util.concurrent.CopyOnWriteArrayList

/** The translation history of this run of the app, oldest first. */
object TranslationRepositoryProvider {
    val history: MutableList<HistoryItem> = CopyOnWriteArrayList()
}
