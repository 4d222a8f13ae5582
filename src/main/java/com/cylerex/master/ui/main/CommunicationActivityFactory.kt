/*
 * Supplies a lambda that builds a new ViewModelFactory on each call.
 */
package com.cylerex.master.ui.main

import factory.ViewModelFactory

val CommunicationActivityFactory: () -> ViewModelFactory get() = { ViewModelFactory() }
