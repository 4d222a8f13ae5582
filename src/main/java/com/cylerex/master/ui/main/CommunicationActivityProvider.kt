/*
 * Supplies a lambda that returns the AppHolder instance on each call.
 */
package com.cylerex.master.ui.main

import app.common.AppHolder

val CommunicationActivityProvider: () -> Any? get() = { AppHolder.getInstance() }
