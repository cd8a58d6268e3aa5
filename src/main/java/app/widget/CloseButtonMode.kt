package app.widget

/** What the editor's close button leads to: the drafts list when drafts exist (DRAFTS), else plain closing (NORMAL). */
enum class CloseButtonMode { NORMAL, DRAFTS }
