package app.sticker.giphy

/** The parameters of a Koin lookup by kind (kind 14: the "mediaDataProvider" session handler, none). */
typealias DependencyFactory = giphy.ParametersSupplier
