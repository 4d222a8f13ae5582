package app.model

/** One row of the language list. role is 1 once picked for the source side, 2 for the target. */
data class LanguageItem(
    val languageCode: String,
    val displayName: String,
    var selected: Boolean = false,
    var role: Int = 0
)
