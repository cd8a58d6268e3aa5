package app.captions2

/** The screen the editor tools are listed for, under the name the template editor gives it. */
typealias EntryType = captions.ScreenType
