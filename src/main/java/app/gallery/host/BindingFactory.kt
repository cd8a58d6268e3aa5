package app.gallery.host

/** The fragments' view-binding factory under the name the music track list uses (kind 8: GridBinding). */
typealias BindingFactory = ViewBindingFactory
