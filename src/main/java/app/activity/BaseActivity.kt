package app.activity

import androidx.fragment.app.FragmentActivity

/**
 * Base of the app's screens: a FragmentActivity, so its dialogs use its supportFragmentManager and
 * share its view models.
 */
abstract class BaseActivity : FragmentActivity()
