package app.di4

import app.audio.browser.GarneRexConfig

/**
 * Which sources the audio browser (V1) reads, as Koin hands it on: DefinitionLambda(9) presets it and
 * the browser's view model (DefinitionLambda(7)) takes [config] when it is built.
 */
class BrowserManager {
    lateinit var config: GarneRexConfig
}
