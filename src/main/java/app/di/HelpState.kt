package app.di

/** The photo editor's help mode: whether help is on, and whether the toolbar takes clicks meanwhile. */
data class HelpState(val helpActive: Boolean, val toolbarEnabled: Boolean)
