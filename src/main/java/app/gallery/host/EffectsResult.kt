package app.gallery.host

/** A result posted to a LiveData that its observer takes once. */
typealias EffectsResult<T> = OnceValue<T>
