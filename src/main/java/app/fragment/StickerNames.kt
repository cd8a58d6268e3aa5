package app.fragment

import editor.effects.Sticker

/** The picture a sticker's list cell shows: its preview. */
val Sticker.url: String get() = previewUrl
