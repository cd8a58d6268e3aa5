package app.util

/** The search fields' debounced watcher is app.util4's. */
typealias DebouncingTextWatcher = app.util4.DebouncedTextWatcher
