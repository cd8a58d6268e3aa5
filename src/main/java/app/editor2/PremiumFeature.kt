package app.editor2

/** The camera's name for the editor's alerts (the alert dialog helper shows an AlertType). */
typealias PremiumFeature = app.effects.media.AlertType
