package com.cylerex.master.translate

/** A whole translation's result: the translated text. */
typealias CompleteTextResult = String
