package model

/** A shown result: its text and the language it is in. */
data class HistoryItem(val text: String, val languageTag: String)
