package app.camera.common

/** The music picker's answer when a screen must be opened: its intent is launched for the track. */
typealias IntentRequest = app.gallery.host.RequestUi
