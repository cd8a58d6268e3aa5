package app.ui.util

import androidx.lifecycle.LiveData

/** What an observer is registered with, and removes itself from: a LiveData. */
typealias ObserverRegistry = LiveData<Any?>
