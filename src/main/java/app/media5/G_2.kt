package app.media5

import java.security.Provider

/**
 * Makes a JCA engine (such as a Mac) for an algorithm, from the given provider or the default one.
 */
interface G_2 {
    fun a(algorithm: String, provider: Provider?): Any
}
