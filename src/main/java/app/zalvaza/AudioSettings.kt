package app.zalvaza

/** The Zalvaza client under the name that the music library's files and its Koin module give it. */
typealias AudioSettings = zalvaza.ZalvazaApiService
